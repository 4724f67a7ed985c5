/*
 * Wraps Timber, formatting messages as [tag]:[#*#message#*#] so they stand out in the log. The
 * two-argument forms first set LOG_TAG as Timber's tag, and each then puts the caller's tag inside
 * the brackets.
 */
package com.mitara.giant.screencastcontroller.remotecast.utils;

import timber.log.Timber;

public class LogUtil {
    private static final String LOG_TAG = "remote_assistant_client";

    public static void i(String message) {
        Timber.i(message);
    }

    public static void d(String message) {
        Timber.d(message);
    }

    public static void d(String tag, String message) {
        // Timber.tag applies only to the next logging call, so it must come directly before the
        // call it labels.
        Timber.tag(LOG_TAG);
        Timber.d("[" + tag + "]:[#*#" + message + "#*#]");
    }

    /**
     * With no tag argument, the fixed LOG_TAG goes inside the brackets instead, while the
     * single-argument i and d log the bare message with no brackets.
     */
    public static void w(String message) {
        Timber.w("[" + LOG_TAG + "]:[#*#" + message + "#*#]");
    }

    public static void e(String message) {
        Timber.e("[" + LOG_TAG + "]:[#*#" + message + "#*#]");
    }

    public static void e(String tag, String message) {
        Timber.tag(LOG_TAG);
        Timber.e("[" + tag + "]:[#*#" + message + "#*#]");
    }

    public static void e(String tag, String message, Throwable throwable) {
        Timber.tag(LOG_TAG);
        Timber.e(throwable, "[" + tag + "]:[#*#" + message + "#*#]");
    }

    public static void w(String tag, String message) {
        Timber.tag(LOG_TAG);
        Timber.w("[" + tag + "]:[#*#" + message + "#*#]");
    }

    public static void i(String tag, String message) {
        Timber.tag(LOG_TAG);
        Timber.i("[" + tag + "]:[#*#" + message + "#*#]");
    }
}
