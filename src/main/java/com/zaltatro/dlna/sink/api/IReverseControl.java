/*
 * Single-client source of duration, position and play state.
 */
package com.zaltatro.dlna.sink.api;

public interface IReverseControl {
    long getDuration();

    long getCurrentPosition();

    String getPlayState();
}
