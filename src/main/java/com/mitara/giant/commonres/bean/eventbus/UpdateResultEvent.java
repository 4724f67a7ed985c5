package com.mitara.giant.commonres.bean.eventbus;

/**
 * Posted when an update download has finished, well or not.
 */
public class UpdateResultEvent {
    private final boolean success;

    public UpdateResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
