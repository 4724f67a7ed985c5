/*
 * Receives media buffers, the start and end of buffer delivery, and codec format data.
 * LocalAudioRecorder passes raw PCM with null BufferInfo.
 */
package com.mitara.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface MediaBufferListener {
    void onMediaBufferAvailable(ByteBuffer buffer, MediaCodec.BufferInfo info);
    void onMediaBufferState(boolean inputMode);
    void onCodecSpecificDataAvailable(MediaFormat mediaFormat, MediaCodec.BufferInfo info);
}
