// Stand-in for the service-loader library (not served): finds a service's implementation through
// java.util.ServiceLoader (META-INF/services), preferring a real one to its @ClaymoreNoop.
package com.bytedance.i18n.claymore;

import java.util.ServiceLoader;

public final class ClaymoreServiceLoader {
    private ClaymoreServiceLoader() {
    }

    public static <T> T loadFirst(Class<T> service) {
        T noop = null;
        for (T impl : ServiceLoader.load(service, ClaymoreServiceLoader.class.getClassLoader())) {
            if (!impl.getClass().isAnnotationPresent(ClaymoreNoop.class)) {
                return impl;
            }
            if (noop == null) {
                noop = impl;
            }
        }
        if (noop == null) {
            throw new IllegalStateException("No implementation of " + service.getName());
        }
        return noop;
    }
}
