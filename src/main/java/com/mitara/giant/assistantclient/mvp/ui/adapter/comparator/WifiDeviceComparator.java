/*
 * Sorts WifiDeviceEntity lists with three keys tried in turn: the live connect state, then whether
 * WifiDataUtil holds a record for the device id, then the name. A later key is read only when the
 * earlier ones tie.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.comparator;

import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.utils.WifiDataUtil;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;

import java.util.Comparator;

/**
 * Orders discovered TVs: the connected one first, then TVs connected before, then by name.
 */
public class WifiDeviceComparator implements Comparator<WifiDeviceEntity> {

    @Override
    public int compare(WifiDeviceEntity o1, WifiDeviceEntity o2) {
        // The arguments are swapped so true sorts before false: with o1 connected and o2 not,
        // Boolean.compare(false, true) is -1 and o1 comes first.
        int c = Boolean.compare(isConnected(o2), isConnected(o1));
        if (c != 0) {
            return c;
        }
        c = Boolean.compare(isKnown(o2), isKnown(o1));
        if (c != 0) {
            return c;
        }
        // Null names count as empty, so they sort before any other name; the comparison is
        // case-sensitive String order.
        return name(o1).compareTo(name(o2));
    }

    private static boolean isConnected(WifiDeviceEntity device) {
        return device.getConnectState() == DeviceConnectState.CONNECTED;
    }

    /**
     * Looked up on every comparison, so one sort makes many calls into WifiDataUtil.
     */
    private static boolean isKnown(WifiDeviceEntity device) {
        return WifiDataUtil.getInstance().isConnectDevice(AppLifecyclesImpl.getApp(), device.getDeviceId());
    }

    private static String name(WifiDeviceEntity device) {
        return device.getName() == null ? "" : device.getName();
    }
}
