/*
 * Turns touches on the pad into mouse events sent through EventManager and drives the phone-motion
 * sensor service. onTouchPad keeps the last point and a moved flag for one gesture. Movement past
 * the slop sends move or two-finger deltas, a gesture that never moved sends a click on release,
 * and TouchingEvent brackets each gesture. updateSensor binds or unbinds SensorListenerService
 * when the resumed state or the panel expansion changes.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitara.bluetoothkit.BtConstants;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.TouchingEvent;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BaseKeyPadFragment;
import com.mitara.wirelesscontroller.sensor.SensorListenerService;

import org.greenrobot.eventbus.EventBus;

/**
 * Touch pad and air mouse. While the page is shown in the expanded panel the sensor service moves
 * the TV pointer with the phone; on the pad one finger moves the pointer, a tap clicks and two
 * fingers scroll.
 */
public class MouseModeFragment extends BaseKeyPadFragment {
    /**
     * Slop in pixels, measured as |dx| + |dy|. A drift of 3 by 4 (sum 7) still counts as a tap,
     * while 5 by 4 (sum 9) starts moving.
     */
    private static final float TAP_SLOP = 8f;

    private SensorListenerService mSensorService;
    /**
     * True between a successful bindService and the matching unbindService, so binding and
     * unbinding stay paired.
     */
    private boolean mBound = false;
    private float mLastX;
    private float mLastY;
    /**
     * Whether the current gesture has left the slop; it decides whether release sends a click.
     */
    private boolean mMoved;

    private final ServiceConnection mSensorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binders of any other type are ignored, leaving mSensorService null.
            if (!(service instanceof SensorListenerService.LocalBinder)) {
                return;
            }
            mSensorService = ((SensorListenerService.LocalBinder) service).getService();
            // The listener starts only once the service is actually connected, not when
            // bindService returns.
            mSensorService.startSensorListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSensorService = null;
        }
    };

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_mouse_mode, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getView().findViewById(R.id.wc_touch_pad).setOnTouchListener((v, event) -> onTouchPad(event));
    }

    private boolean onTouchPad(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mMoved = false;
                EventBus.getDefault().post(new TouchingEvent(true));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                // Until the first real move, the reference stays at the down point, so small moves
                // add up until the slop is crossed. After that, every delta is sent.
                if (!mMoved && Math.abs(dx) + Math.abs(dy) < TAP_SLOP) {
                    break;
                }
                mMoved = true;
                // Two or more fingers send the delta through the three-argument mouseEvent with
                // false; a single finger sends a pointer move.
                if (event.getPointerCount() > 1) {
                    EventManager.getInstance().mouseEvent(dx, dy, false);
                } else {
                    EventManager.getInstance().mouseEvent(BtConstants.TYPE_TOUCH_MOUSE_MOVE, dx, dy);
                }
                // Moving the reference means each event sends only the change since the previous
                // event.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never crossed the slop sends a key event with value 1, then one
                // with value 0.
                if (!mMoved) {
                    EventManager.getInstance().mouseEvent(BtConstants.TYPE_TOUCH_MOUSE_KEY_EVENT, 1);
                    EventManager.getInstance().mouseEvent(BtConstants.TYPE_TOUCH_MOUSE_KEY_EVENT, 0);
                }
                EventBus.getDefault().post(new TouchingEvent(false));
                break;
            // getX() reads pointer index 0, so the reference is reset to the first finger's
            // current position and the next delta starts fresh.
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the finger at index 0 lifts, the reference takes the other finger's point,
                // which becomes index 0 afterwards. The next move then continues from that finger
                // without a jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the touch state but never clicks.
                EventBus.getDefault().post(new TouchingEvent(false));
                break;
            default:
                break;
        }
        // Consumes every event so the pad keeps receiving the whole gesture.
        return true;
    }

    /**
     * The air mouse runs only while this page is resumed and the panel is expanded.
     */
    private void updateSensor() {
        Context context = getContext();
        // There is no context once the fragment is detached, so there is nothing to bind or unbind
        // with.
        if (context == null) {
            return;
        }
        boolean run = isResumed()
                && getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED.getState();
        if (run && !mBound) {
            // mBound records bindService's result, so a failed bind is retried on the next update.
            mBound = context.bindService(new Intent(context, SensorListenerService.class),
                    mSensorConnection, Context.BIND_AUTO_CREATE);
        } else if (!run && mBound) {
            // The listener is stopped and the reference dropped before unbinding, because
            // unbindService does not call onServiceDisconnected.
            if (mSensorService != null) {
                mSensorService.stopSensorListener();
                mSensorService = null;
            }
            context.unbindService(mSensorConnection);
            mBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle and panel hook re-evaluates the same condition, so the service follows
        // whichever of the two changed.
        updateSensor();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSensor();
    }

    @Override
    protected void onExpand() {
        super.onExpand();
        updateSensor();
    }

    @Override
    protected void onCollapsed() {
        super.onCollapsed();
        updateSensor();
    }

    @Override
    protected PadMode padMode() {
        return PadMode.MOUSE_MODE;
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * The recorder hooks have no work on this page.
     */
    @Override
    protected void onStartRecorder() {

    }

    @Override
    protected void onStopRecorder() {

    }
}
