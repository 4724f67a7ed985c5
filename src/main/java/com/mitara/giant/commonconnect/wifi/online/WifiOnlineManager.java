/*
 * One process-wide holder of the TV's online flag and of the id of the device the last report
 * named, changed only through the listener it hands out.
 */
package com.mitara.giant.commonconnect.wifi.online;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;

/**
 * Keeps whether the Wi-Fi TV last answered (online) or went silent (offline).
 */
public class WifiOnlineManager {
    private static final WifiOnlineManager sInstance = new WifiOnlineManager();
    /**
     * Taken as online until a report says otherwise; volatile, as reports may come from another
     * thread.
     */
    private volatile boolean mOnline = true;
    private volatile String mDeviceId;

    public interface OnlineListener {
        void online(boolean online, WifiDeviceEntity device);
    }

    private final OnlineListener mOnlineListener = (online, device) -> {
        HLogger.tag("Wifi_OnlineManager").d("online = %s, device = %s", online, device);
        mOnline = online;
        // A null device clears the stored id.
        mDeviceId = device == null ? null : device.getDeviceId();
    };

    public static WifiOnlineManager getInstance() {
        return sInstance;
    }

    public OnlineListener getOnlineListener() {
        return mOnlineListener;
    }
}
