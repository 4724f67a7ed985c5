package com.mitara.giant.screencastcontroller.cast.control;

/**
 * One pointer of an injected touch event.
 */
public class Point {
    public final int pointerId;
    public final float x;
    public final float y;

    public Point(int pointerId, float x, float y) {
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
    }
}
