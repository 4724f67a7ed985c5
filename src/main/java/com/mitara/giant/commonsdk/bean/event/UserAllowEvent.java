package com.mitara.giant.commonsdk.bean.event;

/**
 * Sticky event: the user answered the privacy consent.
 */
public class UserAllowEvent {
    public final boolean allow;

    public UserAllowEvent(boolean allow) {
        this.allow = allow;
    }
}
