package com.mitara.giant.commonsdk.bean.event;

/**
 * Sticky event with the phone's network state.
 */
public class NetEvent {
    private final boolean connected;

    public NetEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
