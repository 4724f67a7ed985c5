package com.ss.cast.sink.api;

/**
 * The started server of one protocol.
 */
public class CastServiceInfo {
    public String protocol;
    public String deviceName;
    public int serverPort;

    public CastServiceInfo() {
    }

    public CastServiceInfo(String protocol, String deviceName, int serverPort) {
        this.protocol = protocol;
        this.deviceName = deviceName;
        this.serverPort = serverPort;
    }
}
