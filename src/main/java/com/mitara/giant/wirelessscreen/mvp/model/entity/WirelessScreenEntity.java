/*
 * Holds one picked video for the video screen: its display name, its duration and its content Uri.
 */
package com.mitara.giant.wirelessscreen.mvp.model.entity;

import android.net.Uri;

public class WirelessScreenEntity {
    private String videoName;
    private int videoDuration;
    /**
     * Null until the entity is filled from the picker result.
     */
    private Uri videoUri;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }
}
