// Stand-in for the APM SDK (not served): values read at report time.
package com.bytedance.apm.core;

import java.util.Map;

public interface IDynamicParams {
    String getSessionId();

    Map<String, String> getCommonParams();

    long getUid();
}
