/*
 * Settings and ports of a started sink server, handed to the start callback. BDLinkSink fills only
 * deviceName and serverPort and leaves the rest at Java defaults (null, 0, false).
 */
package com.zaltatro.cast.common.sink;

/**
 * A started sink server.
 */
public class ServerInfo {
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

    @Override
    public String toString() {
        return "ServerInfo{deviceName=" + deviceName + ", serverPort=" + serverPort + "}";
    }
}
