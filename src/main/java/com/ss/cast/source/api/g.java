/*
 * Short-named setters for PlayInfo. Setting a url clears localPath, and setting a local path
 * clears url, so adapters see only one media source.
 */
package com.ss.cast.source.api;

/**
 * PlayInfo under its short names.
 */
public class g extends PlayInfo {
    public void a(int type) { setType(type); }
    public void b(String localPath) { setLocalPath(localPath); setUrl(null); }
    public void a(String url) { setUrl(url); setLocalPath(null); }
    public void a(ServiceInfo device) { setDevice(device); }
    /** Start position; unit 1 means seconds, else milliseconds. */
    public void a(int position, int unit) { setStartPosition(unit == 1 ? position * 1000L : position); }
    public void c(int fps) { setFps(fps); }
    public void b(int resolution) { setResolution(resolution); }
    public void a(boolean audioEnable) { setAudioEnable(audioEnable); }
    public int e() { return getType(); }
}
