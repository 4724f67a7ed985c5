/*
 * Shows a full-width dialog centred on screen with a single confirm control. Tapping it dismisses
 * the dialog first and then calls the registered listener, if one is set. The listener is read at
 * tap time, so it can be set before or after the dialog is shown.
 */
package com.mitara.giant.commonres.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mitara.giant.commonres.R;

/**
 * Disconnect dialog
 */
public class DisconnectDialog extends AlertDialog {

    private OnDisconnectClickListener mListener;

    public DisconnectDialog(@NonNull Context context) {
        super(context, R.style.commonres_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonres_dialog_disconnect);

        // Applied after setContentView: full width, height wrapping the content, half dim behind.
        // Clearing the decor padding lets the width really reach the screen edges.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        // Back presses and outside taps do not close it; only the confirm control, or code calling
        // dismiss, does.
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onDisconnectClick();
            }
        });
    }

    public void setOnDisconnectClickListener(OnDisconnectClickListener listener) {
        mListener = listener;
    }

    public interface OnDisconnectClickListener {
        void onDisconnectClick();
    }

}
