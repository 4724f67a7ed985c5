/*
 * Mutable holder of a state and a device. BaseManager hands copies of it to observers through the
 * public clone().
 */
package com.mitara.giant.commonconnect.bind.bean;

import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;

/**
 * The TV bound to the account that is currently chosen as the remote target, and its state.
 */
public class BindConnectEntity implements Cloneable {
    /**
     * Starts DISCONNECTED with no device, which is what a new BindDeviceManager reports.
     */
    private DeviceConnectState state = DeviceConnectState.DISCONNECTED;
    private BindDeviceEntity device;

    public DeviceConnectState getState() {
        return state;
    }

    public void setState(DeviceConnectState state) {
        this.state = state;
    }

    public BindDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(BindDeviceEntity device) {
        this.device = device;
    }

    @Override
    public BindConnectEntity clone() {
        try {
            // Shallow: the copy has its own state field but refers to the same BindDeviceEntity,
            // so a change to that device shows in every copy.
            return (BindConnectEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
