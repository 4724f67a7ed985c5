/*
 * Phases of a Bluetooth scan: started, results found, stopped.
 */
package com.mitara.giant.commonconnect.bluetooth.discovery;

public enum BtDiscoveryState {
    START,
    RESULT,
    STOP
}
