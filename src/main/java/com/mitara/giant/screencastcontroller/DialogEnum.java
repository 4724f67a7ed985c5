package com.mitara.giant.screencastcontroller;

/**
 * Kinds of controller dialog; a later constant outranks an earlier one.
 */
public enum DialogEnum {
    DISCONNECT, MOBILE, FORCE_STOP
}
