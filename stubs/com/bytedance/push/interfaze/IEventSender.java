// Stand-in for the push SDK's event callback (not served).
package com.bytedance.push.interfaze;

import android.content.Context;

import org.json.JSONObject;

public interface IEventSender {
    void onEvent(Context context, String tag, String label, String category, long value, long extValue, JSONObject extraJsonObj);

    void onEventV3(String eventName, JSONObject jsonObject);
}
