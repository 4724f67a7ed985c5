// Stand-in for the analytics SDK's TeaAgent (not served): reads the ids and settings of the AppLog stand-in.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.deviceregister.DeviceRegisterManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeaAgent {
    private static final List<AppLog.ConfigUpdateListenerEnhanced> CONFIG_LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile String sAbSdkVersion;

    /**
     * Registers the device (ids saved across runs) and reports a config update.
     */
    public static void init(Context context) {
        DeviceRegisterManager.init(context);
        for (AppLog.ConfigUpdateListenerEnhanced listener : CONFIG_LISTENERS) {
            listener.onConfigUpdate();
            listener.onRemoteConfigUpdate(true);
        }
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static String getClientUDID() {
        return AppLog.getClientId();
    }

    public static String getSessionKey() {
        return AppLog.getSessionKey();
    }

    public static void setAbSDKVersion(String version) {
        sAbSdkVersion = version;
    }

    public static String getAbSDKVersion() {
        return sAbSdkVersion;
    }

    public static void setConfigUpdateListener(AppLog.ConfigUpdateListenerEnhanced listener) {
        if (listener != null) {
            CONFIG_LISTENERS.add(listener);
        }
    }
}
