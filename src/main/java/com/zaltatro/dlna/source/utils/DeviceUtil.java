package com.zaltatro.dlna.source.utils;

import com.zaltatro.cast.common.cybergarage.upnp.Device;

public class DeviceUtil {
    /**
     * A renderer of the Lebo family, which reports playback on its own.
     */
    public static boolean isLebo(Device device) {
        String maker = device == null || device.getManufacture() == null ? "" : device.getManufacture().toLowerCase();
        return maker.contains("lebo") || maker.contains("hpplay");
    }
}
