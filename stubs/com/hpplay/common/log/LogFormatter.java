// Stand-in for the Lelink common SDK (not served): formats log lines as "tag: message".
package com.hpplay.common.log;

import android.util.Log;

public final class LogFormatter {
    public static String formatInfo(String tag, String msg) {
        return tag + ": " + msg;
    }

    public static String formatWarn(String tag, String msg) {
        return tag + ": " + msg;
    }

    public static String formatWarn(String tag, String msg, Throwable tr) {
        return tag + ": " + msg + " " + tr;
    }

    public static String formatWarn(String tag, Throwable tr) {
        return tag + ": " + tr;
    }

    public static String formatWarnDetail(String tag, Throwable tr) {
        return tag + ": " + Log.getStackTraceString(tr);
    }

    public static String formatError(String tag, String msg) {
        return tag + ": " + msg;
    }
}
