/*
 * Base for pad pages. initData binds each key view listed in KEYS to a click that vibrates for 10
 * ms and sends a down-then-up press through sendKeyCode, and it skips ids the layout does not
 * contain. Collapsing the panel runs the base collapse handling and then onStopRecorder.
 * Subclasses supply padMode and the recorder start and stop hooks.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;
import com.mitara.giant.wirelesscontroller.util.LocalLogUtils;
import com.mitara.giant.wirelesscontroller.util.LocalUtils;

/**
 * A pad page of the controller (D-pad, touch pad, written board). Each pad layout carries the
 * same row of TV keys (back, home, menu, volume), which send a full key press when tapped.
 */
public abstract class BaseKeyPadFragment extends BaseSendEventFragment<IPresenter> {
    /**
     * Each row is {view id, key code}; initData reads index 0 as the view and index 1 as the code
     * to send.
     */
    private static final int[][] KEYS = {
            {R.id.wc_key_back, KeyEvent.KEYCODE_BACK},
            {R.id.wc_key_home, KeyEvent.KEYCODE_HOME},
            {R.id.wc_key_menu, KeyEvent.KEYCODE_MENU},
            {R.id.wc_key_volume_down, KeyEvent.KEYCODE_VOLUME_DOWN},
            {R.id.wc_key_volume_up, KeyEvent.KEYCODE_VOLUME_UP},
    };

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        LocalLogUtils.d("Pad", "pad mode " + padMode());
        for (int[] key : KEYS) {
            // A pad whose layout lacks one of these ids, or a fragment without a view yet, just
            // leaves that key unbound.
            View view = getView() == null ? null : getView().findViewById(key[0]);
            if (view != null) {
                // Copied into a local so each click lambda captures its own row's key code.
                final int keyCode = key[1];
                view.setOnClickListener(v -> {
                    LocalUtils.vibrate(getContext(), 10L);
                    sendKeyCode(keyCode);
                });
            }
        }
    }

    @Override
    protected void onCollapsed() {
        super.onCollapsed();
        // Runs after the base collapse handling, so a pad stops any recording whenever its panel
        // collapses.
        onStopRecorder();
    }

    protected abstract PadMode padMode();

    protected abstract void onStartRecorder();

    protected abstract void onStopRecorder();
}
