/*
 * Mutable request for one DLNA play: the target renderer, a url or local path, a type, a start
 * position and a speed. DLNASource.play reads the device from it and hands the whole object to
 * PlayRunnable.
 */
package com.zaltatro.dlna.source.api;

import com.zaltatro.cast.common.cybergarage.upnp.Device;

public class DLNAPlayerInfo {
    private Device device;
    private String url;
    private String localPath;
    private int type;
    private long startPosition;
    /**
     * Kept as a string, defaulting to "1", the form the AVTransport Play action takes for its
     * Speed argument.
     */
    private String speed = "1";

    public Device getDevice() { return device; }
    public void setDevice(Device device) { this.device = device; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getStartPosition() { return startPosition; }
    public void setStartPosition(long startPosition) { this.startPosition = startPosition; }
    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
}
