/*
 * Shared audio settings: 8000 Hz mono 16-bit PCM capture from the microphone, mono music-stream
 * playback in streaming mode, the AAC MIME type and a 250000 timeout value. All fields but the
 * MIME type are non-final statics, so a runtime change affects every later reader.
 */
package com.mitara.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.MediaRecorder;

public class AudioConfig {
    public static final String DEFAULT_MIME_TYPE_AUDIO_AAC = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * LocalAudioRecorder uses the sample rate, input channel config and encoding for both the
     * minimum buffer size query and the AudioRecord constructor.
     */
    public static int DEFAULT_SAMPLE_RATE = 8000;
    public static int DEFAULT_CHANNEL_IN_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public static int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static int DEFAULT_AUDIO_CHANNEL_COUNT = 1;
    public static int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    public static int DEFAULT_CHANNEL_OUT_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    public static int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    public static int DEFAULT_MODE = AudioTrack.MODE_STREAM;

    public static int TIMEOUT_US = 250000;
}
