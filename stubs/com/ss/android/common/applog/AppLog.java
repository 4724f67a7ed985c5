// Stand-in for the analytics SDK's AppLog (not served): device ids from the device-register stand-in; events are kept in memory, none is uploaded.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.message.AppProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    public interface ConfigUpdateListenerEnhanced {
        void onConfigUpdate();

        void handleConfigUpdate(JSONObject config);

        void onRemoteConfigUpdate(boolean success);
    }

    static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();
    private static volatile long sUserId;
    private static volatile String sSessionKey = "";

    /**
     * Registers the device on first use once the app is known.
     */
    static void ensureRegistered() {
        if (DeviceRegisterManager.getDeviceId().isEmpty() && AppProvider.getApp() != null) {
            DeviceRegisterManager.init(AppProvider.getApp());
        }
    }

    public static String getClientId() {
        ensureRegistered();
        return DeviceRegisterManager.getClientUdid();
    }

    public static String getServerDeviceId() {
        ensureRegistered();
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getInstallId() {
        ensureRegistered();
        return DeviceRegisterManager.getInstallId();
    }

    public static String getUserId() {
        return String.valueOf(sUserId);
    }

    public static void setUserId(long userId) {
        sUserId = userId;
    }

    public static String getSessionKey() {
        return sSessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        sSessionKey = sessionKey == null ? "" : sessionKey;
    }

    public static void onEvent(Context context, String tag, String label, String category, long value,
                               long extValue, JSONObject extJson) {
        JSONObject event = new JSONObject();
        try {
            event.put("tag", tag).put("label", label).put("category", category)
                    .put("value", value).put("ext_value", extValue).put("ext_json", extJson);
        } catch (JSONException ignored) {
            return;
        }
        EVENTS.add(event);
    }
}
