/*
 * Scan phases: IDLE before any scan, then START, RESULT after answers, STOP.
 */
package com.mitara.giant.commonconnect.wifi.discovery;

public enum WifiDiscoveryState {
    IDLE,
    START,
    RESULT,
    STOP
}
