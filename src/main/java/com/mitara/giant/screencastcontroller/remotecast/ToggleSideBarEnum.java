package com.mitara.giant.screencastcontroller.remotecast;

/**
 * The TV's side bar to open; the ordinal goes on the wire.
 */
public enum ToggleSideBarEnum {
    LEFT, RIGHT
}
