/*
 * Holds one Bluetooth scan's phase, the devices found so far and the device picked for automatic
 * connection; a new entity starts as STOP with an empty list.
 */
package com.mitara.giant.commonconnect.bluetooth.discovery;

import com.mitara.bluetoothkit.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.List;

public class BtDiscoveryEntity implements Cloneable {
    private BtDiscoveryState state = BtDiscoveryState.STOP;
    private List<BluetoothLeDevice> devices = new ArrayList<>();
    private BluetoothLeDevice autoConnectDevice;

    public BtDiscoveryState getState() {
        return state;
    }

    public void setState(BtDiscoveryState state) {
        this.state = state;
    }

    public List<BluetoothLeDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<BluetoothLeDevice> devices) {
        this.devices = devices;
    }

    public BluetoothLeDevice getAutoConnectDevice() {
        return autoConnectDevice;
    }

    public void setAutoConnectDevice(BluetoothLeDevice autoConnectDevice) {
        this.autoConnectDevice = autoConnectDevice;
    }

    @Override
    public BtDiscoveryEntity clone() {
        try {
            BtDiscoveryEntity copy = (BtDiscoveryEntity) super.clone();
            // The list is copied, so adding to the copy leaves this entity's list alone, but the
            // device objects inside are shared; a null list stays null.
            copy.devices = devices == null ? null : new ArrayList<>(devices);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
