package com.mitara.utils;

import android.bluetooth.BluetoothAdapter;

public class Utils {
    /**
     * Throws a NullPointerException for a null reference, else returns it.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * True when the phone has a Bluetooth adapter and it is on.
     */
    public static boolean isBtEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
