/*
 * Holds the Wi-Fi scan phase and the TVs found; a new entity is IDLE with an empty list.
 */
package com.mitara.giant.commonconnect.wifi.discovery;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class WifiDiscoveryEntity implements Cloneable {
    private WifiDiscoveryState state = WifiDiscoveryState.IDLE;
    private List<WifiDeviceEntity> devices = new ArrayList<>();

    public WifiDiscoveryState getState() {
        return state;
    }

    public void setState(WifiDiscoveryState state) {
        this.state = state;
    }

    public List<WifiDeviceEntity> getDevices() {
        return devices;
    }

    public void setDevices(List<WifiDeviceEntity> devices) {
        this.devices = devices;
    }

    @Override
    public WifiDiscoveryEntity clone() {
        try {
            WifiDiscoveryEntity copy = (WifiDiscoveryEntity) super.clone();
            if (devices != null) {
                // A deep copy: the list and each device are cloned, so a snapshot stays fixed
                // while the scan keeps editing the original; a null list stays null.
                copy.devices = new ArrayList<>(devices.size());
                for (WifiDeviceEntity device : devices) {
                    copy.devices.add(device.clone());
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
