package com.mitara.giant.wirelessscreen.mvp.model.entity;

import com.mitara.giant.wirelessscreen.app.PlayStatus;

/**
 * The last play event: its status and, for POSITION_UPDATE and ERROR, a value.
 */
public class WirelessPlayWrap {
    private PlayStatus status;
    private long value;

    public PlayStatus getStatus() {
        return status;
    }

    public void setStatus(PlayStatus status) {
        this.status = status;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
