/*
 * A popup that shows one inflated view and reports a tap anywhere on that view to one optional
 * listener. The constructor sizes the window to its content, gives it a transparent background,
 * makes it focusable and dismissible by outside touches, and wires the click handler. Callers can
 * set the listener after construction.
 */
package com.mitara.giant.assistantclient.home.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitara.giant.assistantclient.home.R;

public class UninstallTvAppPopupWindow extends PopupWindow {

    private final View mRootView;
    private OnUninstallTvAppClickListener mListener;

    public UninstallTvAppPopupWindow(Context context) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView = View.inflate(context, R.layout.popup_uninstall_tv_app, null);
        setContentView(mRootView);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);

        initListener();
    }

    private void initListener() {
        // The listener field is read on each click, so a listener set after construction is still
        // used. With no listener set, a click does nothing.
        mRootView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUninstallTvAppClick();
            }
        });
    }

    public void setOnUninstallTvAppClickListener(OnUninstallTvAppClickListener listener) {
        mListener = listener;
    }

    public interface OnUninstallTvAppClickListener {
        void onUninstallTvAppClick();
    }
}
