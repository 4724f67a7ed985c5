/*
 * Captures microphone PCM through AudioRecord and hands each chunk read to a MediaBufferListener
 * as a ready-to-read ByteBuffer. initRecorder must run first: it sizes the buffer, builds the
 * AudioRecord and starts a HandlerThread whose Handler runs the readData loop. startRecord sets
 * the isRecording flag and posts readData, which reads until stopRecord or release clears the
 * flag. readData calls onMediaBufferState(true) before the loop and onMediaBufferState(false)
 * after it. isRecording is static, so every instance shares one flag.
 */
package com.mitara.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.mitara.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * AudioRecord Wrapper
 **/
public class LocalAudioRecorder {
    public static final String TAG = "LocalAudioRecorder";

    /**
     * Set from getMinBufferSize in initRecorder and also used as the size of each read in
     * encodeData.
     */
    public int bufferSize;

    public MediaBufferListener listener;

    /**
     * Written under the instance lock but read without it by the loop on the handler thread, so
     * volatile makes a cleared flag visible there.
     */
    public static volatile boolean isRecording = false;

    public volatile AudioRecord audioRecord;

    public HandlerThread handlerThread;
    public Handler handler;

    public LocalAudioRecorder() {
    }

    public LocalAudioRecorder(MediaBufferListener listener) {
        this.listener = listener;
    }

    /**
     * The recorder and thread are each created only while null, so a repeat call after success
     * returns true and rebuilds only the Handler.
     */
    public synchronized boolean initRecorder() {
        boolean isInitSuc = true;
        if (audioRecord == null) {
            // get buffer size
            bufferSize = AudioRecord.getMinBufferSize(AudioConfig.DEFAULT_SAMPLE_RATE,
                    AudioConfig.DEFAULT_CHANNEL_IN_CONFIG,
                    AudioConfig.DEFAULT_AUDIO_FORMAT);

            // A failed size query ends init with false. Otherwise success is decided by the state
            // check after construction.
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
                LogUtils.e(TAG, "AudioBufferSize get failed");
                return false;
            } else {
                LogUtils.d(TAG, "AudioBufferSize get success " + bufferSize);
            }

            // try to init AudioRecord instance
            audioRecord = new AudioRecord(AudioConfig.DEFAULT_AUDIO_SOURCE,
                    AudioConfig.DEFAULT_SAMPLE_RATE,
                    AudioConfig.DEFAULT_CHANNEL_IN_CONFIG,
                    AudioConfig.DEFAULT_AUDIO_FORMAT,
                    bufferSize);
            // On STATE_UNINITIALIZED the instance is dropped, so the next call retries
            // construction; any other unexpected state keeps the instance but reports failure.
            switch (audioRecord.getState()) {
                case AudioRecord.STATE_UNINITIALIZED: {
                    audioRecord = null;
                    isInitSuc = false;
                    Log.d(TAG, "Recorder init failed");
                    break;
                }
                case AudioRecord.STATE_INITIALIZED: {
                    Log.d(TAG, "Recorder init success");
                    break;
                }
                default: {
                    isInitSuc = false;
                    break;
                }
            }
            isRecording = false;
        }

        if (handlerThread == null) {
            handlerThread = new HandlerThread("Local Recorder Thread");
            handlerThread.start();
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            // A new Handler is made on every call, bound to the current thread's looper.
            handler = new Handler(handlerThread.getLooper());
        }
        return isInitSuc;
    }

    /**
     * Runs on the handler thread. isRecording is checked only between reads, so after a stop the
     * loop ends once the read in progress returns.
     */
    public Runnable readData = new Runnable() {
        @Override
        public void run() {
            // Drops any duplicate post still queued, so the loop does not start a second time
            // after this run ends.
            handler.removeCallbacks(readData);
            if (listener != null) {
                listener.onMediaBufferState(true);
            }

            while (audioRecord != null && isRecording) {
                encodeData();
            }

            if (listener != null) {
                listener.onMediaBufferState(false);
            }
        }
    };

    /**
     * Returns false if the recorder is not initialized or is already recording. The flag is set
     * before readData is posted, so the loop's first check sees true.
     */
    public synchronized boolean startRecord() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.e(TAG, "Start Failed, " + "AudioRecord had not been initialized");
            return false;
        }

        if (isRecording) {
            LogUtils.e(TAG, "You are recording now, we need not to restart Recording");
            return false;
        }
        LogUtils.d(TAG, "startRecord");
        isRecording = true;
        audioRecord.startRecording();

        if (handler != null) {
            handler.removeCallbacks(readData);
            handler.post(readData);
        }
        return isRecording;
    }

    public synchronized boolean isRecord() {
        return isRecording;
    }

    /**
     * Pending readData posts are removed before the flag is cleared. A run already looping exits
     * at its next flag check.
     */
    public synchronized boolean stopRecord() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.e(TAG, "Stop Failed, " + "AudioRecord had not been initialized");
            return false;
        }

        if (!isRecording) {
            LogUtils.e(TAG, "You are not recording now, we need not to stop Recording");
            return false;
        }

        if (handler != null) {
            handler.removeCallbacks(readData);
        }

        isRecording = false;
        audioRecord.stop();
        return isRecording;
    }

    /**
     * Stops and releases regardless of state and quits the thread. Afterwards initRecorder must
     * run again before startRecord, which fails on the null recorder.
     */
    public synchronized void release() {
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Asks the AudioRecord for its live recording state instead of using the shared flag.
     */
    private boolean isRecording() {
        return (audioRecord != null && (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING));
    }

    /**
     * Copies into a new heap buffer and flips it, so position is 0 and limit equals data.length.
     * The Buffer cast calls the flip that returns Buffer, which runtimes older than Java 9 also
     * have.
     */
    public static ByteBuffer byte2Byffer(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * Allocates a fresh array for each read, because the delivered buffer is built from a copy of
     * it. The local copy of audioRecord keeps release from nulling the field between the check and
     * the read. Zero or negative results, which are error codes, are skipped. For example, with
     * bufferSize 640 and read 320, a 320-byte buffer is delivered. BufferInfo is passed as null.
     */
    private void encodeData() {
        byte[] buffer = new byte[bufferSize];
        AudioRecord record = audioRecord;
        if (record == null) {
            return;
        }
        int read = record.read(buffer, 0, bufferSize);
        if (read <= 0) {
            return;
        }
        ByteBuffer buf = byte2Byffer(Arrays.copyOf(buffer, read));
        if (listener != null) {
            listener.onMediaBufferAvailable(buf, null);
        }
    }
}
