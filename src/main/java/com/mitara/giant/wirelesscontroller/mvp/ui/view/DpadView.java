/*
 * Draws a round pad whose centre disc spans 38% of the radius, and maps touches to D-pad key codes
 * through keyAt. onTouchEvent keeps the key found at ACTION_DOWN in mPressedKey, so the release
 * reports that same key even if the finger has moved to another quarter. A down outside the disc
 * is refused, so the rest of that gesture is not delivered here. Reports go to the listener set
 * with setGestureListener, and each press change redraws to tint the pressed part.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A round D-pad: the centre disc is OK, the ring around it is split into up / down / left / right
 * quarters. A press reports the key under the finger with ACTION_DOWN, the release reports the
 * same key with ACTION_UP (also when the touch is cancelled).
 */
public class DpadView extends View {

    public interface KeyListener {
        /**
         * state is the MotionEvent action (down or up); report ignores the returned value.
         */
        boolean onKeyEvent(int keyCode, int state);
    }

    /**
     * Share of the outer radius taken by the OK disc: with a radius of 100 px, touches within 38
     * px of the centre are OK.
     */
    private static final float CENTER_RATIO = 0.38f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyListener mKeyListener;
    /**
     * KEYCODE_UNKNOWN means no press is in progress.
     */
    private int mPressedKey = KeyEvent.KEYCODE_UNKNOWN;

    public DpadView(Context context) {
        this(context, null);
    }

    public DpadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setColor(0xFFE4E7EE);
        mCenterPaint.setColor(0xFFFFFFFF);
        mPressedPaint.setColor(0xFF9DB5EC);
    }

    public void setGestureListener(KeyListener listener) {
        mKeyListener = listener;
    }

    /**
     * The key under the point (x, y), in this view's coordinates; KEYCODE_UNKNOWN outside the pad.
     */
    public int keyAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side, so on a non-square view the corners and the extra
        // length lie outside the pad.
        float radius = Math.min(cx, cy);
        float dx = x - cx;
        float dy = y - cy;
        double distance = Math.hypot(dx, dy);
        // A zero-sized view (before layout) or a point beyond the rim gives no key.
        if (radius <= 0 || distance > radius) {
            return KeyEvent.KEYCODE_UNKNOWN;
        }
        if (distance <= radius * CENTER_RATIO) {
            return KeyEvent.KEYCODE_DPAD_CENTER;
        }
        // The ring is split on the diagonals: (dx 30, dy -10) is RIGHT and (dx 10, dy -30) is UP;
        // on an exact diagonal the tie goes to UP or DOWN.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        }
        return dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedKey = keyAt(event.getX(), event.getY());
                if (mPressedKey == KeyEvent.KEYCODE_UNKNOWN) {
                    // Refusing the down means this view receives no further events of the gesture.
                    return false;
                }
                setPressed(true);
                report(mPressedKey, MotionEvent.ACTION_DOWN);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP is reported only for a press whose DOWN was reported, and the press is then
                // cleared.
                if (mPressedKey != KeyEvent.KEYCODE_UNKNOWN) {
                    report(mPressedKey, MotionEvent.ACTION_UP);
                    mPressedKey = KeyEvent.KEYCODE_UNKNOWN;
                }
                setPressed(false);
                invalidate();
                return true;
            default:
                // Moves and extra pointers are claimed only while a press is held; the key is
                // never looked up again on a move.
                return mPressedKey != KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    private void report(int keyCode, int state) {
        if (mKeyListener != null) {
            mKeyListener.onKeyEvent(keyCode, state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // For any direction key the whole ring is tinted, since the quarters are not drawn apart;
        // the centre circle is drawn over it.
        canvas.drawCircle(cx, cy, radius,
                isPressed() && mPressedKey != KeyEvent.KEYCODE_DPAD_CENTER ? mPressedPaint : mRingPaint);
        canvas.drawCircle(cx, cy, radius * CENTER_RATIO,
                isPressed() && mPressedKey == KeyEvent.KEYCODE_DPAD_CENTER ? mPressedPaint : mCenterPaint);
    }
}
