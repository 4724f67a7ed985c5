package com.mitara.giant.commonservice.wirelesscontroller.service.bean;

/**
 * Turns dragging of the home panel on or off.
 */
public class SlideTouchEvent {
    private final boolean enableTouch;

    public SlideTouchEvent(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }
}
