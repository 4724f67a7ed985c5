// Stand-in for the analytics SDK's NetUtil (not served): the common request parameters.
package com.ss.android.common.applog;

import java.util.Map;

public class NetUtil {
    public static void putCommonParams(Map<String, String> params, boolean withDeviceIds) {
        params.put("device_platform", "android");
        params.put("os_api", String.valueOf(android.os.Build.VERSION.SDK_INT));
        if (withDeviceIds) {
            params.put("device_id", AppLog.getServerDeviceId());
            params.put("iid", AppLog.getInstallId());
        }
    }
}
