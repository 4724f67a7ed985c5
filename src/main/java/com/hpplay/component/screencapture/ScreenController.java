/*
 * Drives screen mirroring by sizing the capture, building a video encoder through CodecUtils, and
 * starting a FrameDrawTask on its own thread. The task's EGL start callback then creates the
 * MediaProjection virtual display that draws into the encoder surface, and an audio encoder runs
 * alongside. In external-video mode, projection is skipped and caller-supplied frames go to an
 * ExternalVideoDataEncoder instead. Size changes, expansion-screen switches and projection stops
 * are all funneled through MSG_RESET_ENCODER on a main-looper handler, which recomputes the size,
 * drops the draw task, rebuilds the codec and restarts drawing. mWidth/mHeight, isRunning and
 * isReStartEncoder are the state shared across these paths.
 */
package com.hpplay.component.screencapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.hpplay.component.common.ParamsMap;
import com.hpplay.component.common.screencupture.IScreenCapture;
import com.hpplay.component.common.screencupture.IScreenCaptureCallbackListener;
import com.hpplay.component.common.utils.CLog;
import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.component.screencapture.encode.AudioEncoder;
import com.hpplay.component.screencapture.encode.AudioPcmEncoder;
import com.hpplay.component.screencapture.encode.AudioRecordEncoder;
import com.hpplay.component.screencapture.encode.CodecUtils;
import com.hpplay.component.screencapture.encode.ExternalVideoDataEncoder;
import com.hpplay.component.screencapture.encode.FrameDrawTask;
import com.hpplay.component.screencapture.encode.MediaEncoder;
import com.hpplay.component.screencapture.encode.MyImageAvailableListener;
import com.hpplay.component.screencapture.encode.VideoCallbackEncoder;
import com.hpplay.component.screencapture.encode.VideoEncoder;
import com.hpplay.component.screencapture.expansion.ScreenCastDisplayListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc Screen capture controller
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenController extends IScreenCapture {
    private static final String TAG = "ScreenController";
    /**
     * @field 重新启动任务
     */
    public static final int MSG_RESET_ENCODER = 101;
    /**
     * @field 停止回调
     */
    public static final int MSG_ON_STOP_CALLBACK = 100;
    /**
     * Filled from the default display in init; its densityDpi is the fallback used when
     * mDisplayDpi is still 0 at display creation.
     */
    private DisplayMetrics mMetrics = new DisplayMetrics();
    private VirtualDisplay mVirtualDisplay;
    private MediaProjection mMediaProjection;
    private MediaEncoder mMediaEncoder;
    private Context mContext;
    private AudioEncoder mAudioEncoder;

    private MyImageAvailableListener mImageAvailableListener;
    /**
     * Encode size handed to the codec, draw task and virtual display; these defaults hold until
     * setResolution or calcuDirectionSize replace them.
     */
    private int mWidth = 1920;
    private int mHeight = 1080;
    /**
     * Default bitrate passed to initScreenCaptrueCodec; setBitRate changes it for the next codec
     * and pushes it to the live one.
     */
    private int mBitRate = 7340032;
    private int mFrameRate = 60;
    private int mFrameInterval = 5;
    private CodecUtils mCodecUtils;
    /**
     * Set when a reset message is handled and cleared at the end of createCaptureDisplay. While
     * set, stopEncoder resets the old encoder before releasing it, and createCaptureDisplay skips
     * the non-expansion onStart callback so a restart is not reported as a new start.
     */
    private AtomicBoolean isReStartEncoder = new AtomicBoolean();
    /**
     * With its initial value true, startDrawTask takes the GL path and the virtual display is only
     * created once FrameDrawTask reports its surface.
     */
    private boolean isUseGlSurface = true;
    /**
     * Virtual display flags. setExpansionScreenInfo switches this to PRESENTATION, and
     * createCaptureDisplay turns PRESENTATION back into PUBLIC whenever the expansion screen is
     * not active.
     */
    private int mSourceFlag = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    private int mDisplayDpi = 0;
    private String mEncodeType = "video/avc";
    private boolean isExternalVideo = false;
    private boolean isFullScreen = false;
    private String mMirrorMode = "game";
    private boolean isSubmix;
    private com.hpplay.component.screencapture.expansion.ScreenCastDisplayListener screenCastDisplayListener;
    public DisplayManager mDisplayManager;
    private IScreenCaptureCallbackListener mCallbackListener;
    private boolean isExpansionScreen;
    private int mSourceWidth;
    private int mSourceHeight;
    private boolean isVerticalScreen;
    /**
     * Aspect factors used for portrait widths; init scales the 16 and 9 by source/standard ratio,
     * e.g. source 2340x1080 against standard 1920x1080 gives wPercent 19.5 and hPercent 9.
     */
    private float wPercent = 16;
    private float hPercent = 9;
    private boolean isDirectly;
    /**
     * Short side given to setResolution in direct mode, restored as the height when direct mode
     * returns to landscape.
     */
    private int mDirectShortSide;
    /**
     * Filled by adjustStandradSize; the cap that landscape sizes are clamped to and the portrait
     * height in non-direct mode.
     */
    private int STANDARD_HEIGHT;
    private int STANDARD_WIDTH;
    private boolean isRunning = false;
    private MediaProjectionCallback mMediaProjectionCallback;
    private FrameDrawTask mDrawTask;
    /**
     * Reset to 0 by startCapture; MediaProjectionCallback.onStop counts restarts against it.
     */
    public int mRetryCount;
    private Thread mDrawTaskThread;
    /**
     * Bound to the main looper, so resets and stop callbacks run on the main thread. It is also
     * handed to the encoders and used as the callback handler for the virtual display and
     * projection.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_RESET_ENCODER == msg.what) {
                // Set before anything else so stopEncoder inside initCodec resets the old encoder
                // and the display recreated later does not fire onStart again.
                isReStartEncoder.set(true);
                // initCaptureSize returns early for expansion screens, so that mode recomputes the
                // size directly in landscape orientation.
                if (isExpansionScreen) {
                    calcuDirectionSize(false);
                } else {
                    initCaptureSize();
                }
                // The old draw task was built around the previous codec's mSurface, so it is
                // released before initCodec replaces that codec.
                stopDrawTask();
                boolean b = initCodec();
                if (b) {
                    // The new task's EGL onStart calls createCaptureDisplay, which rebuilds the
                    // projection and virtual display on the new surface.
                    startDrawTask();
                } else {
                    CLog.i(TAG, "MSG_RESET_ENCODER error ");
                }
            } else if (MSG_ON_STOP_CALLBACK == msg.what) {
                // Reports a plain (non-expansion) stop to the listener on the main thread.
                if (mCallbackListener != null)
                    mCallbackListener.onStop(0);
            }
        }
    };
    public boolean mVdIsPause;
    private VirtualDisplayCallback mVirtualDisplayCallback;
    private ExternalVideoDataEncoder mExternalDataEncoder;
    private Intent mMediaProjectionIntent;
    /**
     * onStart hands over the surface FrameDrawTask reads from; only then is the virtual display
     * created to draw into it. onStop marks capture as no longer running.
     */
    private FrameDrawTask.IEglPrepareListener mEglPrepareListener = new FrameDrawTask.IEglPrepareListener() {
        @Override
        public void onStart(Surface surface) {
            CLog.i(TAG, "FrameDrawTask onStart");
            createCaptureDisplay(surface);
        }

        @Override
        public void onStop() {
            CLog.i(TAG, "encoder exit");
            isRunning = false;
        }
    };

    @Override
    public void init(Context context, ParamsMap config) {
        // The param is read through toString and Boolean.valueOf, so anything other than a
        // case-insensitive "true" means false.
        isExternalVideo = Boolean.valueOf(config.getParam(KEY_EXTERNAL_VIDEO, false).toString());
        mContext = context;
        // Only projection mode builds CodecUtils, the display listener and the display services;
        // in external mode they stay null.
        if (!isExternalVideo) {
            mCodecUtils = new CodecUtils();
            isSubmix = Boolean.valueOf(config.getParam(KEY_SUBMIX_AUTH, false).toString());
            screenCastDisplayListener = new ScreenCastDisplayListener(this);
            WindowManager windowsManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            mDisplayManager = (DisplayManager) mContext
                    .getSystemService(Context.DISPLAY_SERVICE);
            windowsManager.getDefaultDisplay().getMetrics(mMetrics);
            try {
                // The returned pair is sorted so the larger value becomes mSourceWidth, giving a
                // landscape source size whatever the current rotation, e.g. {1080, 2340} gives
                // 2340x1080.
                int[] ints = (int[]) ModuleLinker.getInstance().callMethod("EF9BCB2ED01D523E8A05045BE0B51103", context);
                boolean isHorizontal = ints[0] > ints[1];
                mSourceWidth = isHorizontal ? ints[0] : ints[1];
                mSourceHeight = isHorizontal ? ints[1] : ints[0];
                adjustStandradSize();
                wPercent = ((float) mSourceWidth / (float) STANDARD_WIDTH) * 16f;
                hPercent = ((float) mSourceHeight / (float) STANDARD_HEIGHT) * 9f;
                CLog.w(TAG, "w=========" + ints[0] + "h==========" + ints[1] + "  wPercent " + wPercent + " hPercent " + hPercent);
            } catch (Exception e) {
                CLog.w(TAG, e);
            }
        }
    }


    @Override
    public void setFrameInterval(int frameInterval) {
        // Only read when initCodec builds the next codec.
        mFrameInterval = frameInterval;
    }


    @Override
    public void setResolution(int width, int height, boolean isDirectly) {
        // Direct mode sets the encode size outright; otherwise the values become the source size
        // used by calcuDirectionSize's landscape branch, and the standard size is recomputed when
        // initCaptureSize next runs.
        this.isDirectly = isDirectly;
        if (isDirectly) {
            mWidth = width;
            mHeight = height;
            mDirectShortSide = Math.min(width, height);
        } else {
            mSourceWidth = width;
            mSourceHeight = height;
        }
    }

    public boolean isExternalVideo() {
        return isExternalVideo;
    }

    @Override
    public void resize(boolean isVerticalScreen) {
        // Full-screen and expansion modes keep their size. Without a draw task, or while it is
        // paused, nothing is recomputed.
        if (isFullScreen || isExpansionScreen) {
            return;
        }
        CLog.i(TAG, "resize  w and h " + mWidth + " " + mHeight);
        if (mDrawTask != null && !mDrawTask.isPauseEncoder()) {
            calcuDirectionSize(isVerticalScreen);
            // The new size only takes effect when the posted reset message is handled on the main
            // thread.
            resetEncoder();
        }
    }

    /**
     * Picks the cap for the source size. Width of 1920 or more gives 1920x1080, width exactly 1280
     * gives 1280x720, height above 1080 gives 1920x1080, and anything else keeps the source.
     * Examples: 2400x1080 gives 1920x1080, 1600x1200 gives 1920x1080, 1440x900 stays 1440x900.
     */
    private void adjustStandradSize() {
        if (mSourceWidth >= 1920) {
            STANDARD_WIDTH = 1920;
            STANDARD_HEIGHT = 1080;
        } else if (mSourceWidth == 1280) {
            STANDARD_WIDTH = 1280;
            STANDARD_HEIGHT = 720;
        } else if (mSourceHeight > 1080) {
            STANDARD_HEIGHT = 1080;
            STANDARD_WIDTH = 1920;
        } else {
            STANDARD_WIDTH = mSourceWidth;
            STANDARD_HEIGHT = mSourceHeight;
        }
        CLog.i(TAG, "standard size ==> " + STANDARD_WIDTH + "  " + STANDARD_HEIGHT);
    }

    /**
     * Sets mWidth/mHeight for the requested orientation from either the direct size or the source
     * and standard sizes.
     */
    private void calcuDirectionSize(boolean isVerticalScreen) {
        if (isDirectly) {
            int height = mHeight;
            int width = mWidth;
            // Portrait in direct mode only acts if the size is still landscape. It swaps the sides
            // and recomputes the width from the aspect factors, rounded down to a multiple of 16.
            // With factors 16 and 9, 1920x1080 becomes 1072x1920, since (1920/16)*9 = 1080 and
            // 1080/16*16 = 1072.
            if (isVerticalScreen) {
                if (height < width) {
                    mWidth = height;
                    mHeight = width;
                    mWidth = (int) ((mHeight / wPercent) * hPercent) / 16 * 16;
                }
            } else {
                // Landscape in direct mode swaps the sides back and restores the short side that
                // was set. No aspect recalculation is done.
                if (height > width) {
                    mHeight = mDirectShortSide;
                    mWidth = height;
                }
            }
            // Direct mode returns here, before the size log below.
            return;
        } else {
            if (isVerticalScreen) {
                // Example: standard height 1080 with factors 19.5 and 9 gives (1080/19.5)*9 = 498,
                // rounded down to 496, so the encode size is 496x1080.
                mHeight = STANDARD_HEIGHT;
                mWidth = (int) ((mHeight / wPercent) * hPercent) / 16 * 16;
            } else {
                // A source within the standard cap is kept exactly when it is 1920x1080 or
                // 1280x720, otherwise each side is rounded down to a multiple of 16 (1440x900
                // becomes 1440x896). A larger source is clamped to the standard size.
                if (mSourceWidth <= STANDARD_WIDTH && mSourceHeight <= STANDARD_HEIGHT) {
                    if ((mSourceHeight == 1080 && mSourceWidth == 1920) || (mSourceHeight == 720 && mSourceWidth == 1280)) {
                        mWidth = mSourceWidth;
                        mHeight = mSourceHeight;
                    } else {
                        mHeight = (int) (mSourceHeight / 16f) * 16;
                        mWidth = (int) (mSourceWidth / 16f) * 16;
                    }
                } else {
                    mWidth = STANDARD_WIDTH;
                    mHeight = STANDARD_HEIGHT;
                }
            }
        }
        CLog.i(TAG + " rls", " in run  w " + mWidth + " h  " + mHeight);
    }

    @Override
    public void setBitRate(final int bitRate) {
        CLog.i(TAG, "setBitRate " + bitRate);
        // Stored at once for getBitrate and the next codec; the live codec gets it 600 ms later on
        // the main thread, read at that moment so the latest value wins.
        mBitRate = bitRate;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCodecUtils != null) {
                        mCodecUtils.setBitrateValue(mBitRate);
                    }
                }
            }, 600);
        }
    }

    @Override
    public void setAudioSwitch(int type, int recorderType) {
        if (mAudioEncoder != null) {
            mAudioEncoder.stopTask();
        }
        if (type == IScreenCapture.SWITCH_TYPE_EXTERNAL_AUDIO) {
            mAudioEncoder = new AudioPcmEncoder();
        } else if (type == IScreenCapture.SWITCH_TYPE_CAPTURE_AUDIO) {
            mAudioEncoder = new AudioRecordEncoder(mContext, isSubmix);
        } else {
            return;
        }
        mAudioEncoder.setAudioCallbackListener(mCallbackListener);
        mAudioEncoder.setAudioDataType(recorderType);
        // If capture is not running yet, startCapture starts this encoder later.
        if (isRunning()) {
            mAudioEncoder.start();
        }
    }

    @Override
    public void setFrameRate(int frameRate) {
        CLog.i(TAG, "setFrameRate " + frameRate);
        if (mHandler != null) {
            // Stored at once for the next draw task; the current task gets the latest value 300 ms
            // later on the main thread.
            mFrameRate = frameRate;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDrawTask != null) {
                        mDrawTask.setFrameRate(mFrameRate);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void screenShot(String filePath, int taskId) {
        // Without a draw task the screenshot request is dropped.
        if (mDrawTask != null) {
            mDrawTask.screenshot(filePath, taskId);
        }
    }

    @Override
    public void screenRecord(String path) {
    }

    @Override
    public void setExpansionScreenInfo(Activity activity, View expansionView) {
        // The existing listener is quit first, whichever branch follows.
        if (screenCastDisplayListener != null) {
            screenCastDisplayListener.quit(false);
        }
        // Both arguments present switches to expansion mode. This uses the presentation flag and
        // registers the display listener; the null handler means callbacks use the calling
        // thread's looper.
        if (activity != null && expansionView != null) {
            isExpansionScreen = true;
            mSourceFlag = DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
            if (mDisplayManager != null) {
                mDisplayManager.registerDisplayListener(screenCastDisplayListener, null);
            }
            if (screenCastDisplayListener != null) {
                screenCastDisplayListener.setExpansionScreen(activity, expansionView);
            }
        } else {
            // Any other combination leaves expansion mode and stops listening for displays; errors
            // from unregistering are only logged.
            try {
                isExpansionScreen = false;
                if (mDisplayManager != null) {
                    mDisplayManager.unregisterDisplayListener(screenCastDisplayListener);
                }
            } catch (Exception e) {
                CLog.w(TAG, e);
            }

        }
    }

    @Override
    public void switchExpansionScreen(boolean isExpansion) {
        // Leaving an active expansion screen is reported to the listener as stop code 1.
        if (isExpansionScreen && !isExpansion) {
            mCallbackListener.onStop(1);
        }
        isExpansionScreen = isExpansion;
        if (!isExpansion) {
            if (screenCastDisplayListener != null) {
                screenCastDisplayListener.quit(true);
                screenCastDisplayListener.dissmiss();
            }
        }
        // A running capture is rebuilt so the display is recreated for the new mode.
        if (isRunning()) {
            resetEncoder();
        }
    }


    @Override
    public void setFullScreenMode(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void setMirrorMode(String mirrorMode) {
        mMirrorMode = mirrorMode;
        if (mDrawTask != null) {
            mDrawTask.setMirrorType(mMirrorMode);
        }
    }

    @Override
    public void setFrameCallbackListener(IScreenCaptureCallbackListener callback) {
        mCallbackListener = callback;
        if (mExternalDataEncoder != null) {
            mExternalDataEncoder.setCallbackListener(callback);
        }
    }

    @Override
    public void pauseEncoder() {
        if (mAudioEncoder != null) {
            mAudioEncoder.audioPause();
        }
        // The previous orientation is kept because initCaptureSize may change isVerticalScreen and
        // the size.
        boolean verticalScreen = this.isVerticalScreen;
        initCaptureSize();
        // An orientation change posts a reset to encode at the new size instead of pausing.
        // Full-screen and expansion modes never change orientation here, so they always pause.
        if (verticalScreen != isVerticalScreen) {
            resetEncoder();
        } else {
            if (mDrawTask != null) {
                mDrawTask.pauseEncoder(true);
            }
        }

    }

    @Override
    public boolean isSupportEncodeType(String type) {
        return CodecUtils.isSupportEncodeType(type);
    }

    @Override
    public void setVideoEncodeType(String type) {
        mEncodeType = type;
    }


    @Override
    public void resumeEncoder() {
        // Video resumes before audio, the reverse of pauseEncoder.
        if (mDrawTask != null) {
            mDrawTask.pauseEncoder(false);
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.audioResume();
        }

    }

    @Override
    public void resetEncoder() {
        if (mAudioEncoder != null) {
            // Audio is resumed right away, while the video rebuild waits for the posted message on
            // the main looper.
            mAudioEncoder.audioResume();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_RESET_ENCODER);
        }
    }

    @Override
    public void updatePCMData(int type, int sampleRate, int channelCount, byte[] bytes, int offset, int length) {
        // PCM data is dropped while no audio encoder exists.
        if (mAudioEncoder != null) {
            mAudioEncoder.updatePCMData(type, sampleRate, channelCount, bytes, offset, length);
        }
    }

    @Override
    public void updateVideoData(byte[] data, int offset, int length) {
        // Frames are dropped until startCapture has built the external encoder.
        if (mExternalDataEncoder != null) {
            mExternalDataEncoder.updateVideoData(data, offset, length);
        }
    }

    @Override
    public void setCaptrueSource(int sourceFlag) {
        // Read when createCaptureDisplay next runs, where PRESENTATION is replaced by PUBLIC
        // outside expansion mode.
        this.mSourceFlag = sourceFlag;
    }

    @Override
    public void setDisplayDpi(int dpi) {
        // 0 makes createCaptureDisplay fall back to the display metrics density.
        mDisplayDpi = dpi;
    }

    @Override
    public void setSampleRate(int sampleRate) {
        // This and the next two setters only reach the current audio encoder; calls made while
        // none exists have no effect.
        if (mAudioEncoder != null) {
            mAudioEncoder.setSampleRate(sampleRate);
        }
    }

    @Override
    public void setChannelMode(int channel) {
        if (mAudioEncoder != null) {
            mAudioEncoder.setChannelMode(channel);
        }
    }

    @Override
    public void setEncodeFormat(int encodeFormat) {
        if (mAudioEncoder != null) {
            mAudioEncoder.setEncodeFormat(encodeFormat);
        }
    }

    @Override
    public boolean startCapture(Intent mediaProjection) {
        mRetryCount = 0;
        if (isExternalVideo) {
            if (mExternalDataEncoder != null)
                mExternalDataEncoder.release();
            // External mode forces full-screen so initCaptureSize and resize keep the size
            // untouched.
            isFullScreen = isExternalVideo;
            mExternalDataEncoder = new ExternalVideoDataEncoder();
            mExternalDataEncoder.setCallbackListener(mCallbackListener);
            mExternalDataEncoder.start();
            return true;
        } else {
            // The intent is kept because createCaptureDisplay builds a new projection from it on
            // every start and restart.
            this.mMediaProjectionIntent = mediaProjection;
            if (this.mMediaProjectionIntent == null) {
                CLog.w(TAG, "mMediaProjection is null");
                return false;
            }
            initCaptureSize();
            if (!initCodec()) {
                CLog.w(TAG, "initCodec failed");
                return false;
            } else {
                // The virtual display is not created here but from the draw task's EGL onStart
                // once its surface is ready.
                startDrawTask();
            }

            // Audio starts only after video has been set up; a codec failure returns before audio
            // starts.
            if (mAudioEncoder != null) {
                mAudioEncoder.start();
            }
        }
        return true;
    }

    private void initCaptureSize() {
        try {
            // Full-screen and expansion modes keep the current size.
            if (isFullScreen || isExpansionScreen) {
                return;
            }
            adjustStandradSize();
            int[] ints = (int[]) ModuleLinker.getInstance().callMethod("EF9BCB2ED01D523E8A05045BE0B51103", mContext);
            // The current display pair decides orientation: portrait when the first value is
            // smaller than the second.
            isVerticalScreen = ints[0] < ints[1];
            calcuDirectionSize(isVerticalScreen);
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
    }

    @Override
    public boolean stopCapture() {
        try {
            // External mode only releases its encoder; the projection state is left alone.
            if (isExternalVideo) {
                if (mExternalDataEncoder != null) {
                    mExternalDataEncoder.release();
                }
                return true;
            }
            // Cleared first so isRunning() reports false during teardown, e.g. setAudioSwitch will
            // not start a new encoder.
            isRunning = false;
            if (mCallbackListener != null) {
                mCallbackListener.onStop(isExpansionScreen ? 1 : 0);
            }
            // Teardown order is video encoder, draw task, audio, projection, then the display
            // listener. Any exception stops the sequence and returns false.
            stopEncoder();
            stopDrawTask();
            if (mAudioEncoder != null) {
                mAudioEncoder.stopTask();
            }
            stopProjection();
            screenCastDisplayListener.quit(true);
            mDisplayManager.unregisterDisplayListener(screenCastDisplayListener);
            return true;
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
        return false;
    }

    @Override
    public int getFps() {
        // The draw task's rate is preferred while it exists; otherwise the stored rate is
        // returned.
        if (mDrawTask != null) {
            return mDrawTask.getFrameRate();
        }
        return mFrameRate;
    }

    @Override
    public int getBitrate() {
        return mBitRate;
    }

    @Override
    public String getMirrorMode() {
        return mMirrorMode;
    }

    @Override
    public String getResolution() {
        // Formatted as width*height, e.g. "1920*1080".
        return mWidth + "*" + mHeight;
    }

    public void clearMediaprojection(Object mediaProjection) {
        try {
            // getDeclaredFields only covers the runtime class itself, not its superclasses. The
            // first field named mContext there is nulled so the stopped projection no longer
            // references the Context; failures are only logged.
            Field[] fields = mediaProjection.getClass().getDeclaredFields();
            Field contextField = null;

            for (Field f : fields) {

                CLog.i(TAG, "name==" + f.getName());
                if (f.getName().equals("mContext")) {
                    contextField = f;
                    break;
                }

            }

            if (contextField != null) {
                CLog.i(TAG, "set contextField to null");
                contextField.setAccessible(true);
                contextField.set(mediaProjection, null);

            }
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    private boolean initCodec() {
        CLog.i(TAG, "initCodec start");
        try {
            // Releases any previous encoder and codec so each call starts from a fresh pair.
            stopEncoder();
            // From Android M the encoder is a VideoCallbackEncoder handed to the codec as its
            // MediaCodec.Callback. Older versions use a VideoEncoder started before the codec
            // exists, with no callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mMediaEncoder = new VideoCallbackEncoder(mCallbackListener, mCodecUtils, mHandler);
            } else {
                mMediaEncoder = new VideoEncoder(mCallbackListener, mCodecUtils, mHandler);
                mMediaEncoder.start();
            }
            MediaCodec.Callback callback = mMediaEncoder instanceof VideoCallbackEncoder
                    ? (MediaCodec.Callback) mMediaEncoder : null;
            CLog.i(TAG, "encode w and h " + mWidth + " " + mHeight);
            boolean isSuccess = mCodecUtils.initScreenCaptrueCodec(
                    mWidth, mHeight, mBitRate, mFrameRate, mFrameInterval, mEncodeType, callback);
            // A failed codec setup reports a prepare error and leaves isRunning unchanged.
            if (!isSuccess) {
                errorCallback(ScreenCaptureImpl.MIRROR_ERROR_PREPARE, MIRROR_ERROR_PREPARE_ENCODE);
                return false;
            }
            isRunning = true;
            // RGB output attaches an image listener to the codec at the current encode size.
            if (TextUtils.equals(mEncodeType, ENCODE_TYPE_RGB)) {
                mImageAvailableListener = new MyImageAvailableListener(mWidth, mHeight, mCallbackListener);
                mCodecUtils.setImageAvailableListener(mImageAvailableListener);
            }
        } catch (Exception e) {
            CLog.w(TAG, e);
            return false;
        }
        CLog.i(TAG, "initCodec end");
        return true;
    }

    private void stopEncoder() {
        CLog.i(TAG, "stopEncoder");
        // During a restart the old encoder is reset before release.
        if (isReStartEncoder.get()) {
            if (mMediaEncoder != null)
                mMediaEncoder.resetEncoder();
        }
        if (mMediaEncoder != null) {
            mMediaEncoder.release();
            mMediaEncoder = null;
        }
        if (mCodecUtils != null) {
            mCodecUtils.releaseEncoder();
        }
        CLog.i(TAG, " Surface stopTask ");
    }

    private void stopProjection() {
        // The virtual display is released, but the reference is kept.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        // The callback is unregistered before stop() so the stop does not reach
        // MediaProjectionCallback and trigger a restart.
        if (mMediaProjection != null && mMediaProjectionCallback != null) {
            mMediaProjection.unregisterCallback(mMediaProjectionCallback);
            mMediaProjection.stop();
            clearMediaprojection(mMediaProjection);
            mMediaProjection = null;
        }
    }

    public void startDrawTask() {
        CLog.i(TAG, " ----->> startDrawTask ");
        // A previous draw task is stopped first. The new task renders at the current size and
        // frame rate into the codec's mSurface on its own thread, and its EGL onStart leads to
        // createCaptureDisplay.
        if (isUseGlSurface) {
            if (mAudioEncoder != null) {
                mAudioEncoder.setAudioCallbackListener(mCallbackListener);
            }
            if (mDrawTask != null) {
                stopDrawTask();
            }
            mDrawTask = new FrameDrawTask(mWidth, mHeight, mCodecUtils.mSurface, mFrameRate);
            mDrawTask.setIEglPrepareListener(mEglPrepareListener);
            mDrawTask.setCallbackListener(mCallbackListener);
            mDrawTask.setMirrorType(mMirrorMode);
            mDrawTaskThread = new Thread(mDrawTask);
            mDrawTaskThread.start();
        } else {
            // Without GL, the virtual display draws straight into the codec surface.
            createCaptureDisplay(mCodecUtils.mSurface);
        }
    }

    /**
     * Synchronized because both the reset handler and stopCapture call it. The task is released
     * before its thread is interrupted.
     */
    public synchronized void stopDrawTask() {
        if (mDrawTask != null) {
            mDrawTask.release();
            mDrawTask = null;
        }
        if (mDrawTaskThread != null) {
            mDrawTaskThread.interrupt();
            mDrawTaskThread = null;
        }
    }

    public void createCaptureDisplay(Surface surface) {
        try {
            // Expansion mode drops the display callback and keeps its presentation flag; otherwise
            // a leftover PRESENTATION flag is turned back into PUBLIC.
            mVirtualDisplayCallback = new VirtualDisplayCallback(this);
            if (isExpansionScreen) {
                mVirtualDisplayCallback = null;
                CLog.i(TAG, "----------------------------------------create expansion screen capture");
            } else if (mSourceFlag == DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION) {
                mSourceFlag = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
            }
            if (mDisplayDpi == 0) {
                mDisplayDpi = mMetrics.densityDpi;
            }
            // Any previous projection and display are torn down before a new projection is
            // obtained from the stored intent.
            stopProjection();
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mMediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mMediaProjectionIntent);
            CLog.i(TAG, "mWidth: " + mWidth + " mHeight: " + mHeight + " mDpi: " + mMetrics.densityDpi + " mSourceFlag " + mSourceFlag);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenController-display", mWidth, mHeight,
                    mDisplayDpi, mSourceFlag, surface, mVirtualDisplayCallback, mHandler);
            mMediaProjectionCallback = new MediaProjectionCallback(this);
            mMediaProjection.registerCallback(mMediaProjectionCallback, mHandler);
            // onStart reports only first starts, not restarts, with code 0. For expansion screens
            // it is always reported, with code 1.
            if ((mCallbackListener != null && !isReStartEncoder.get()) || isExpansionScreen) {
                mCallbackListener.onStart(isExpansionScreen ? 1 : 0);
            }
            // Cleared even when onStart was skipped, so the next reset starts from a clean flag.
            isReStartEncoder.set(false);
        } catch (Exception e) {
            CLog.w(TAG, e);
            // Any failure while creating the projection or display is reported as a prepare error.
            errorCallback(IScreenCapture.MIRROR_ERROR_PREPARE, MIRROR_ERROR_PREPARE_ENCODE);
        }
    }

    private void errorCallback(int whatType, int error) {
        // The error code is sent as a string through onInfo.
        if (mCallbackListener != null) {
            mCallbackListener.onInfo(whatType, String.valueOf(error));
        }
    }

    /**
     * Holds the controller weakly so the system-held projection callback does not keep it alive.
     */
    private static class MediaProjectionCallback extends
            android.media.projection.MediaProjection.Callback {

        private WeakReference<ScreenController> mReference;

        public MediaProjectionCallback(ScreenController controller) {
            mReference = new WeakReference<ScreenController>(controller);
        }


        @Override
        public void onStop() {
            CLog.i(TAG, " MediaProjectionCallback onStop");
            if (mReference == null) {
                CLog.i(TAG, "onResumed mReference is null");
                return;
            }
            // While capture is running, the first three stops each post a reset. Retries 0, 1 and
            // 2 restart; the next stop marks capture stopped, and only startCapture resets the
            // count.
            if (mReference.get().isRunning() && mReference.get().mRetryCount < 3) {
                CLog.i(TAG, "MediaProjectionCallback onStop restart encoder");
                mReference.get().mRetryCount++;
                mReference.get().resetEncoder();
            } else {
                mReference.get().isRunning = false;

            }
        }
    }
}
