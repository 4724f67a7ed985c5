/*
 * Full-screen activity that shows the TV's picture and forwards the user's input to it. onCreate
 * builds a ControllerScreenLayout and gives it this activity as its AbsController. It then starts
 * a cast service with the layout's display info and this activity for connect-state callbacks.
 * Input reaches the send methods, each of which turns it into a ControlMessage and hands it to
 * that same service; onDestroy stops the service.
 */
package com.mitara.giant.screencastcontroller.remotecast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.screencastcontroller.cast.CastServiceFactory;
import com.mitara.giant.screencastcontroller.cast.control.AbsController;
import com.mitara.giant.screencastcontroller.cast.control.ControlMessage;
import com.mitara.giant.screencastcontroller.cast.control.Point;
import com.mitara.giant.screencastcontroller.cast.control.ToggleSideBarEnum;
import com.mitara.giant.screencastcontroller.cast.protocol.ICastService;
import com.mitara.giant.screencastcontroller.remotecast.view.ControllerScreenLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * The TV's picture received on the LAN, and the phone's input sent back to the TV.
 */
@Route(path = "/screencastController/activity/LocalControllerActivity")
public class LocalControllerActivity extends Activity implements AbsController, CancelAdapt {

    private static final String TAG = "LocalControllerActivity";

    private ControllerScreenLayout mRootView;

    private ICastService mCastService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = new ControllerScreenLayout(this);
        setContentView(mRootView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout gets its controller before the service starts, so it can forward input as
        // soon as the picture appears.
        mRootView.setController(this);
        mCastService = CastServiceFactory.createCastService();
        // This activity is passed as the AbsController, so the service's connect events come back
        // to setConnectState.
        mCastService.start(this, mRootView.createDisplayInfo(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is stopped together with the activity.
        mCastService.stop();
    }

    @Override
    public void setConnectState(boolean isConnected) {
        HLogger.tag(TAG).d("setConnectState " + isConnected);
        // Connect events can arrive from the cast SDK's threads, so the view change is posted to
        // the UI thread. The loading view shows while disconnected and hides once connected.
        runOnUiThread(() -> mRootView.mContentLoading.setVisibility(isConnected ? View.GONE : View.VISIBLE));
    }

    @Override
    public void sendToggleScreen() {
        mCastService.sendControlMessage(ControlMessage.createScreenEvent());
    }

    @Override
    public void sendToggleHome() {
        mCastService.sendControlMessage(ControlMessage.createInjectKeycode(KeyEvent.KEYCODE_HOME, 0));
    }

    @Override
    public void sendToggleBack() {
        mCastService.sendControlMessage(ControlMessage.createInjectKeycode(KeyEvent.KEYCODE_BACK, 0));
    }

    @Override
    public void sendToggleRight() {
        mCastService.sendControlMessage(ControlMessage.createToggleSideBar(ToggleSideBarEnum.RIGHT));
    }

    @Override
    public void sendToggleLeft() {
        mCastService.sendControlMessage(ControlMessage.createToggleSideBar(ToggleSideBarEnum.LEFT));
    }

    @Override
    public void sendToggleVolume(int keycode) {
        // The volume key code is passed through unchanged.
        mCastService.sendControlMessage(ControlMessage.createSetValume(keycode));
    }

    /**
     * Every pointer of the event, in the surface's coordinates.
     */
    @Override
    public void sendToggleTouch(MotionEvent motionEvent, int keycode, int metaState) {
        List<Point> points = new ArrayList<>();
        // Points are read by index and keep each pointer's id, so the list matches the event's
        // current pointers in order.
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            points.add(new Point(motionEvent.getPointerId(i), motionEvent.getX(i), motionEvent.getY(i)));
        }
        // getAction keeps the pointer index in its high bits. For example, a second finger going
        // down gives ACTION_POINTER_DOWN (5) plus 1 << 8, which is 261, and the TV receives that
        // combined value alongside the points.
        ControlMessage message = ControlMessage.createInjectTouchEvent(motionEvent.getAction(), points);
        // The message's pointer count equals the size of the points list.
        message.setPointerCount(motionEvent.getPointerCount());
        mCastService.sendControlMessage(message);
    }
}
