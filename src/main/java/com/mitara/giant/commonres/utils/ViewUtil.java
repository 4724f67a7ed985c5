package com.mitara.giant.commonres.utils;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitara.giant.commonres.R;

/**
 * Shows the TV connection state in a header: a text and an arrow that invites a tap.
 */
public class ViewUtil {

    public enum ConnectViewState {
        SEARCHING, CONNECTING, CONNECT, DISCONNECT
    }

    public static void updateConnectView(ConnectViewState state, TextView textView, ImageView arrowView) {
        updateConnectView(state, textView, arrowView, null);
    }

    /**
     * SEARCHING and CONNECTING show their progress text without the arrow. CONNECT shows
     * "Connected to name" with the name in bold (or the default TV name) and DISCONNECT the
     * not-connected text, both with the arrow.
     */
    public static void updateConnectView(ConnectViewState state, TextView textView, ImageView arrowView, String name) {
        if (textView == null) return;
        CharSequence text;
        boolean showArrow;
        switch (state) {
            case SEARCHING:
                text = textView.getContext().getString(R.string.commonres_device_searching);
                showArrow = false;
                break;
            case CONNECTING:
                text = textView.getContext().getString(R.string.commonres_device_connecting);
                showArrow = false;
                break;
            case CONNECT:
                String device = TextUtils.isEmpty(name)
                        ? textView.getContext().getString(R.string.commonres_default_device_name) : TextUtils.htmlEncode(name);
                text = Html.fromHtml(textView.getContext().getString(R.string.commonres_device_connected_s, device));
                showArrow = true;
                break;
            case DISCONNECT:
            default:
                text = textView.getContext().getString(R.string.commonres_device_disconnect);
                showArrow = true;
                break;
        }
        textView.setText(text);
        if (arrowView != null) {
            arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        }
    }
}
