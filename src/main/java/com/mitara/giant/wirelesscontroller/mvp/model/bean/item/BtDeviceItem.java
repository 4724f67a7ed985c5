/*
 * Wraps one BluetoothLeDevice as a list row. It turns the device's connection state into a display
 * label and gives a fallback name. Its identity check keys on the traditional address, and its
 * content check on name, state and label, so a list can tell a moved row from a changed one.
 */
package com.mitara.giant.wirelesscontroller.mvp.model.bean.item;

import android.text.TextUtils;

import com.jess.arms.utils.ArmsUtils;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.wifi.utils.BtUtil;
import com.mitara.giant.commonres.utils.DeviceResUtil;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.app.AppLifecyclesImpl;

public class BtDeviceItem extends BaseItem {

    private BluetoothLeDevice device;

    public BtDeviceItem(BluetoothLeDevice device) {
        setDevice(device);
    }

    /**
     * Expects a non-null device, unlike getName, because the state is read without a check. A
     * device that is neither connecting nor connected gets the once-connected label if BtUtil
     * reports a past connection, and an empty string otherwise.
     */
    public String getConnectText() {
        String content = "";
        // connection state 1 is connecting, 3 is connected
        switch (device.getConnectionState()) {
            case 1:
                content = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connecting);
                break;
            case 3:
                content = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connected);
                break;
            default:
                if (BtUtil.isOnceConnected(AppLifecyclesImpl.getApp(), device)) {
                    content = ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.commonres_device_connect_once);
                }
                break;
        }
        return content;
    }

    /**
     * Falls back to the shared default device name when there is no device or its name is empty.
     */
    public String getName() {
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return DeviceResUtil.getDeviceName();
        }
        return device.getName();
    }

    public void setDevice(BluetoothLeDevice device) {
        this.device = device;
    }

    public BluetoothLeDevice getDevice() {
        return device;
    }

    /**
     * Either side lacking a device gives false, so two device-less items never count as the same
     * row.
     */
    public boolean areItemsTheSame(BtDeviceItem newItem) {
        if (newItem == null) {
            return false;
        }
        if (getDevice() == null || newItem.getDevice() == null) {
            return false;
        }
        return TextUtils.equals(getDevice().getTraditionalAddress(), newItem.getDevice().getTraditionalAddress());
    }

    /**
     * Assumes both items hold a device. The derived label is compared too, so a change in
     * once-connected status alone still counts as a content change even when the name and state
     * are equal.
     */
    public boolean areContentsTheSame(BtDeviceItem newItem) {
        return TextUtils.equals(getDevice().getName(), newItem.getDevice().getName())
                && getDevice().getConnectionState() == newItem.getDevice().getConnectionState()
                && TextUtils.equals(getConnectText(), newItem.getConnectText());
    }

    public boolean isAvailable() {
        return device != null;
    }
}
