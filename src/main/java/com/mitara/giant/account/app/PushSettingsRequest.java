/*
 * Fetches push SDK settings from the settings endpoint and hands them to the push service. The
 * steps run in order: gate on frequency and network, add the push common params to the URL, make a
 * GET request, parse the JSON, and apply it only when the message is "success" and data is
 * present. Every failure logs and returns without throwing.
 */
package com.mitara.giant.account.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.push.BDPush;
import com.bytedance.push.PushSupporter;
import com.ss.android.message.util.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsRequest implements Runnable {
    private static final String TAG = "PushSettingsRequest";

    @Override
    public void run() {
        Application context = NCAppContext.Companion.getApplication();
        // checkFrequency always returns false, so in practice only network availability blocks the
        // request.
        if (checkFrequency() || !NetworkUtils.isNetworkAvailable(context)) {
            Logger.e(TAG, "Hit frequency control or no network, do not request");
            return;
        }

        String settingsUrl = ToolUtils.addUrlParam("https://settings.example/service/settings/v3/?caller_name=PushSDK",
                PushSupporter.get().getCommonParams());

        String responseStr = null;
        try {
            // This request runs on whatever thread calls run() and blocks that thread until it
            // finishes.
            responseStr = NetworkClient.getDefault().get(settingsUrl);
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

        JSONObject result = null;
        try {
            result = new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(TAG, "response parsing failed：" + responseStr);
            return;
        }

        String message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        // If data has no "settings" object, the null from optJSONObject is passed to
        // updateSettings unchanged.
        if (TextUtils.equals(message, "success") && data != null) {
            JSONObject settings = data.optJSONObject("settings");
            Logger.d(TAG, "hit settings == " + settings);
            BDPush.getPushService().updateSettings(context, settings);
        }
    }

    private boolean checkFrequency() {
        return false;
    }
}
