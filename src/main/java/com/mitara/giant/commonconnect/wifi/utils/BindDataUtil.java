package com.mitara.giant.commonconnect.wifi.utils;

/**
 * Remembers the bound TVs (device id) connected before, most recent first, in SharedPreferences.
 */
public class BindDataUtil extends ConnectedDeviceStore {
    private static final BindDataUtil sInstance = new BindDataUtil();

    private BindDataUtil() {
        super("commonconnect_bind_devices");
    }

    public static BindDataUtil getInstance() {
        return sInstance;
    }
}
