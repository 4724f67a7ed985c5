/*
 * Orders BLE scan results with three keys tried in turn: the device's own compareTo, then its
 * position in the remembered list, then RSSI.
 */
package com.mitara.giant.commonconnect.bluetooth.comparator;

import android.content.Context;

import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.wifi.utils.BtDataUtil;

import java.util.Comparator;
import java.util.List;

/**
 * Connected TV first, then TVs connected before (most recent first), then the stronger signal.
 */
public class BtDeviceComparator implements Comparator<BluetoothLeDevice> {
    private final List<String> mRemembered;

    public BtDeviceComparator(Context context) {
        // Read once, so a device remembered after construction ranks as unknown until a new
        // comparator is made.
        mRemembered = BtDataUtil.getInstance().getConnectDevices(context);
    }

    @Override
    public int compare(BluetoothLeDevice a, BluetoothLeDevice b) {
        int byState = a.compareTo(b);
        if (byState != 0) {
            return byState;
        }
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        // Higher RSSI first: -50 comes before -70 because compare(b, a) reverses the order.
        return Integer.compare(b.getRssi(), a.getRssi());
    }

    private int rank(BluetoothLeDevice device) {
        int index = mRemembered.indexOf(device.getTraditionalAddress());
        // An unremembered device ranks MAX_VALUE and falls behind every remembered one; two
        // unremembered devices tie here and go on to RSSI.
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
