// Stand-in for the crash monitor SDK (not served): on an uncaught crash, flushes the app log and writes a report with the common params next to it, then hands on to the previous handler (no upload).
package com.bytedance.crash;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.crash.alog.DefaultAlogUploadStrategy;
import com.bytedance.crash.alog.IALogFlush;
import com.bytedance.crash.runtime.ConfigManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;

public class Npth {
    private static final ConfigManager sConfigManager = new ConfigManager();
    private static Application sApplication;
    private static ICommonParams sParams;
    private static String sALogDir;
    private static IALogFlush sFlush;
    private static long sFlushAddr;
    private static long sLogDirAddr;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    public static synchronized void init(Context context, ICommonParams params, boolean javaCrash, boolean nativeCrash,
                                         boolean anr) {
        sParams = params;
        if (!javaCrash) return;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final File reportDir = new File(context.getFilesDir(), "npth");
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                if (sFlush != null) sFlush.flush();
                if (reportDir.isDirectory() || reportDir.mkdirs()) {
                    File report = new File(reportDir, "crash_" + System.currentTimeMillis() + ".txt");
                    try (Writer writer = new FileWriter(report); PrintWriter out = new PrintWriter(writer)) {
                        out.println("thread=" + thread.getName());
                        out.println("params=" + sParams.getCommonParams());
                        out.println("alog=" + sALogDir);
                        throwable.printStackTrace(out);
                    }
                }
            } catch (Throwable t) {
                Log.w("Npth", "crash report failed", t);
            }
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }

    public static void enableALogCollector(String aLogDir, IALogFlush flush, DefaultAlogUploadStrategy strategy) {
        sALogDir = aLogDir;
        sFlush = flush;
    }

    public static void setAlogFlushAddr(long addr) {
        sFlushAddr = addr;
    }

    public static void setAlogLogDirAddr(long addr) {
        sLogDirAddr = addr;
    }
}
