/*
 * One process-wide holder keeps the latest connect and discovery entities, storing a clone of each
 * so later edits by the caller do not reach the stored value.
 */
package com.mitara.giant.commonconnect.bluetooth.state;

import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;

/**
 * Keeps the latest Bluetooth connect and discovery states, as snapshots.
 */
public class BtStateManager {
    private static final BtStateManager sInstance = new BtStateManager();
    /**
     * volatile, so a clone written on one thread is seen whole by other threads; the clone is
     * built before the reference is published.
     */
    private volatile BtConnectEntity mConnectEntity;
    private volatile BtDiscoveryEntity mDiscoveryEntity;

    public static BtStateManager getInstance() {
        return sInstance;
    }

    public void notifyConnect(BtConnectEntity entity) {
        mConnectEntity = entity.clone();
    }

    public void notifyDiscovery(BtDiscoveryEntity entity) {
        mDiscoveryEntity = entity.clone();
    }
}
