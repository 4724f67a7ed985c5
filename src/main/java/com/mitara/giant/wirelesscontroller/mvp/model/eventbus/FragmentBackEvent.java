package com.mitara.giant.wirelesscontroller.mvp.model.eventbus;

/**
 * Asks the panel to go back from the page that posts it: one page back, or closing the panel when
 * only the controller is left.
 */
public class FragmentBackEvent {
    private final FragmentTag from;
    private boolean backToHome;

    public FragmentBackEvent(FragmentTag from) {
        this.from = from;
    }

    public boolean isBackToHome() {
        return backToHome;
    }
}
