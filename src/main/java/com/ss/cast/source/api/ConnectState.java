/*
 * Three connection states, from disconnected through connecting to connected.
 */
package com.ss.cast.source.api;

public enum ConnectState {
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED
}
