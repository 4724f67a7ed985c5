package com.mitara.giant.commonsdk.bean.event;

/**
 * A text sent by the TV that the app shows as a toast.
 */
public class NaEvent {
    public final String name;

    public NaEvent(String name) {
        this.name = name;
    }
}
