// Stand-in for the MVP framework (not served), in Dagger's generated form.
package com.jess.arms.base;

public final class BaseAutoSizeFragment_MembersInjector {
    private BaseAutoSizeFragment_MembersInjector() {
    }

    public static void injectMUnused(BaseAutoSizeFragment<?> instance, Unused mUnused) {
        instance.mUnused = mUnused;
    }
}
