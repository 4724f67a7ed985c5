/*
 * Connection states published by BtConnectManager; FAILED marks a drop during connecting.
 */
package com.mitara.giant.commonconnect.bluetooth.connect;

public enum  BtConnectState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    FAILED
}
