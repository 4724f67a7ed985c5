/*
 * Mutable record of a started receiving server: its protocol, device name, ports and many display
 * and player settings. Sinks fill in only what they know.
 */
package com.ss.cast.sink.api;

/**
 * The started server of one protocol.
 */
public class CastServiceInfo {
    public String protocol;
    public String deviceName;
    public int serverPort;
    public int remotePort;
    public int serviceStatus;
    public String networkName;
    public String language;
    public String resolution;
    public int surfaceType;
    public int playerType;
    public int displayMode;
    public int maxFps;
    public boolean showFps;
    public int netDelay;
    public int localPreemptModel;
    public int cloudPreemptModel;
    public boolean forceResetMirrorPlayer;

    public CastServiceInfo() {
    }

    /**
     * Sets only the protocol, device name and server port; every other field keeps its Java
     * default of null, 0 or false.
     */
    public CastServiceInfo(String protocol, String deviceName, int serverPort) {
        this.protocol = protocol;
        this.deviceName = deviceName;
        this.serverPort = serverPort;
    }
}
