/*
 * Plain holder for a client's id, name, icon, type and port; the port defaults to 101.
 */
package com.hpplay.sdk.sink.api;

public class ClientInfo2 {
    public String clientId;
    public String name;
    public String icon;
    public int type;
    public int port = 101;

    @Override
    public String toString() {
        return "ClientInfo{" +
                "clientID='" + clientId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                '}';
    }
}
