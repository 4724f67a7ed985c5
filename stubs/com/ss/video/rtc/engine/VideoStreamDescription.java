// Stand-in for the RTC SDK's video profile (not served): size, frame rate, bitrate and scale mode.
package com.ss.video.rtc.engine;

public class VideoStreamDescription {
    public enum ScaleMode {Auto, Stretch, FitWithCropping, FitWithFilling}

    public final int width;
    public final int height;
    public final int frameRate;
    public final int maxKbps;
    public final int scaleMode;

    public VideoStreamDescription(int width, int height, int frameRate, int maxKbps, int scaleMode) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.maxKbps = maxKbps;
        this.scaleMode = scaleMode;
    }
}
