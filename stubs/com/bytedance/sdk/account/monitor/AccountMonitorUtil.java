// Stand-in for the account SDK (not served): reports API outcomes to the host app's monitor.
package com.bytedance.sdk.account.monitor;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.ss.android.account.TTAccountInit;

import org.json.JSONObject;

public class AccountMonitorUtil {
    public static void onEvent(String event, String platform, String type, BaseApiResponse response, AbsApiCall call) {
        if (TTAccountInit.getConfig() == null || TTAccountInit.getConfig().getMonitor() == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", response.success ? "success" : "fail");
            json.put("error_code", response.error);
            if (platform != null) json.put("platform", platform);
            if (type != null) json.put("type", type);
        } catch (Exception ignored) {
        }
        TTAccountInit.getConfig().getMonitor().onEvent(event, json);
    }
}
