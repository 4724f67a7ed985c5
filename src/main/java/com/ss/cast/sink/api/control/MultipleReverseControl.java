/*
 * Playback queries and commands keyed by each cast's clientId, so several senders' casts can be
 * queried and controlled separately on the same receiver.
 */
package com.ss.cast.sink.api.control;

public interface MultipleReverseControl {
    int getDuration(String clientId);

    int getCurrentPosition(String clientId);

    int getVolume(String clientId);

    String getPlayState(String clientId);

    void onPlay(String clientId, float speed);

    void onPause(String clientId);

    void onStop(String clientId);

    void onSeek(String clientId, long position, int time);

    void onVolume(String clientId, int volume);

    void onSpeed(String clientId, float speed);
}
