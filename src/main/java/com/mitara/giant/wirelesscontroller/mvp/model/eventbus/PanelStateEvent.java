/*
 * Carries one transition of the sliding panel as the state integer before and after it; both
 * values are fixed at construction.
 */
package com.mitara.giant.wirelesscontroller.mvp.model.eventbus;

/**
 * A change of the sliding panel, as SlidingUpPanelLayout.PanelState.getState() values.
 */
public class PanelStateEvent {
    private final int previousState;
    private final int newState;

    public PanelStateEvent(int previousState, int newState) {
        this.previousState = previousState;
        this.newState = newState;
    }

    public int getPreviousState() {
        return previousState;
    }

    public int getNewState() {
        return newState;
    }
}
