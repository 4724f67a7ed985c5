/*
 * A frame holding one VerticalSeekBar that fills it. The volume is the bar's progress, read and
 * written directly, and progress changes go to the listener set through setSeekChangeListener.
 */
package com.mitara.giant.screencastcontroller.remotecast.sound;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The TV volume bar of the controller screen.
 */
public class BrightnessSoundView extends FrameLayout {
    private final VerticalSeekBar mSeekBar;

    public BrightnessSoundView(Context context) {
        this(context, null);
    }

    public BrightnessSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new VerticalSeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSeekChangeListener(VerticalSeekBar.OnProgressChangedListener listener) {
        mSeekBar.setOnProgressChangedListener(listener);
    }

    /**
     * The volume is the bar's raw progress value, with no scaling applied.
     */
    public int getVolume() {
        return mSeekBar.getProgress();
    }

    public void setVolume(int volume) {
        mSeekBar.setProgress(volume);
    }
}
