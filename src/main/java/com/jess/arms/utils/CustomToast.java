/*
 * Builds one shared toast from a custom layout, with a framed background and light text colour,
 * created lazily under double-checked locking. The text and duration given to makeText apply only
 * when the instance is first built. Later calls return the existing toast unchanged, so callers
 * change the message with setText. cancel clears the shared instance, so the next makeText builds
 * a new one.
 */
package com.jess.arms.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import smartisan.widget.R;

/**
 * 自定义Toast
 */
public class CustomToast {

    /**
     * The field is volatile so the unlocked null test in makeText sees a fully built instance from
     * other threads.
     */
    private static volatile CustomToast sInstance = null;
    private final Toast result;
    private final TextView tv;

    private CustomToast(Context context, CharSequence text, int duration) {
        result = new Toast(context);
        //填充布局
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = layoutInflater.inflate(R.layout.custom_toast_layout, null);
        tv = (TextView) toastView.findViewById(R.id.message);
        tv.setText(text);

        toastView.setBackgroundResource(R.drawable.toast_frame_mitara);

        Resources resource_reference = context.getResources();
        if (resource_reference != null){
            tv.setTextColor(resource_reference.getColor(R.color.toast_light_text_color));
        }

        result.setView(toastView);
        result.setDuration(duration);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        if (sInstance == null) {
            synchronized (CustomToast.class) {
                if (sInstance == null) {
                    // The application context is used so the shared toast holds no reference to
                    // the calling Activity.
                    sInstance = new CustomToast(context.getApplicationContext(), text, duration);
                }
            }
        }
        return sInstance;
    }

    public void setText(CharSequence s) {
        tv.setText(s);
    }

    public void show() {
        result.show();
    }

    public void cancel() {
        result.cancel();
        // Clearing the instance lets the next makeText apply fresh text and duration.
        sInstance = null;
    }
}
