/*
 * Converts a discovery snapshot into view items: the discovery state, a list of WifiDeviceItem
 * wrappers, and an optional device chosen for auto-connect. The auto-connect device is never set
 * from the entity; it is assigned only through its setter.
 */
package com.mitara.giant.assistantclient.mvp.model.bean.item;

import androidx.annotation.Nullable;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryEntity;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryState;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiDiscoveryItem {
    /**
     * Stays IDLE when the item is built without an entity or from a null one.
     */
    private WifiDiscoveryState state = WifiDiscoveryState.IDLE;
    private List<WifiDeviceItem> devices;
    @Nullable
    private WifiDeviceItem autoConnectDevice;


    public WifiDiscoveryItem() {
    }

    public WifiDiscoveryItem(WifiDiscoveryEntity entity) {
        // A null entity leaves every field at its default: state IDLE and devices null.
        if (entity == null) {
            return;
        }
        setState(entity.getState());
        if (!CollectionUtil.isEmpty(entity.getDevices())) {
            if (devices == null) {
                // Sized to the entity's device count. Null entries are skipped, so the list can
                // end up shorter than that count.
                devices = new ArrayList<>(entity.getDevices().size());
            }
            for (WifiDeviceEntity item : entity.getDevices()) {
                if (item != null) {
                    devices.add(new WifiDeviceItem(item));
                }
            }
        }
    }

    /**
     * Null, not an empty list, when the entity had no devices or none was given.
     */
    public List<WifiDeviceItem> getDevices() {
        return devices;
    }

    public void setDevices(List<WifiDeviceItem> devices) {
        this.devices = devices;
    }

    public WifiDiscoveryState getState() {
        return state;
    }

    public void setState(WifiDiscoveryState state) {
        this.state = state;
    }

    @Nullable
    public WifiDeviceItem getAutoConnectDevice() {
        return autoConnectDevice;
    }

    public void setAutoConnectDevice(@Nullable WifiDeviceItem autoConnectDevice) {
        this.autoConnectDevice = autoConnectDevice;
    }
}
