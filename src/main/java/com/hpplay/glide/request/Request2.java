/*
 * Operations a tracker uses to start, pause, recycle and inspect a load.
 */
package com.hpplay.glide.request;

public abstract interface Request2 {
    void begin();

    void pause();

    void recycle();

    boolean isRunning();

    boolean isComplete();

    boolean isResourceSet();
}
