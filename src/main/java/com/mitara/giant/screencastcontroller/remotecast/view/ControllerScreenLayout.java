/*
 * Hosts a screen-cast view: a frame holding a SurfaceView, plus a volume slider, a column of
 * control buttons, a float button and a loading bar, all inflated from one layout. Construction
 * reads the display size, binds the views, gives the frame and surface ids, then picks a wide or
 * narrow arrangement by the display aspect ratio and sizes the frame to the source aspect. Touches
 * on the surface go to the AbsController set through setController, when one is set.
 * dispatchTouchEvent also watches for single-finger swipes that start at the frame's left or right
 * edge and sends them as toggle commands. In the narrow arrangement the float button slides and
 * fades the hidden panels in and out.
 */
package com.mitara.giant.screencastcontroller.remotecast.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.giantoslib.common.utils.utils.ViewUtil;
import com.mitara.giant.screencastcontroller.CastSessionInfo;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.cast.control.AbsController;
import com.mitara.giant.screencastcontroller.remotecast.sound.BrightnessSoundView;
import com.mitara.giant.screencastcontroller.remotecast.sound.VerticalSeekBar;
import com.mitara.giant.screencastcontroller.remotecast.utils.DialogHelperUtil;

import smartisan.util.Utils;

public class ControllerScreenLayout extends ConstraintLayout {
    /**
     * Width in dp of the edge bands, along the left, right and top of the frame, where a
     * touch-down counts as an edge gesture.
     */
    private static final int SWIPE_START_THRESHOLD_DP = 10;
    /**
     * Raw pixels, not scaled by density, that the pointer must travel away from its edge before a
     * swipe is sent.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD_PX = 15;
    /**
     * Compared with the difference of two MotionEvent event times, which are milliseconds; a
     * gesture held this long or longer can no longer fire a swipe.
     */
    private static final long SWIPE_TIMEOUT_MS = (long)120000000;
    private static final String TAG = "ControllerScreenLayout";

    public FrameLayout mFrameLayout;
    public SurfaceView mSurfaceView;

    /**
     * Set from the display size in initView, not from the surface's own measured size.
     */
    private float surfaceHeight, surfaceWidth;

    private int mTenDpInPx;
    private Point mDisplaySize;

    public BrightnessSoundView mVolume;
    public AppCompatImageView mFloatButton;
    public ContentLoadingProgressBar mContentLoading;
    private View mControlLayout;

    private double mDownX;
    private double mDownY;
    private long mDownTime;
    private boolean mSwipeFireable;
    private boolean isProcessing = false;

    private AbsController mController;

    /**
     * Source video size used only as an aspect ratio for the frame width; with these values the
     * ratio is 1920/1080 ≈ 1.78.
     */
    private int sourceWidth = 1920, sourceHeight = 1080;

    private ObjectAnimator mVolumeAnimator;
    private ObjectAnimator mVolumeAlphaAnimator;
    private ObjectAnimator mContrlLayoutAnimator, mContrlLayoutAlphaAnimator;

    public static final int INT_1 = 1;
    public static final int INT_10 = 10;
    public static final int INT_12 = 12;
    public static final int INT_36 = 36;
    public static final int DURATION_100 = 100;
    public static final int DURATION_300 = 300;
    public static final int DURATION_400 = 400;
    public static final float FLOAT_0_25 = 0.25f;
    public static final float FLOAT_0_1 = 0.1f;
    public static final float FLOAT_0_42 = 0.42f;

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    public float getSurfaceWidth() {
        return surfaceWidth;
    }

    public float getSurfaceHeight() {
        return surfaceHeight;
    }

    public BrightnessSoundView getmVolume() {
        return mVolume;
    }

    public View getmControlLayout() {
        return mControlLayout;
    }

    public AppCompatImageView getmFloatButton() {
        return mFloatButton;
    }

    public ControllerScreenLayout(@NonNull Context context) {
        this(context, null);
    }

    public ControllerScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ControllerScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this layout as root must come before initView, which looks up every child
        // by id.
        LayoutInflater.from(getContext()).inflate(R.layout.sc_activity_client, this);
        initView();
    }

    private void initView() {
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Ten dp in pixels, used by the down-event inner-region test; onInputEvent computes the
        // same distance again from display density.
        mTenDpInPx = Utils.dipTopx(getContext().getApplicationContext(), SWIPE_START_THRESHOLD_DP);
        mDisplaySize = new Point();
        systemService.getDefaultDisplay().getSize(mDisplaySize);

        surfaceWidth = mDisplaySize.x;
        surfaceHeight = mDisplaySize.y;
        mFrameLayout = findViewById(R.id.frame_container);
        mSurfaceView = findViewById(R.id.surfaceView);
        mSurfaceView.setOnTouchListener(onTouchListener);
        // Keeps the screen awake for as long as the surface is shown.
        mSurfaceView.getHolder().setKeepScreenOn(true);

        // Called for its side effects, not its return value: it makes the frame visible and sets
        // the frame and surface ids. smallScreen and bigScreen anchor constraints to
        // mFrameLayout.getId(), so this call must come before them.
        createDisplayInfo();

        mControlLayout = findViewById(R.id.control_layout);
        mFloatButton = findViewById(R.id.float_button);
        mVolume = findViewById(R.id.seek_bar1);

        mContentLoading = findViewById(R.id.content_loading);

        onViewEvent();

        // Height available to the frame: display height minus 36 dp. For example, 1080 px at
        // density 3 gives 1080 − 108 = 972.
        int totalH = (int) (surfaceHeight - ViewUtil.INSTANCE.dp2px( getContext().getApplicationContext(), INT_36));
        // Wider than 1.8:1 counts as a wide display. For example, 2340×1080 is about 2.17 and
        // takes bigScreen, while 1920×1080 is about 1.78 and takes smallScreen.
        if (surfaceWidth / surfaceHeight > 1.8) {
            bigScreen(totalH);
        } else {
            smallScreen(totalH);
        }
    }

    public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
        // Adds to the holder's callbacks rather than replacing them, so each call registers one
        // more callback.
        mSurfaceView.getHolder().addCallback(callback);
    }

    public CastSessionInfo createDisplayInfo() {
        CastSessionInfo displayInfo = new CastSessionInfo();
        displayInfo.mSurfaceLayout = mFrameLayout;
        displayInfo.mSurfaceLayout.setVisibility(VISIBLE);
        // Uses the object's hash code as the view id, so the frame has an id the ConstraintLayout
        // constraints elsewhere in this class can refer to.
        displayInfo.mSurfaceLayout.setId(displayInfo.mSurfaceLayout.hashCode());
        displayInfo.mSurfaceView = mSurfaceView;
        // Display size in pixels as read in initView, passed on alongside the views.
        displayInfo.DisplaySizeX = mDisplaySize.x;
        displayInfo.DisplaySizeY = mDisplaySize.y;
        displayInfo.mSurfaceView.setId(displayInfo.mSurfaceView.hashCode());
        HLogger.tag(TAG).d(" mFrameLayout.createDisplayInfo()  " + displayInfo.mSurfaceView.hashCode());
        return displayInfo;
    }

    /**
     * Narrow arrangement: the slider and button column sit inside the frame's right and left
     * edges, start hidden, and the float button toggles both.
     */
    private void smallScreen(int totalH) {
        float ratio = sourceWidth * 1.0f / sourceHeight;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFrameLayout.getLayoutParams();
        // Frame width follows the source aspect from the available height. For example, 972 × 1.78
        // gives a width of 1728 px.
        layoutParams.width = (int) (totalH * ratio);
        mFrameLayout.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams volumeParams = (ConstraintLayout.LayoutParams) mVolume.getLayoutParams();
        volumeParams.rightMargin = ViewUtil.INSTANCE.dp2px( getContext().getApplicationContext(), INT_12);
        // Pins the slider's end to the frame's end, so it overlays the video 12 dp in from the
        // right edge.
        volumeParams.endToEnd = mFrameLayout.getId();
        mVolume.setLayoutParams(volumeParams);
        ConstraintLayout.LayoutParams controlParams = (ConstraintLayout.LayoutParams) mControlLayout.getLayoutParams();
        controlParams.leftMargin = ViewUtil.INSTANCE.dp2px( getContext().getApplicationContext(), INT_12);
        // Pins the button column's start to the frame's start, 12 dp in from the left edge.
        controlParams.startToStart = mFrameLayout.getId();
        mControlLayout.setLayoutParams(controlParams);
        mFloatButton.setVisibility(VISIBLE);
        mVolume.setVisibility(GONE);
        mControlLayout.setVisibility(GONE);
        // Each click starts both slide animations; each one decides from the panel's current
        // visibility whether to show or hide it.
        mFloatButton.setOnClickListener(view -> {
            startControlLayoutSlideAnim();
            startVolumeSlideAnim();
        });
    }

    /**
     * Wide arrangement: the slider sits 6 dp right of the frame and the buttons 6 dp left of it,
     * both always visible, so the float button is removed.
     */
    private void bigScreen(int totalH) {
        float ratio = sourceWidth * 1.0f / sourceHeight;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFrameLayout.getLayoutParams();
        layoutParams.width = (int) (totalH * ratio);
        mFrameLayout.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams volumeParams = (ConstraintLayout.LayoutParams) mVolume.getLayoutParams();
        volumeParams.leftMargin = ViewUtil.INSTANCE.dp2px( getContext().getApplicationContext(), 6f);
        volumeParams.startToEnd = mFrameLayout.getId();
        // Clears any end-to-end anchor from the inflated layout so only the start-to-end placement
        // beside the frame applies.
        volumeParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        mVolume.setLayoutParams(volumeParams);
        ConstraintLayout.LayoutParams controlParams = (ConstraintLayout.LayoutParams) mControlLayout.getLayoutParams();
        controlParams.rightMargin = ViewUtil.INSTANCE.dp2px( getContext().getApplicationContext(), 6f);
        controlParams.endToStart = mFrameLayout.getId();
        // Clears the start-to-start anchor so the column is placed only by its end against the
        // frame's start.
        controlParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
        mControlLayout.setLayoutParams(controlParams);
        mVolume.setVisibility(VISIBLE);
        mControlLayout.setVisibility(VISIBLE);
        mFloatButton.setVisibility(GONE);
    }

    private boolean onInputEvent(MotionEvent event) {
        // Multi-touch is never treated as an edge swipe and adds nothing to the dispatch result.
        if (event.getPointerCount() != 1) {
            return false;
        }

        double tensDpInPx =getResources().getDisplayMetrics().density * SWIPE_START_THRESHOLD_DP;
        // Converts to frame-local coordinates, so 0 is the frame's left edge and the frame width
        // is its right edge.
        double nowX = event.getAxisValue(MotionEvent.AXIS_X) - mFrameLayout.getX();
        double nowY = event.getAxisValue(MotionEvent.AXIS_Y) - mFrameLayout.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mSwipeFireable = true;
                mDownX = nowX;
                mDownY = nowY;
                mDownTime = event.getEventTime();
                // Marks downs in the top, left or right edge band of width tensDpInPx.
                if (mDownY < tensDpInPx || mDownX <= tensDpInPx || mDownX >= mFrameLayout.getWidth() - tensDpInPx) {
                    isProcessing = true;
                } else if (isProcessing) {
                    isProcessing = false;
                }

                // Raw x here is relative to this layout. For example, with the frame at x=100,
                // 1000 px wide and 10 dp = 30 px, downs from 130 to 1070 return false. Any other
                // down returns true, so dispatchTouchEvent reports the gesture as consumed
                // whatever the children did.
                if (event.getX() >= mFrameLayout.getX() + mTenDpInPx &&
                        event.getX() <= (mFrameLayout.getX() + mFrameLayout.getWidth() - mTenDpInPx)) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if ((event.getX() > mFrameLayout.getX())
                        && event.getX() < mFrameLayout.getX() + mFrameLayout.getWidth() && mSwipeFireable) {
                    // For a right-edge swipe, the down must lie in the right band of width
                    // tensDpInPx and the pointer must move more than 15 px left. For example, a
                    // 1000 px frame at density 3 has a 30 px band, so a down at x=980 fires once x
                    // drops below 965. mSwipeFireable is cleared after firing, so one gesture
                    // sends at most once.
                    if ((mDownX >= (mFrameLayout.getWidth() - tensDpInPx))
                            && nowX < mDownX - SWIPE_DISTANCE_THRESHOLD_PX
                            && ((event.getEventTime() - mDownTime) < SWIPE_TIMEOUT_MS)) {
                        isProcessing = false;
                        mController.sendToggleRight();
                        mSwipeFireable = false;
                    } else if (((mDownX <= tensDpInPx))
                            && nowX > mDownX + SWIPE_DISTANCE_THRESHOLD_PX
                            && ((event.getEventTime() - mDownTime) < SWIPE_TIMEOUT_MS)) {
                        // Mirror of the right-edge case: the down lies in the left band and the
                        // pointer has moved more than 15 px to the right, within the time limit.
                        isProcessing = false;
                        mController.sendToggleLeft();
                        mSwipeFireable = false;
                    }
                }
                // Once the time limit is reached, no swipe can fire for the rest of this gesture.
                if ((event.getEventTime() - mDownTime) >= SWIPE_TIMEOUT_MS) {
                    isProcessing = false;
                    mSwipeFireable = false;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isProcessing = false;
                // Moves the recorded down position far outside the frame until the next down
                // records a real one.
                mDownX = Integer.MAX_VALUE;
                return false;
        }
        return false;
    }

    /**
     * Installed on the SurfaceView. It sends every event, with the frame's current size, so the
     * controller can scale coordinates. Returning true makes the surface consume the whole gesture
     * even while no controller is set.
     */
    private View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HLogger.tag(TAG).d(" touch event: %s", event);
            if (mController != null) {
                mController.sendToggleTouch(event, mFrameLayout.getWidth(), mFrameLayout.getHeight());
            }
            return true;
        }
    };

    private void onViewEvent() {
        mVolume.setSeekChangeListener(new VerticalSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // Only slider moves the user makes are sent to the controller; progress set in
                // code is not.
                if (fromUser && mController != null) {
                    mController.sendToggleVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }
        });

        // Opens a confirm dialog instead of leaving at once.
        findViewById(R.id.bt_out).setOnClickListener(view -> showOutDialog());

        findViewById(R.id.bt_home).setOnClickListener(view -> {
            if (mController != null) {
                mController.sendToggleHome();
            }
        });

        findViewById(R.id.bt_screen).setOnClickListener(view -> {
            if (mController != null) {
                mController.sendToggleScreen();
            }
        });

        findViewById(R.id.bt_back).setOnClickListener(view -> {
            if (mController != null) {
                mController.sendToggleBack();
            }
        });
    }

    private void showOutDialog() {
        // The first listener dismisses the dialog and finishes the host, so this view must be
        // created with an Activity context or the cast fails. The second listener only dismisses
        // the dialog.
        DialogHelperUtil.getInstance().showDisconnectDialog(getContext(), R.string.sc_quit_check,
                R.string.sc_quit_message, R.string.sc_quit_negative, R.string.sc_quit_positive_msg,
                (di, which) -> {
                    DialogHelperUtil.getInstance().dismiss();
                    ((Activity) getContext()).finish();
                },
                (di, which) -> {
                    DialogHelperUtil.getInstance().dismiss();
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children, including the surface and its touch listener, get the event first; the
        // edge-swipe check runs after, on every event, whatever the children returned.
        boolean isProgressDispatch = super.dispatchTouchEvent(ev);
        // Reports the event consumed when either the edge check or the normal dispatch claims it.
        return onInputEvent(ev) || isProgressDispatch;
    }

    private void startControlLayoutSlideAnim() {
        int btnOriginX = ViewUtil.INSTANCE.dp2px(getContext(), INT_12);
        // Toggles: a GONE or INVISIBLE column is shown, a visible one is hidden.
        boolean show = mControlLayout.getVisibility() != VISIBLE;
        Interpolator interpolator;
        Interpolator alphaInterpolator;
        if (show) {
            // Showing slides in from 12 dp left of its resting place to 0 while fading from 0 to
            // 1.
            mContrlLayoutAnimator = ObjectAnimator.ofFloat(mControlLayout, "translationX",
                    -btnOriginX, 0);
            mContrlLayoutAlphaAnimator = ObjectAnimator.ofFloat(mControlLayout, "alpha", 0f, 1f);
            // 设置动画曲线
            interpolator = PathInterpolatorCompat.create(FLOAT_0_25, FLOAT_0_1, FLOAT_0_25, 1f);
            alphaInterpolator = PathInterpolatorCompat.create(FLOAT_0_25, FLOAT_0_1, FLOAT_0_25, 1f);
        } else {
            mContrlLayoutAnimator = ObjectAnimator.ofFloat(mControlLayout, "translationX", 0,
                    -btnOriginX);
            mContrlLayoutAlphaAnimator = ObjectAnimator.ofFloat(mControlLayout, "alpha", 1f, 0f);
            // 设置动画曲线
            interpolator = PathInterpolatorCompat.create(FLOAT_0_25, FLOAT_0_1, FLOAT_0_25, 1f);
            // Hiding uses a different fade curve from showing, while the slide curve is the same
            // in both directions.
            alphaInterpolator = PathInterpolatorCompat.create(FLOAT_0_42, 0, 1f, 1f);
        }
        mContrlLayoutAnimator.setInterpolator(interpolator);
        mContrlLayoutAnimator.setDuration(DURATION_400);

        mContrlLayoutAlphaAnimator.setDuration(DURATION_300);
        mContrlLayoutAlphaAnimator.setInterpolator(alphaInterpolator);

        AnimatorSet twoSet = new AnimatorSet();
        twoSet.addListener(new AnimatorListenerAdapter() {
            // Final visibility, fixed when the animation is built from the show flag.
            int visibleState = show ? VISIBLE : GONE;

            @Override
            public void onAnimationStart(Animator animation) {
                // The column must be visible from the first frame or the fade-in would not be
                // drawn.
                mControlLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mControlLayout.setVisibility(visibleState);
                // The float button's selected state tracks whether the panel ended up shown; a
                // cancel leaves it unchanged.
                mFloatButton.setSelected(visibleState == VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mControlLayout.setVisibility(visibleState);
            }
        });

        // A 100 ms animator that does nothing, used only as padding in the sequence.
        ValueAnimator v = ValueAnimator.ofFloat(0, ControllerScreenLayout.INT_1);
        v.setDuration(DURATION_100);
        AnimatorSet set = new AnimatorSet();
        // Hiding waits 100 ms, then fades for 300 ms; showing fades for 300 ms, then idles 100 ms.
        // Either way the alpha sequence lasts 400 ms, the same as the slide, so the set ends when
        // both finish.
        if (mControlLayout.getVisibility() == VISIBLE) {
            set.play(v).before(mContrlLayoutAlphaAnimator);
        } else {
            set.play(mContrlLayoutAlphaAnimator).before(v);
        }
        twoSet.playTogether(set, mContrlLayoutAnimator);
        twoSet.start();
    }

    private void startVolumeSlideAnim() {
        int btnOriginX = ViewUtil.INSTANCE.dp2px( getContext().getApplicationContext(), INT_12);
        // Same toggle as the control column, but for the slider.
        boolean show = mVolume.getVisibility() != VISIBLE;
        Interpolator interpolator;
        Interpolator alphaInterpolator;
        if (show) {
            // Slides from 12 dp right of its resting place, mirroring the button column on the
            // left.
            mVolumeAnimator = ObjectAnimator.ofFloat(mVolume, "translationX", btnOriginX, 0);
            mVolumeAlphaAnimator = ObjectAnimator.ofFloat(mVolume, "alpha", 0f, 1f);
            // 设置动画曲线
            interpolator = PathInterpolatorCompat.create(FLOAT_0_25, FLOAT_0_1, FLOAT_0_25, 1f);
            alphaInterpolator = PathInterpolatorCompat.create(FLOAT_0_25, FLOAT_0_1, FLOAT_0_25, 1f);
        } else {
            mVolumeAnimator = ObjectAnimator.ofFloat(mVolume, "translationX", 0, btnOriginX);
            mVolumeAlphaAnimator = ObjectAnimator.ofFloat(mVolume, "alpha", 1f, 0f);
            // 设置动画曲线
            interpolator = PathInterpolatorCompat.create(FLOAT_0_25, FLOAT_0_1, FLOAT_0_25, 1f);
            alphaInterpolator = PathInterpolatorCompat.create(FLOAT_0_42, 0, 1f, 1f);
        }
        mVolumeAnimator.setDuration(DURATION_400);
        mVolumeAnimator.setInterpolator(interpolator);

        mVolumeAlphaAnimator.setDuration(DURATION_300);
        mVolumeAlphaAnimator.setInterpolator(alphaInterpolator);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            int visibleState = show ? VISIBLE : GONE;

            @Override
            public void onAnimationStart(Animator animation) {
                mVolume.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets only visibility; unlike the control animation, this leaves the float
                // button's selected state alone.
                mVolume.setVisibility(visibleState);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mVolume.setVisibility(visibleState);
            }
        });


        ValueAnimator v = ValueAnimator.ofFloat(0, ControllerScreenLayout.INT_1);
        v.setDuration(DURATION_100);
        AnimatorSet set2 = new AnimatorSet();
        // Same 100 ms padding as the control column: a delay before fading out, or an idle tail
        // after fading in, so alpha and slide both take 400 ms.
        if (mVolume.getVisibility() == VISIBLE) {
            set2.play(v).before(mVolumeAlphaAnimator);
        } else {
            set2.play(mVolumeAlphaAnimator).before(v);
        }
        set.playTogether(set2, mVolumeAnimator);
        set.start();
    }

    public void updateVolume(int volume) {
        // Sets the slider only when the value differs from what it shows now.
        if (volume != mVolume.getVolume()) {
            mVolume.setVolume(volume);
        }
    }

    public void setController(AbsController controller) {
        // Until this is called every button, slider and touch handler skips sending, and edge
        // swipes are not guarded for a null controller.
        this.mController = controller;
    }

    public void checkSurfaceView() {
        // Puts the surface back into the frame only when the frame has no children, so it is never
        // added a second time.
        if (mFrameLayout.getChildCount() == 0) {
            mFrameLayout.addView(mSurfaceView);
        }
    }
}
