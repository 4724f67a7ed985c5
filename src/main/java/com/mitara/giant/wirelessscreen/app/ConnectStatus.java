/*
 * Three connection states: connected, connecting and disconnected.
 */
package com.mitara.giant.wirelessscreen.app;

public enum ConnectStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECT
}
