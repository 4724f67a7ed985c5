package com.mitara.giant.commonconnect.wifi.utils;

/**
 * Remembers the Bluetooth TVs (traditional address) connected before, most recent first, in SharedPreferences.
 */
public class BtDataUtil extends ConnectedDeviceStore {
    private static final BtDataUtil sInstance = new BtDataUtil();

    private BtDataUtil() {
        super("commonconnect_bt_devices");
    }

    public static BtDataUtil getInstance() {
        return sInstance;
    }
}
