/*
 * Sends every push log line to Logcat at debug level under one tag, prefixed with the caller's
 * tag.
 */
package com.mitara.pushcommon.core;

import android.util.Log;

public class PushLogger {
    private static final String TAG = "SmPush";

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
