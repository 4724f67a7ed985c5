package com.mitara.giant.wirelesscontroller.mvp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The pad area around a smaller control. A touch that starts on this area and not on the control
 * is handed to the control (in its coordinates), so a press that slides off the control is still
 * released there.
 */
public class InfiniteView extends View {
    private View mGradualView;

    public InfiniteView(Context context) {
        this(context, null);
    }

    public InfiniteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradualView(View view) {
        mGradualView = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGradualView == null) {
            return super.onTouchEvent(event);
        }
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(self);
        mGradualView.getLocationOnScreen(target);
        MotionEvent forwarded = MotionEvent.obtain(event);
        forwarded.offsetLocation(self[0] - target[0], self[1] - target[1]);
        boolean handled = mGradualView.dispatchTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }
}
