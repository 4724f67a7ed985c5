/*
 * Decides whether a navigation bar is showing by comparing the bottom system-window inset on the
 * activity's decor view with the platform's navigation_bar_height dimension. isNavigationBarExist
 * requests an inset pass and installs a listener; the listener reports to
 * OnNavigationStateListener on each inset dispatch, not just once.
 */
package com.mitara.giant.commonsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.bytedance.giantoslib.common.utils.log.HLogger;

public class NavigationBarUtils {
    public static void isNavigationBarExist(Activity activity,
                                            OnNavigationStateListener onNavigationStateListener) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The reference height is read once, before the listener exists, and is then captured by
        // it.
        int navigationHeight = getNavigationHeight(activity);
        window.getDecorView().requestApplyInsets();
        // Setting this listener replaces any inset listener already on the decor view.
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // In landscape, or with null insets, the check is skipped, and the bar is reported
                // present with height 0.
                int bottomHeight = 0;
                boolean isNavigationExist = true;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (windowInsets != null) {
                        try {
                            bottomHeight = windowInsets.getSystemWindowInsetBottom();
                        } catch (Exception e) {
                            HLogger.tag().e(e);
                        }
                        // An inset smaller than the platform bar height counts as no bar. For
                        // example, an inset of 0 against a 96 px bar height reports absent.
                        if (bottomHeight < navigationHeight) {
                            isNavigationExist = false;
                        }
                    }
                }
                if (onNavigationStateListener != null) {
                    onNavigationStateListener.onNavigationState(isNavigationExist, bottomHeight);
                }
                // Passes the insets on to the view's own handling so the decor still applies them.
                return view.onApplyWindowInsets(windowInsets);
            }
        });
    }

    /**
     * Returns 0 for a null context or when the platform has no such dimension, because
     * getIdentifier then returns 0.
     */
    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    public interface OnNavigationStateListener {
        /**
         * show is the detection result and height is the measured bottom inset, which is 0 in
         * landscape.
         */
        void onNavigationState(boolean show, int height);
    }
}
