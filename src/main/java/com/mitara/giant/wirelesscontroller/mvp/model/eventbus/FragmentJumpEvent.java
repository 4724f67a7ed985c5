package com.mitara.giant.wirelesscontroller.mvp.model.eventbus;

import android.os.Bundle;

/**
 * Asks the panel to show the child page target, with optional arguments.
 */
public class FragmentJumpEvent {
    private final FragmentTag target;
    private Bundle bundle;

    public FragmentJumpEvent(FragmentTag target) {
        this.target = target;
    }

    public FragmentTag getTarget() {
        return target;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
