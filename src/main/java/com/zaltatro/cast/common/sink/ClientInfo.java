/*
 * Describes a sender asking to cast; BDLinkSink puts the sender's ip in both clientID and ip, and
 * takes name from the command.
 */
package com.zaltatro.cast.common.sink;

/**
 * The sender asking to cast.
 */
public class ClientInfo {
    public String clientID;
    public String name;
    public String icon;
    public int sourceType;
    public int mirrorSourceType;
    public String ip;

    @Override
    public String toString() {
        return "ClientInfo{clientID=" + clientID + ", name=" + name + ", ip=" + ip + "}";
    }
}
