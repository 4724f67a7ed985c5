package com.mitara.giant.commonconnect.wifi.utils;

/**
 * Remembers the Wi-Fi TVs (device id) connected before, most recent first, in SharedPreferences.
 */
public class WifiDataUtil extends ConnectedDeviceStore {
    private static final WifiDataUtil sInstance = new WifiDataUtil();

    private WifiDataUtil() {
        super("commonconnect_wifi_devices");
    }

    public static WifiDataUtil getInstance() {
        return sInstance;
    }
}
