/*
 * Reports a named party's open or closed state as a boolean.
 */
package com.hpplay.sdk.sink.api;

public interface StatusListener {

    void onStatus(String who, boolean isOpen);
}
