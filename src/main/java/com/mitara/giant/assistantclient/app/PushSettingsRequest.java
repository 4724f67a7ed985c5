/*
 * Fetches push settings from the settings service and passes them to the push service. It runs
 * once per run() call and stops quietly on no network, a request failure, an empty body or
 * unparsable JSON.
 */
package com.mitara.giant.assistantclient.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.push.BDPush;
import com.bytedance.push.PushSupporter;
import com.ss.android.message.AppProvider;
import com.ss.android.message.util.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于从setting 获取推送配置, 请求settings接口
 */
public class PushSettingsRequest implements Runnable {

    private static final String TAG = "PushSettingsRequest";

    @Override
    public void run() {

        Application application = AppProvider.getApp();

        // checkFrequency returns false, so in the shown code only the network check can stop the
        // request here.
        if (checkFrequency() || !NetworkUtils.isNetworkAvailable(application)) {
            Logger.e(TAG, "Hit frequency control or no network, do not request");
            return;
        }

        // The push SDK's common parameters are appended to the fixed settings URL.
        String url = ToolUtils.addUrlParam("https://i.snssdk.com/service/settings/v3/?caller_name=PushSDK", PushSupporter.get().getCommonParams());

        String responseStr;
        try {
            // A failed request returns without retrying; the stack trace is logged only when
            // Logger debug is on.
            responseStr = NetworkClient.getDefault().get(url);
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.debug()) {
                Logger.e(TAG, "settings requestFailed：" + Log.getStackTraceString(e));
            }
            return;
        }

        if (TextUtils.isEmpty(responseStr)) {
            Logger.e(TAG, "server return Empty");
            return;
        }
        Logger.d(TAG, " responseStr == " + responseStr);
        JSONObject response;
        try {
            response = new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(TAG, "response parsing failed：" + responseStr);
            return;
        }

        String message = response.optString("message");
        JSONObject requestData = response.optJSONObject("data");
        // Settings are applied only when message equals "success" and a data object exists. A
        // missing "settings" key makes settings null, and it is passed on as is.
        if (TextUtils.equals(message, "success") && requestData != null) {
            JSONObject settings = requestData.optJSONObject("settings");
            Logger.d(TAG, "hit settings == " + settings);
            BDPush.getPushService().updateSettings(application, settings);
        }

    }

    private boolean checkFrequency() {
        return false;
    }

}
