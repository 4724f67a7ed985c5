/*
 * List item wrapping a WiFi device entity that is never null. It derives a display name, a connect
 * title, a normalized connection state and a status label. Connection history for the "connected
 * once" label comes from WifiDataUtil, and the connected label uses the WiFi-specific string.
 * Identity checks and the token are delegated to the entity. position holds Integer.MIN_VALUE
 * until setPosition is called.
 */
package com.mitara.giant.assistantclient.mvp.model.bean.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.utils.WifiDataUtil;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.bean.item.BaseItem;

public class WifiDeviceItem extends BaseItem {
    private int position = Integer.MIN_VALUE;
    @NonNull
    private WifiDeviceEntity device;

    public WifiDeviceItem(@NonNull WifiDeviceEntity device) {
        this.device = device;
    }


    /**
     * 连接状态文字
     *
     * @return 文字
     */
    public String getConnectText() {
        String text;
        // FAILED and DISCONNECTED share the default branch. It shows "connected once" when
        // WifiDataUtil has a record for this device id, and an empty label otherwise.
        switch (getConnectState()) {
            case CONNECTED:
                text = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_wifi_device_connected);
                break;
            case CONNECTING:
                text = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connecting);
                break;
            default:
                if (WifiDataUtil.getInstance().isConnectDevice(AppLifecyclesImpl.getApp(), getDeviceId())) {
                    text = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connect_once);
                } else {
                    text = "";
                }
                break;
        }
        return text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDevice(@NonNull WifiDeviceEntity device) {
        this.device = device;
    }

    @NonNull
    public WifiDeviceEntity getDevice() {
        return device;
    }

    public boolean isConnected() {
        return device.getConnectState() == DeviceConnectState.CONNECTED;
    }

    /**
     * CONNECTED, CONNECTING and FAILED pass through unchanged; every other entity state is
     * reported as DISCONNECTED.
     */
    public DeviceConnectState getConnectState() {
        if (isConnected()) {
            return DeviceConnectState.CONNECTED;
        } else if (device.getConnectState() == DeviceConnectState.CONNECTING) {
            return DeviceConnectState.CONNECTING;
        } else if (device.getConnectState() == DeviceConnectState.FAILED) {
            return DeviceConnectState.FAILED;
        } else {
            return DeviceConnectState.DISCONNECTED;
        }
    }

    public String getName() {
        // An empty or null name falls back to the default device name resource.
        if (!TextUtils.isEmpty(device.getName())) {
            return device.getName();
        }
        return ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_default_device_name);
    }

    /**
     * The device's own name appears only while connected. A disconnected device named "TV" still
     * gets the default device name here, whereas getName would return "TV".
     */
    public String getConnectTitle() {
        if(isConnected() && !TextUtils.isEmpty(device.getName())){
            return device.getName();
        }
        return ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_default_device_name);
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    @Override
    public String toString() {
        // Position shows as Integer.MIN_VALUE when it was never assigned.
        return "name = " + getName() + ", deviceId = " + getDeviceId()
                + ", state = " + getConnectState()+ ", position = " + getPosition()
                + ", fromUser = " + isFromUser();
    }

    public boolean isFromUser() {
        return device.isFromUser();
    }

    public boolean isImmediate() {
        return device.getConnectState().isImmediate();
    }

    /**
     * Identity is decided by the entity's own isSame, not by comparing ids here.
     */
    public boolean isSame(WifiDeviceEntity deviceEntity) {
        return getDevice().isSame(deviceEntity);
    }

    public String getToken() {
        return getDevice().getToken();
    }
}
