/*
 * Shows a centered, full-width modal prompt that can only be closed with its two buttons, because
 * back presses and outside touches are turned off. The cancel button only dismisses it. The
 * permission button dismisses it and then calls the listener, which may be registered any time
 * before the click or left unset.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mitara.giant.commonres.R;

public class PermissionDialog extends Dialog {

    /**
     * Optional callback; while it is null, the permission button only dismisses the dialog.
     */
    private OnPermissionClickListener mListener;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.commonres_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the buttons, or findViewById returns
        // null for them.
        setContentView(com.mitara.giant.wirelessscreen.R.layout.ws_dialog_permission);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        // Clearing the decor padding lets the MATCH_PARENT width reach the window edges instead of
        // being inset by the theme's padding.
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setAttributes(lp);
        setCancelable(false);
        initView();
    }

    private void initView() {

        findViewById(com.mitara.giant.wirelessscreen.R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(com.mitara.giant.wirelessscreen.R.id.tv_permission).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so the callback sees the dialog
            // already closing.
            dismiss();
            if (mListener != null) {
                mListener.onPermissionClick();
            }
        });

    }

    public void setOnPermissionClickListener(OnPermissionClickListener listener) {
        this.mListener = listener;
    }

    public interface OnPermissionClickListener {
        void onPermissionClick();
    }
}
