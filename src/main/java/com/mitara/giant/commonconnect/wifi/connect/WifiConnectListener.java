/*
 * Callbacks from WifiConnectHandler: handshake success, failure with an HTTP status or
 * ERROR_HANDSHAKE, and loss of an established link.
 */
package com.mitara.giant.commonconnect.wifi.connect;

public interface WifiConnectListener {
    void onConnected();

    void onFailed(int errorCode);

    void onDisconnected();
}
