// Stand-in for the account SDK (not served): event monitor the host app supplies.
package com.bytedance.sdk.account.utils;

import org.json.JSONObject;

public interface IMonitor {
    void onEvent(String label, JSONObject json);

    void setAppLogInfo(long userId, String sessionId);
}
