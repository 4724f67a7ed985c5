/*
 * Coordinates screen and microphone capture around one Android MediaProjection. The caller first
 * calls requestScreenRecord to open the system consent screen, then passes the result to
 * onActivityResult, which obtains the projection. startRecord hands that projection to the screen
 * recorder and the microphone capture, and stopRecord releases all three. A lock guards start and
 * stop, and the started flag stops a repeated start or stop from acting twice. Pause, resume and
 * stop callbacks from the virtual display are passed on to the engine event listener.
 */
package com.zaltatro.cast.sdk.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.zaltatro.cast.sdk.IRTCEngineEventListener;
import com.zaltatro.cast.sdk.RTCSetting;
import com.zaltatro.cast.sdk.capture.microphone.MicrophoneCapture;
import com.zaltatro.cast.sdk.capture.screen.ScreenRecorder;
import com.zaltatro.cast.sdk.utils.Logger;

@TargetApi(21)
public class MediaRecordController {
    /**
     * Set in requestScreenRecord and read in onActivityResult to turn the consent result into a
     * projection, so the request must come first.
     */
    private MediaProjectionManager projectionManager;
    /**
     * Null until onActivityResult succeeds, and null again after stopRecord; startRecord passes
     * whatever value it holds at that moment.
     */
    private MediaProjection mediaProjection = null;
    /**
     * Left null when the settings name an external screen source, so start and stop check for null
     * before using it.
     */
    private ScreenRecorder screenRecorder;
    /**
     * Left null for an external audio source or a disabled audio profile.
     */
    private MicrophoneCapture microphoneCapture;
    private Context context;
    private ScreenRecorder.FrameListener errorListener;
    private IRTCEngineEventListener eventListener;
    /**
     * Kept so onActivityResult can ignore results that belong to other activity requests.
     */
    private int requestCode;
    private boolean started;
    private final Object lock = new Object();
    /**
     * Held here and attached to the microphone capture on each start, then detached on stop.
     */
    MicrophoneCapture.AudioCaptureListener audioListener;

    public MediaRecordController(Context context, RTCSetting setting, ScreenRecorder.FrameListener errorListener, IRTCEngineEventListener eventListener) {
        this.context = context;
        this.errorListener = errorListener;
        this.eventListener = eventListener;
        started = false;
        if (!setting.isExternalScreenSource()) {
            // Field initializers run before the constructor body, so displayCallback is already
            // assigned when it is passed here.
            screenRecorder = new ScreenRecorder(context, setting, errorListener, displayCallback);
        }
        if (!setting.isExternalAudioSource() && setting.getAudioProfile().isEnabled()) {
            microphoneCapture = new MicrophoneCapture(setting.getAudioProfile());
        }
    }

    public void prepareRecorder() {
        // Makes the same call as pauseRecord.
        screenRecorder.dropInputFrames();
    }

    public void setRotation(int rotation) {
        // Passes the rotation value straight to updateBitrate.
        screenRecorder.updateBitrate(rotation);
    }

    public void requestScreenRecord(Activity activity, int requestCode) {
        Logger.i("MediaRecoder", "requestMediaRecord +");
        // Below API 21 it reports error code 4005 through the frame listener and returns without
        // launching the consent intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (errorListener != null) {
                errorListener.onEvent(4005, "unsupported android version");
            }
            Logger.e("MediaRecoder", "failed to requestScreenRecord, Android version < LOLLIPOP !");
            return;
        }
        this.requestCode = requestCode;

        projectionManager = (MediaProjectionManager) this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), this.requestCode);
        Logger.i("MediaRecoder", "requestMediaRecord -");
    }

    public void setAudioListener(MicrophoneCapture.AudioCaptureListener listener) {
        this.audioListener = listener;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("MediaRecoder", "onActivityResult +");
        // A result with a different request code, or with no intent data, returns false and leaves
        // any existing projection unchanged.
        if ((requestCode != this.requestCode) || (data == null)) {
            Logger.e("MediaRecoder", "param error, screen recorder init failed!");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        }
        boolean ok = mediaProjection != null;
        if (ok) {
            Logger.i("MediaRecoder", "onActivityResult -");
        } else {
            Logger.e("MediaRecoder", "something is wrong, media recorder init failed!");
        }
        return ok;
    }

    public void pauseRecord() {
        screenRecorder.dropInputFrames();
    }

    public void resumeRecord() {
        screenRecorder.resumeInputFrames();
    }

    public boolean startRecord() {
        boolean ok;
        Logger.i("MediaRecoder", "start");
        // A second call while capture is running returns false and does not restart anything.
        if (started) {
            Logger.w("MediaRecoder", "already started!");
            return false;
        }
        synchronized (lock) {
            if (screenRecorder != null) {
                // Screen capture starts first. If the microphone then fails, screen capture is
                // stopped again, so neither runs and started stays false.
                screenRecorder.startProjection(mediaProjection);
            }
            // With no microphone capture, success depends only on reaching this point.
            ok = true;
            if (microphoneCapture != null) {
                microphoneCapture.setAudioListener(audioListener);
                // The microphone also receives the projection and context, and its boolean result
                // decides whether the whole start succeeds.
                ok = microphoneCapture.start(mediaProjection, context);
            }
            if (ok){
                started = true;
            } else if (screenRecorder != null) {
                // failed to start audio capture, need to stop screen record
                screenRecorder.stopProjection();
            }
        }
        return ok;
    }


    public void stopRecord() {
        Logger.i("MediaRecoder", "stop");
        if (!started) {
            Logger.w("MediaRecoder", "already stopped!");
            return;
        }
        synchronized (lock) {
            if (screenRecorder != null) {
                screenRecorder.stopProjection();
            }
            if (microphoneCapture != null) {
                // The listener is detached before stopping.
                microphoneCapture.setAudioListener(null);
                microphoneCapture.stop();
            }
            // The projection is stopped and cleared, so a later start needs a fresh consent result
            // through onActivityResult.
            if (mediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection.stop();
                mediaProjection = null;
            }
            started = false;
        }
    }

    /**
     * Given to ScreenRecorder in the constructor. Each virtual display state change is passed to
     * the engine listener when one is set.
     */
    private VirtualDisplay.Callback displayCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
            Logger.w("MediaRecoder", "VirtualDisplayCallback onPaused ");
            if (eventListener != null) {
                eventListener.onPaused();
            }
        }

        @Override
        public void onResumed() {
            Logger.w("MediaRecoder", "VirtualDisplayCallback onResumed ");
            if (eventListener != null) {
                eventListener.onResumed();
            }
        }

        @Override
        public void onStopped() {
            Logger.w("MediaRecoder", "VirtualDisplayCallback onStopped ");
            if (eventListener != null) {
                eventListener.onStopped();
            }
        }
    };
}
