/*
 * Fetches remote settings by POST to the v3 settings URL and turns the JSON reply into a settings
 * SDK Response.
 */
package com.mitara.giant.assistantclient.home.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.ss.android.common.AbsApiThread;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRequestServiceImpl implements RequestService {
    private static final String TAG = "SettingsRequestServiceImpl";
    private static final String GET_SETTINGS_V2_URL = "https://is.snssdk.com/service/settings/v2/";
    private static final String GET_SETTINGS_V3_URL = "https://is.snssdk.com/service/settings/v3/";

    @NonNull
    @Override
    public Response request() {
        // This unfilled Response is returned on every failure path: no network, empty reply, API
        // error, or any exception.
        Response result = new Response();
        try {
            Context context = NCAppContext.Companion.getApplication().getApplicationContext();
            boolean hasConnect = NetworkUtils.isNetworkAvailable(context);
            if (!hasConnect) {
                return result;
            }
            String response = executeSettingPost(GET_SETTINGS_V3_URL);
            if (StringUtils.isEmpty(response)) {
                return result;
            }
            JSONObject obj = new JSONObject(response);
            // Only a reply that the API reports as successful is parsed further.
            if (!AbsApiThread.isApiSuccess(obj)) {
                return result;
            }

            // If "data" is missing, dataJson is null and the next line throws a
            // NullPointerException, which is caught below, so the unfilled result is returned.
            JSONObject dataJson = obj.optJSONObject("data");

            SettingsData settingsData = new SettingsData(dataJson.optJSONObject("settings"), null);

            // Built separately and only swapped into result once every field is set, so a partial
            // parse is never returned.
            Response success = new Response();
            success.settingsData = settingsData;
            success.vidInfo = dataJson.optJSONObject("vid_info");
            success.ctxInfos = dataJson.optString("ctx_infos");
            success.success = true;
            result = success;
        } catch (JSONException e1) {
            HLogger.tag(TAG).e("Cannot approach here" + e1.toString());
        } catch (NullPointerException e1) {
            HLogger.tag(TAG).e("Cannot approach here" + e1.toString());
        } catch (Throwable throwable) {
            HLogger.tag(TAG).e("Cannot approach here" + throwable.toString());
        }
        return result;
    }

    private String executeSettingPost(String url) {
        // The POST body is a single zero byte.
        byte[] postData = new byte[1];
        try {
            // Any failure here becomes null, which the isEmpty check in request treats as no
            // reply.
            return NetworkClient.getDefault().post(url, postData, false, "application/json", true);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
