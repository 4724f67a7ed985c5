/*
 * Sends every log call through android.util.Log under one fixed tag, and puts the caller's tag
 * into the message as "tag:message", so all output can be filtered by that single tag.
 */
package com.mitara.giant.common_rtc.rtc.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "VideoCallLog";

    public static void v(String tag, String message) {
        Log.v(TAG, formatMessage(tag, message));
    }

    public static void d(String tag, String message) {
        Log.d(TAG, formatMessage(tag, message));
    }

    public static void i(String tag, String message) {
        Log.i(TAG, formatMessage(tag, message));
    }

    public static void w(String tag, String message) {
        Log.w(TAG, formatMessage(tag, message));
    }

    public static void w(String tag, String message, Throwable t) {
        Log.w(TAG, formatMessage(tag, message), t);
    }

    /**
     * With no message, this logs just "tag:" followed by the throwable's stack trace.
     */
    public static void w(String tag, Throwable t) {
        Log.w(TAG, formatMessage(tag, null), t);
    }

    public static void e(String tag, String message) {
        Log.e(TAG, formatMessage(tag, message));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(TAG, formatMessage(tag, message), t);
    }

    /**
     * A null tag or message becomes empty, so formatMessage(null, "x") yields ":x" and
     * formatMessage("A", null) yields "A:".
     */
    private static String formatMessage(String tag, String message) {
        if (tag == null) {
            tag = "";
        }
        if (message == null) {
            message = "";
        }
        return tag + ":" + message;
    }

}
