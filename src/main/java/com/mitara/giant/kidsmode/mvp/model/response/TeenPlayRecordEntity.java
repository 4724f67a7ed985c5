package com.mitara.giant.kidsmode.mvp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One play record shown while teenager mode is on.
 */
public class TeenPlayRecordEntity {
    private String title;
    @SerializedName("play_time")
    private String playTime;

    public String getTitle() {
        return title;
    }

    public String getPlayTime() {
        return playTime;
    }
}
