// Stand-in for the Lelink source SDK (not served): its log.
package com.hpplay.sdk.source.log;

import android.util.Log;

public class Logger2 {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
