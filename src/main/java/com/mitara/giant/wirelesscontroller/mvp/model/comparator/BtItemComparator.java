/*
 * Sorts device rows by a rank taken from availability and connection state, highest first.
 * Available rows with equal rank are then ordered by RSSI, strongest first.
 */
package com.mitara.giant.wirelesscontroller.mvp.model.comparator;

import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.BtDeviceItem;

import java.util.Comparator;

/**
 * Orders device rows: connected first, then connecting, then the rest by signal strength.
 */
public class BtItemComparator implements Comparator<BtDeviceItem> {
    @Override
    public int compare(BtDeviceItem o1, BtDeviceItem o2) {
        // The arguments are swapped to sort in descending order. For example, a state-3 row (rank
        // 2) against a state-1 row (rank 1) gives compare(1, 2) = -1, so the state-3 row comes
        // first.
        int r = Integer.compare(rank(o2), rank(o1));
        // Unavailable rows rank -1. An equal rank with either row unavailable therefore means both
        // are unavailable, and they tie at 0 without getDevice() being read.
        if (r != 0 || !o1.isAvailable() || !o2.isAvailable()) {
            return r;
        }
        // Sorts by RSSI in descending order. For example, -40 against -70 gives compare(-70, -40)
        // = -1, which puts the -40 row first.
        return Integer.compare(o2.getDevice().getRssi(), o1.getDevice().getRssi());
    }

    private static int rank(BtDeviceItem item) {
        if (!item.isAvailable()) {
            return -1;
        }
        switch (item.getDevice().getConnectionState()) {
            case 3:
                return 2;
            case 1:
                return 1;
            default:
                return 0;
        }
    }
}
