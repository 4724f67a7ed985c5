/*
 * Told when a link service connects or disconnects, with extra codes.
 */
package com.zaltatro.link.source.api;

public interface IConnectListener {
    void onConnect(BDLinkServiceInfo serviceInfo, int extra);

    void onDisconnect(BDLinkServiceInfo serviceInfo, int what, int extra);
}
