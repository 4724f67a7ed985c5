package com.mitara.giant.kidsmode.mvp.model.response;

/**
 * Result of switching teenager mode: 1 done, 101 no password, 102 no time, 103 illegal time.
 */
public class TeenSetModeEntity {
    private int status;

    public int getStatus() {
        return status;
    }
}
