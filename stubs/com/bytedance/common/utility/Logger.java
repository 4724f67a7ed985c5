// Stand-in for the common utility library (not served): logging through android.util.Log.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private static volatile boolean sDebug;

    private Logger() {
    }

    public static boolean debug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
