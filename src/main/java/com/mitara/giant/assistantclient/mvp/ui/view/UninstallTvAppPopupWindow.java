/*
 * Popup window that shows a single inflated uninstall view and reports taps on it to a registered
 * listener. The constructor sizes the window to its content, gives it a transparent background,
 * makes it focusable and closable by outside touches, and then wires the click handler. Because
 * the handler reads mListener at tap time, a listener can be set before or after the popup is
 * shown.
 */
package com.mitara.giant.assistantclient.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitara.giant.assistantclient.R;

public class UninstallTvAppPopupWindow extends PopupWindow {
    private final View mRootView;
    private OnUninstallTvAppClickListener mListener;

    public UninstallTvAppPopupWindow(Context context) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView = View.inflate(context, R.layout.popup_uninstall_tv_app, null);
        setContentView(mRootView);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        initListener();
    }

    private void initListener() {
        // The whole inflated root is the tap target; when no listener is set, a tap is ignored.
        mRootView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUninstallTvAppClick();
            }
        });
    }

    public void setOnUninstallTvAppClickListener(OnUninstallTvAppClickListener listener) {
        this.mListener = listener;
    }

    public interface OnUninstallTvAppClickListener {
        void onUninstallTvAppClick();
    }
}
