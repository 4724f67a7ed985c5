/*
 * Callback that receives each decoded CommandMessage from the websocket handler.
 */
package com.mitara.giant.commonconnect.wifi.message;

import proto.CommandMessageProto;

public interface WifiMessageListener {
    void onReceive(CommandMessageProto.CommandMessage message);
}
