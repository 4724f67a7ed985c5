/*
 * Holds one TV bound to the account, as listed by the bound-device call, together with the phone's
 * connection state to it. That state starts as IDLE and changes only through its setter. The class
 * is Serializable, so the whole entry can be passed between components.
 */
package com.mitara.giant.commonsdk.bean.entity.response.netconnect;

import java.io.Serializable;

/**
 * A TV bound to the account: its name, udid, product, the user's role on it, whether the user
 * bound it himself, and the phone's connection state to it.
 */
public class BindDeviceEntity implements Serializable {
    private String device_name;
    private String udid;
    private String product;
    private int role;
    private boolean from_user;
    /**
     * Starts as IDLE, but setConnectState(null) can clear it; getConnectState covers that case.
     */
    private DeviceConnectState connectState = DeviceConnectState.IDLE;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isFromUser() {
        return from_user;
    }

    public void setFromUser(boolean fromUser) {
        this.from_user = fromUser;
    }

    /**
     * Never returns null: a cleared state reads as IDLE.
     */
    public DeviceConnectState getConnectState() {
        return connectState == null ? DeviceConnectState.IDLE : connectState;
    }

    public void setConnectState(DeviceConnectState connectState) {
        this.connectState = connectState;
    }

    @Override
    public String toString() {
        // Leaves out from_user, so two entries that differ only in that flag print the same.
        return "BindDeviceEntity{device_name=" + device_name + ", udid=" + udid + ", product=" + product
                + ", role=" + role + ", connectState=" + connectState + '}';
    }
}
