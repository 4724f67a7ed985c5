/*
 * List item wrapping a bound device entity that may be null. From it the item derives a display
 * name, device id, a normalized connection state and a status label. A null device reads as
 * disconnected, with the default device name and an empty id. position holds Integer.MIN_VALUE
 * until setPosition is called.
 */
package com.mitara.giant.assistantclient.mvp.model.bean.item;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.commonconnect.wifi.utils.BindDataUtil;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.bean.item.BaseItem;

public class BindDeviceItem extends BaseItem {
    private int position = Integer.MIN_VALUE;
    @Nullable
    private BindDeviceEntity device;

    public BindDeviceItem(BindDeviceEntity device) {
        this.device = device;
    }


    /**
     * 连接状态文字
     *
     * @return 文字
     */
    public String getConnectText() {
        String text;
        // CONNECTED and CONNECTING get fixed labels. FAILED and DISCONNECTED both fall to the
        // default branch. There the label says "connected once" if BindDataUtil has a record for
        // this device id, and is empty otherwise.
        switch (getConnectState()) {
            case CONNECTED:
                text = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connected);
                break;
            case CONNECTING:
                text = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connecting);
                break;
            default:
                // A null device passes an empty id here.
                if (BindDataUtil.getInstance().isConnectDevice(AppLifecyclesImpl.getApp(), getDeviceId())) {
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

    public void setDevice(BindDeviceEntity device) {
        this.device = device;
    }

    @Nullable
    public BindDeviceEntity getDevice() {
        return device;
    }

    public boolean isConnected() {
        return device != null && device.getConnectState() == DeviceConnectState.CONNECTED;
    }

    /**
     * Collapses the entity's state to four values. CONNECTED, CONNECTING and FAILED pass through;
     * anything else, or a null device, becomes DISCONNECTED.
     */
    public DeviceConnectState getConnectState() {
        if (isConnected()) {
            return DeviceConnectState.CONNECTED;
        } else if (device != null && device.getConnectState() == DeviceConnectState.CONNECTING) {
            return DeviceConnectState.CONNECTING;
        } else if (device != null && device.getConnectState() == DeviceConnectState.FAILED) {
            return DeviceConnectState.FAILED;
        } else {
            return DeviceConnectState.DISCONNECTED;
        }
    }

    public String getName() {
        // Falls back to the default name resource when the device is null or its name is empty.
        // For example, a device with name "" shows the default name.
        if (device == null || TextUtils.isEmpty(device.getDevice_name())) {
            return ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_default_device_name);
        }
        return device.getDevice_name();
    }

    public String getDeviceId() {
        // Returns the entity's udid, or an empty string when no device is set.
        return device != null ? device.getUdid() : "";
    }

    @Override
    public String toString() {
        return "name = " + getName() + ", deviceId = " + getDeviceId()
                + ", state = " + getConnectState();
    }

    public boolean isFromUser() {
        // Both flags read false when no device is set; isImmediate otherwise defers to the
        // entity's connect state.
        return device != null && device.isFromUser();
    }

    public boolean isImmediate() {
        return device != null && device.getConnectState().isImmediate();
    }
}
