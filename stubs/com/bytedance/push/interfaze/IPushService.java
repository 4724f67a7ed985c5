// Stand-in for the push SDK's service interface (not served): the calls the app makes on it.
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.Configuration;

import org.json.JSONObject;

public interface IPushService {
    void initOnApplication(Configuration configuration);

    void start(String deviceId, String installId, String clientUdid);

    void updateSettings(Context context, JSONObject settings);
}
