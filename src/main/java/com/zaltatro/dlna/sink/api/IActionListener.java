/*
 * Renderer callbacks: a URL set with its media type and title, play at a speed, pause, stop, seek
 * and volume.
 */
package com.zaltatro.dlna.sink.api;

public interface IActionListener {
    void onSetUrlSuccess(MediaType mediaType, String url, String title);

    void onPlay(float speed);

    void onPause();

    void onStop();

    void onSeek(long position);

    void onVolume(int volume);
}
