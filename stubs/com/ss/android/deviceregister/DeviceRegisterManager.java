// Stand-in for the device-register SDK (not served): registers this install once, with ids kept in SharedPreferences, and tells listeners.
package com.ss.android.deviceregister;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceRegisterManager {

    public interface OnDeviceConfigUpdateListener {
        void onDeviceRegistrationInfoChanged(String deviceId, String installId);

        void onRemoteConfigUpdate(boolean success, boolean isUpdated);

        void onDidLoadLocally(boolean success);
    }

    private static final String PREFS = "device_register";
    private static final List<OnDeviceConfigUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile String sDeviceId = "";
    private static volatile String sInstallId = "";
    private static volatile String sClientUdid = "";

    /**
     * Loads the ids saved by an earlier run, or makes new ones on the first run.
     */
    public static synchronized void init(Context context) {
        if (!sDeviceId.isEmpty()) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", "");
        boolean loaded = !deviceId.isEmpty();
        if (!loaded) {
            // This stub draws the ids on the device with SecureRandom and UUID, whereas the
            // device-register SDK gets the device and install ids from its registration server; no
            // network call is made, and listeners get a successful remote update at once.
            SecureRandom random = new SecureRandom();
            deviceId = String.valueOf(1_000_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 8_000_000_000_000_000_000L);
            prefs.edit()
                    .putString("device_id", deviceId)
                    .putString("install_id", String.valueOf(1_000_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 8_000_000_000_000_000_000L))
                    .putString("client_udid", UUID.randomUUID().toString())
                    .apply();
        }
        sDeviceId = deviceId;
        sInstallId = prefs.getString("install_id", "");
        sClientUdid = prefs.getString("client_udid", "");
        for (OnDeviceConfigUpdateListener listener : LISTENERS) {
            listener.onDidLoadLocally(loaded);
            listener.onDeviceRegistrationInfoChanged(sDeviceId, sInstallId);
            listener.onRemoteConfigUpdate(true, !loaded);
        }
    }

    public static void addOnDeviceConfigUpdateListener(OnDeviceConfigUpdateListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getInstallId() {
        return sInstallId;
    }

    public static String getClientUdid() {
        return sClientUdid;
    }
}
