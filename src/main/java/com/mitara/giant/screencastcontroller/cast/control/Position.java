package com.mitara.giant.screencastcontroller.cast.control;

/**
 * Where an injected scroll event happens.
 */
public class Position {
}
