/*
 * Callbacks for playback start, stop and completion, each given the track Uri.
 */
package com.mitara.giant.assistantclient.home;

import android.net.Uri;

/**
 * 音频播放状态
 */
public interface IAudioPlayListener {
    void onStart(Uri trackUri);

    void onStop(Uri trackUri);
    void onComplete(Uri trackUri);
}
