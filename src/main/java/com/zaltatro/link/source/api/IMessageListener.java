/*
 * Receives service messages; onMessageSync answers a message with a returned string.
 */
package com.zaltatro.link.source.api;

public interface IMessageListener {
    void onMessage(BDLinkServiceInfo serviceInfo, String message);

    String onMessageSync(String message);
}
