/*
 * Turns each touch on the board view into one written-board event sent through EventManager. The
 * event carries the masked action and the clamped X/Y of at most four pointers. A TouchingEvent is
 * posted on EventBus when a gesture starts and when it ends. initData adds the touch listener
 * after the base class has bound the key row, so it relies on the layout from initView being in
 * place. setData and the recorder hooks do nothing here.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.TouchingEvent;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BaseKeyPadFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Handwriting board: every touch on the board goes to the TV as a written-board event carrying
 * the touch action and the positions of up to four fingers.
 */
public class WrittenBoardFragment extends BaseKeyPadFragment {
    /**
     * Cap on the pointers packed into one event, so the coordinate array holds at most eight
     * values.
     */
    private static final int MAX_POINTERS = 4;

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_written_board, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getView() is not null-checked, so this relies on initData running after the view from
        // initView exists.
        getView().findViewById(R.id.wc_written_board).setOnTouchListener((v, event) -> onTouchBoard(event));
    }

    private boolean onTouchBoard(MotionEvent event) {
        int count = Math.min(event.getPointerCount(), MAX_POINTERS);
        // Flat X,Y pairs: with two fingers down, sites is laid out as [x0, y0, x1, y1].
        short[] sites = new short[count * 2];
        for (int i = 0; i < count; i++) {
            sites[2 * i] = toShort(event.getX(i));
            sites[2 * i + 1] = toShort(event.getY(i));
        }
        // The masked action drops the pointer index, so a second finger arriving comes through as
        // ACTION_POINTER_DOWN.
        int action = event.getActionMasked();
        EventManager.getInstance().writtenBoardEvent(action, sites);
        // Only the first finger down and the final up or a cancel change the touching state; extra
        // fingers going down or up do not.
        if (action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new TouchingEvent(true));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            EventBus.getDefault().post(new TouchingEvent(false));
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Rounds, then clamps into 0..Short.MAX_VALUE - 1: -3.4 gives 0, 120.6 gives 121, and 40000
     * gives 32766.
     */
    private static short toShort(float value) {
        return (short) Math.max(0, Math.min(Short.MAX_VALUE - 1, Math.round(value)));
    }

    @Override
    protected PadMode padMode() {
        return PadMode.WRITTEN_BOARD;
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    protected void onStartRecorder() {

    }

    @Override
    protected void onStopRecorder() {

    }
}
