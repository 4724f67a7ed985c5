/*
 * An immutable pair that lets two values travel as one argument or emission; either value may be
 * null.
 */
package com.mitara.giant.commonsdk.bean.multiparam;

/**
 * Two values passed on as one.
 */
public class MultiParam2<P1, P2> {
    private final P1 param1;
    private final P2 param2;

    public MultiParam2(P1 param1, P2 param2) {
        this.param1 = param1;
        this.param2 = param2;
    }

    public P1 getParam1() {
        return param1;
    }

    public P2 getParam2() {
        return param2;
    }
}
