/*
 * Player and mirror events an adapter forwards to the app: loading, start, pause, completion,
 * stop, seek, info, errors, volume and position.
 */
package com.ss.cast.source.api;

public interface PlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(long millisecond);

    void onInfo(int what, int extra);

    void onError(int what, int extra);

    void onStartMirror();

    void onStopMirror();

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
