// Stand-in for the crash monitor SDK (not served): values attached to a crash report.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface ICommonParams {
    String getSessionId();

    Map<String, Integer> getPluginInfo();

    List<String> getPatchInfo();

    Map<String, Object> getCommonParams();

    long getUserId();

    String getDeviceId();
}
