/*
 * One shared player through getInstance(). Each startPlay first stops and releases the previous
 * MediaPlayer, so at most one sound plays; stopPlay releases it.
 */
package com.mitara.giant.common_rtc.rtc.util

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri

/** Plays the ringing sound in a loop until stopped. */
class AudioPlayManager private constructor() {
    private var player: MediaPlayer? = null

    fun startPlay(context: Context, uri: Uri, listener: MediaPlayer.OnCompletionListener?) {
        stopPlay()
        try {
            // The player is stored before prepare(), so when a step below fails, stopPlay in the
            // catch releases it.
            player = MediaPlayer().also { player = it }.apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
                setDataSource(context, uri)
                // With no listener, the sound loops until stopPlay; with a listener, it plays once
                // and the listener is told when it ends.
                isLooping = listener == null
                setOnCompletionListener(listener)
                prepare()
                start()
            }
        } catch (e: Exception) {
            Logger.e("AudioPlayManager", "startPlay: $e")
            stopPlay()
        }
    }

    fun stopPlay() {
        player?.let {
            try {
                // stop() can throw IllegalStateException, for example after a failed prepare; it
                // is ignored so release() still runs.
                it.stop()
            } catch (ignored: IllegalStateException) {
            }
            it.release()
        }
        player = null
    }

    /**
     * True while a player is held, which includes a one-shot sound that has finished but not been
     * stopped.
     */
    fun isPlaying(): Boolean = player != null

    companion object {
        private val INSTANCE = AudioPlayManager()

        @JvmStatic
        fun getInstance(): AudioPlayManager = INSTANCE
    }
}
