package com.mitara.giant.wirelesscontroller.mvp.model.eventbus;

/**
 * Posted while a pad is pressed (true) and when it is released (false).
 */
public class TouchingEvent {
    private final boolean touching;

    public TouchingEvent(boolean touching) {
        this.touching = touching;
    }

    public boolean isTouching() {
        return touching;
    }
}
