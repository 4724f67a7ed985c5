/*
 * Draws a vertical track with a bar filled up from the bottom, and turns touches along its padded
 * height into a value clamped to 0..MAX. Touches and the public setProgress both go through the
 * private setProgress. That method clamps the value, ignores a value that has not changed,
 * redraws, and tells the single registered listener, with fromUser set when a touch caused the
 * change. onDraw reads only the stored progress, so the bar always shows the last value that was
 * accepted.
 */
package com.mitara.giant.screencastcontroller.remotecast.sound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 at the bottom to 100 at the top, set by dragging along it.
 */
public class VerticalSeekBar extends View {
    /**
     * Calls follow a drag: start on touch down, progress on each change, and stop on up or cancel.
     * onProgressChanged is not called when the value stays the same.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    public static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private OnProgressChangedListener mListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x66FFFFFF);
        mProgressPaint.setColor(0xFF5C89F2);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamps before comparing. A request for 150 becomes 100, and if the bar already holds
        // 100, nothing is redrawn or reported. mProgress starts at 0, so an early setProgress(0)
        // does nothing either.
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Usable height between the paddings. When none is left the touch is declined, and the
        // view then gets no more events from that gesture.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // fall through: the down position sets the value too
            case MotionEvent.ACTION_MOVE:
                // Distance up from the padded bottom, in pixels. Example: a height of 220 with 10
                // padding on each side leaves 200 usable; a touch at y=60 is 150 up, and
                // 150*100/200 = 75. Touches past either end give values outside 0..100, which
                // setProgress clamps.
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                setProgress(Math.round(fromBottom * MAX / height), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            // Other actions, such as a second pointer going down, are consumed without changing
            // the value.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, mTrackPaint);
        // Top edge of the filled part. With top 10, bottom 210 and progress 75, the level is 210 -
        // 200*75/100 = 60. The math is done in float, so the level is not rounded to whole steps.
        float level = bottom - (bottom - top) * mProgress / MAX;
        canvas.drawRect(getPaddingLeft(), level, getWidth() - getPaddingRight(), bottom, mProgressPaint);
    }
}
