package com.mitara.giant.commonsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtil {
    /**
     * Loads the url into the view cut to a circle; the placeholder shows while loading and on
     * failure. Nothing is loaded for a finished activity.
     */
    public static void showCircleImg(ImageView imageView, String url, @DrawableRes int placeholder) {
        if (imageView == null || !isValidContextForGlide(imageView.getContext())) return;
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Glide throws for an activity that is destroyed or finishing.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) return false;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
