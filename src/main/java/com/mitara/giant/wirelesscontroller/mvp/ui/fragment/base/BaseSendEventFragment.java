package com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base;

import android.view.KeyEvent;

import com.jess.arms.mvp.IPresenter;
import com.mitara.bluetoothkit.EventManager;

/**
 * A panel page that sends key events to the TV over Bluetooth.
 */
public abstract class BaseSendEventFragment<P extends IPresenter> extends BasePanelFragment<P> {

    /**
     * A full key press: down, then up.
     */
    protected void sendKeyCode(int keyCode) {
        sendKeyCode(keyCode, KeyEvent.ACTION_DOWN);
        sendKeyCode(keyCode, KeyEvent.ACTION_UP);
    }

    protected void sendKeyCode(int keyCode, int action) {
        EventManager.getInstance().keyEvent(action, keyCode, 0);
    }
}
