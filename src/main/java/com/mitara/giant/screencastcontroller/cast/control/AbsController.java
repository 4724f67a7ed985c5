package com.mitara.giant.screencastcontroller.cast.control;

import android.view.MotionEvent;

/**
 * What the controller screen asks of the side that drives the TV.
 */
public interface AbsController {
    void setConnectState(boolean isConnected);

    void sendToggleScreen();

    void sendToggleHome();

    void sendToggleBack();

    void sendToggleRight();

    void sendToggleLeft();

    void sendToggleVolume(int keycode);

    void sendToggleTouch(MotionEvent motionEvent, int keycode, int metaState);
}
