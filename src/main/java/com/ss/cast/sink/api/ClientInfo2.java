/*
 * Copies each field of a CastClientInfo, so later changes to the source do not affect this one. A
 * null info throws NullPointerException.
 */
package com.ss.cast.sink.api;

public class ClientInfo2 extends CastClientInfo {
    public ClientInfo2(CastClientInfo info) {
        clientId = info.clientId;
        name = info.name;
        icon = info.icon;
        sourceType = info.sourceType;
        mirrorSourceType = info.mirrorSourceType;
        ip = info.ip;
    }
}
