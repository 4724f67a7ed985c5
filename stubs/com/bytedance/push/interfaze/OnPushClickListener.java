// Stand-in for the push SDK's click callback (not served).
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface OnPushClickListener {
    JSONObject onClickPush(Context context, int appId, PushBody pushBody);
}
