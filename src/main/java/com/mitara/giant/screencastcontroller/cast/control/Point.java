package com.mitara.giant.screencastcontroller.cast.control;

/**
 * One pointer of an injected touch event.
 */
public class Point {
}
