// Stand-in for the analytics SDK's v3 event call (not served): events are kept with the AppLog stand-in, none is uploaded.
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEvent(null, "event_v3", event, null, 0, 0, params);
    }
}
