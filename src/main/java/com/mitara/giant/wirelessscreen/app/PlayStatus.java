/*
 * Named playback states, including position updates and mirror start and stop.
 */
package com.mitara.giant.wirelessscreen.app;

public enum PlayStatus {
    LOADING,
    TIMEOUT,
    START,
    PAUSE,
    COMPLETION,
    STOP,
    ERROR,
    POSITION_UPDATE,
    START_MIRROR,
    STOP_MIRROR
}
