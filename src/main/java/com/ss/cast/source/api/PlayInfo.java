/*
 * A mutable request object that the CastSource adapters read when playing or mirroring. The play
 * methods read device, type, url, localPath and startPosition. The mirror methods read fps,
 * resolution and audioEnable, and LeLink also reads device and type. All fields are protected and
 * have plain getters and setters, which the short-named subclass g calls.
 */
package com.ss.cast.source.api;

/**
 * What to cast: type 0 video, 1 audio, 2 image, 4 mirror; a url, or a local file path that the
 * phone serves itself.
 */
public class PlayInfo {
    protected ServiceInfo device;
    protected int type;
    protected String url;
    protected String localPath;
    /**
     * Holds milliseconds when set through g's position helper, which multiplies a seconds value by
     * 1000.
     */
    protected long startPosition;
    protected int fps;
    protected int resolution;
    protected boolean audioEnable;

    public ServiceInfo getDevice() { return device; }
    public void setDevice(ServiceInfo device) { this.device = device; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public long getStartPosition() { return startPosition; }
    public void setStartPosition(long startPosition) { this.startPosition = startPosition; }
    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public int getResolution() { return resolution; }
    public void setResolution(int resolution) { this.resolution = resolution; }
    public boolean isAudioEnable() { return audioEnable; }
    public void setAudioEnable(boolean audioEnable) { this.audioEnable = audioEnable; }

    @Override
    public String toString() {
        // Leaves out fps, resolution and audioEnable; the device is printed through
        // ServiceInfo.toString.
        return "PlayInfo{type=" + type + ", url='" + url + "', localPath='" + localPath + "', startPosition=" + startPosition
                + ", device=" + device + "}";
    }
}
