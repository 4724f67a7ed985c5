/*
 * Logs through android.util.Log under one fixed tag, folding the caller's short tag into the
 * message text so every entry shares a single filterable tag.
 */
package com.mitara.giant.screencastcontroller.cast.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "EasyCast";

    public static void v(String tag, String msg) {
        Log.v(TAG, formatMessage(tag, msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, formatMessage(tag, msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, formatMessage(tag, msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, formatMessage(tag, msg));
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(TAG, formatMessage(tag, msg), throwable);
    }

    /**
     * The message is null here, so the entry reads "tag:" followed by the throwable's stack trace.
     */
    public static void w(String tag, Throwable throwable) {
        Log.w(TAG, formatMessage(tag, null), throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, formatMessage(tag, msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, formatMessage(tag, msg), throwable);
    }

    /**
     * Null parts become empty strings, so ("Player", null) yields "Player:" and (null, "x") yields
     * ":x".
     */
    private static String formatMessage(String shortTag, String msg) {
        String realTag = shortTag == null ? "" : shortTag;
        String realMsg = msg == null ? "" : msg;
        return realTag + ":" + realMsg;
    }
}
