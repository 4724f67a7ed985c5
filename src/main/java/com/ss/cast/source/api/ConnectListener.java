/*
 * Callbacks for a device connecting or disconnecting, with status codes.
 */
package com.ss.cast.source.api;

public interface ConnectListener {
    void onConnect(ServiceInfo serviceInfo, int extra);

    void onDisconnect(ServiceInfo serviceInfo, int what, int extra);
}
