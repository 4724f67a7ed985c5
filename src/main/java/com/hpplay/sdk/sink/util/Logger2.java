/*
 * Static logging facade. Each method formats its tag, message or throwable with LogFormatter and
 * passes the text, with the matching android.util.Log priority, to one shared LogDispatcher. warn2
 * with a throwable uses formatWarnDetail, while warn with a throwable uses formatWarn.
 */
package com.hpplay.sdk.sink.util;

import android.util.Log;

import com.hpplay.common.log.LogFormatter;
import com.hpplay.sdk.sink.log.LogDispatcher;

public class Logger2 {

    private static LogDispatcher logger = new LogDispatcher();

    public static void info(String tag, String msg) {
        logger.log(Log.INFO, LogFormatter.formatInfo(tag, msg));
    }

    public static void warn2(String tag, String msg) {
        logger.log(Log.WARN, LogFormatter.formatWarn(tag, msg));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        logger.log(Log.WARN, LogFormatter.formatWarn(tag, msg, tr));
    }

    public static void warn(String tag, Throwable tr) {
        logger.log(Log.WARN, LogFormatter.formatWarn(tag, tr));
    }

    public static void warn2(String tag, Throwable tr) {
        logger.log(Log.WARN, LogFormatter.formatWarnDetail(tag, tr));
    }

    public static void error(String tag, String msg) {
        logger.log(Log.ERROR, LogFormatter.formatError(tag, msg));
    }
}
