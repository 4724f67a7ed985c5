/*
 * A key-pad fragment for D-pad input. It inflates its layout, registers itself as the DpadView key
 * listener and hands the DpadView to the InfiniteView. Each key event from the DpadView is
 * forwarded to EventManager. Press and release states are also broadcast as TouchingEvent on
 * EventBus, and a press triggers a short vibration. setData and both recorder hooks do nothing.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.R2;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.TouchingEvent;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BaseKeyPadFragment;
import com.mitara.giant.wirelesscontroller.mvp.ui.view.DpadView;
import com.mitara.giant.wirelesscontroller.mvp.ui.view.InfiniteView;
import com.mitara.giant.wirelesscontroller.util.LocalUtils;

import org.greenrobot.eventbus.EventBus;

public class DPadModeFragment extends BaseKeyPadFragment implements DpadView.KeyListener{

    @BindView(R2.id.dpad_view)
    DpadView mDpadView;

    @BindView(R2.id.infinite_view)
    InfiniteView mInfiniteView;

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_dpad_mode, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Makes DpadView report keys to onKeyEvent. The views must already be bound when this
        // runs.
        mDpadView.setGestureListener(this);
        // Gives the InfiniteView the DpadView as its gradual view.
        mInfiniteView.setGradualView(mDpadView);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    protected PadMode padMode() {
        // Tells the base key-pad fragment that this fragment is the D-pad mode.
        return PadMode.DPAD_MODE;
    }

    @Override
    public boolean onKeyEvent(int keyCode, int state) {
        // EventManager takes the state first and the key code second, the reverse of this method's
        // parameters. The third argument is always 0.
        EventManager.getInstance().keyEvent(state, keyCode, 0);
        // ACTION_DOWN posts TouchingEvent(true) and vibrates with 10. ACTION_UP or ACTION_CANCEL
        // posts false. Any other state, such as ACTION_MOVE, is only forwarded.
        if (state == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new TouchingEvent(true));
            LocalUtils.vibrate(getContext(), 10);
        } else if (state == MotionEvent.ACTION_UP || state == MotionEvent.ACTION_CANCEL) {
            EventBus.getDefault().post(new TouchingEvent(false));
        }
        // Returns false for every key and state.
        return false;
    }

    @Override
    protected void onStartRecorder() {

    }

    @Override
    protected void onStopRecorder() {

    }
}
