package com.mitara.giant.screencastcontroller.cast.control;

/**
 * The TV's side bar to open; the ordinal goes on the wire.
 */
public enum ToggleSideBarEnum {
    LEFT, RIGHT
}
