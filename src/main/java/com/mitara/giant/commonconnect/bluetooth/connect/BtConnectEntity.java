/*
 * Holds one Bluetooth connection update: its state, the device and whether the user started it.
 * clone gives a shallow copy, so the original and the copy share the same device object.
 */
package com.mitara.giant.commonconnect.bluetooth.connect;

import com.mitara.bluetoothkit.BluetoothLeDevice;

public class BtConnectEntity implements Cloneable {
    private BtConnectState state;
    private BluetoothLeDevice device;
    private boolean fromUser;

    public BtConnectEntity(BtConnectState state) {
        this.state = state;
    }

    public BtConnectState getState() {
        return state;
    }

    public void setState(BtConnectState state) {
        this.state = state;
    }

    public BluetoothLeDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothLeDevice device) {
        this.device = device;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public BtConnectEntity clone() {
        // super.clone cannot throw here because the class implements Cloneable, so the catch only
        // turns an impossible checked exception into an error.
        try {
            return (BtConnectEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "BtConnectEntity{state=" + state + ", device=" + device + ", fromUser=" + fromUser + "}";
    }
}
