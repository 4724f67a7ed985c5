/*
 * Static entry points for device browsing that forward to the BrowseManager singleton only once
 * SdkController reports initialization. Before that, queries return false and commands do nothing.
 * startBrowse reports its outcome through ResultNotifier rather than a return value: 1 for
 * success, 0 for failure.
 */
package com.hpplay.sdk.source.control.browse;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.BrowseListener;
import com.hpplay.sdk.source.callback.dispatch.ResultNotifier;
import com.hpplay.sdk.source.core.SdkController;

public class BrowseController {

    public static void startBrowse(Context context, String from) {
        if (!SdkController.isInitialized()) {
            // Not being initialized is reported with the same code 0 as a failed start, so callers
            // cannot tell the two apart.
            ResultNotifier.getInstance().notifyResult(0, null);
            return;
        }
        boolean isSuccess = BrowseManager.getInstance().startBrowse(context, from);
        if (isSuccess) {
            ResultNotifier.getInstance().notifyResult(1, null);
        } else {
            ResultNotifier.getInstance().notifyResult(0, null);
        }
    }

    public static void setBrowseListener(BrowseListener listener) {
        // A listener set before initialization is dropped and must be set again afterwards.
        if (!SdkController.isInitialized()) {
            return;
        }
        BrowseManager.getInstance().setBrowseListener(listener);
    }

    public static boolean isBrowsing(Context context) {
        if (!SdkController.isInitialized()) {
            return false;
        }
        return BrowseManager.getInstance().isBrowsing(context);
    }

    public static void stopBrowse(Context context) {
        if (!SdkController.isInitialized()) {
            return;
        }
        BrowseManager.getInstance().stopBrowse(context);
    }

    public static void release(Context context) {
        if (!SdkController.isInitialized()) {
            return;
        }
        BrowseManager.getInstance().release(context);
    }

    public static boolean isRunning() {
        if (!SdkController.isInitialized()) {
            return false;
        }
        return BrowseManager.getInstance().isRunning();
    }
}
