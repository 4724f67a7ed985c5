package com.mitara.giant.commonconnect.wifi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryEntity;

public class WifiUtil {

    /** The most recently connected TV among those discovered, or null. */
    public static WifiDeviceEntity findAutoConnectDevice(Context context, WifiDiscoveryEntity entity) {
        if (entity == null || entity.getDevices() == null) {
            return null;
        }
        for (String deviceId : WifiDataUtil.getInstance().getConnectDevices(context)) {
            for (WifiDeviceEntity device : entity.getDevices()) {
                if (TextUtils.equals(device.getDeviceId(), deviceId)) {
                    return device;
                }
            }
        }
        return null;
    }
}
