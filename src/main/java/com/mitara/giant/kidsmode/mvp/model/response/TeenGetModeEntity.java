package com.mitara.giant.kidsmode.mvp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Teenager-mode state read from the TV.
 */
public class TeenGetModeEntity {
    @SerializedName("is_opened")
    private boolean opened;

    public boolean isOpened() {
        return opened;
    }
}
