package com.mitara.giant.wirelesscontroller.mvp.model.eventbus;

/**
 * The child pages of the controller panel. Back stack entries are named by name().
 */
public enum FragmentTag {
    CONTROLLER,
    DEVICE_MANAGER,
    CONNECT_MANAGER
}
