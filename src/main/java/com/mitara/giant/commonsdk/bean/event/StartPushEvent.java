package com.mitara.giant.commonsdk.bean.event;

/**
 * Sticky event: the user allowed push, so push may be registered.
 */
public class StartPushEvent {
}
