/*
 * Carries one connection entity to listeners; it keeps the reference it is given, not a copy.
 */
package com.mitara.giant.commonconnect.bluetooth.connect;

public class BtConnectEvent {
    private final BtConnectEntity entity;

    public BtConnectEvent(BtConnectEntity entity) {
        this.entity = entity;
    }

    public BtConnectEntity getEntity() {
        return entity;
    }
}
