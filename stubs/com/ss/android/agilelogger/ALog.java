// Stand-in for the ALog file logger (not served): plain-text log slices in the config's folder, oldest dropped past the size cap (no native writer, no compression or encryption).
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ALog {
    public interface NativeFuncAddrCallback {
        void onNativeFuncReady();
    }

    public static volatile ALogConfig sConfig;
    private static final Object LOCK = new Object();
    private static final List<String> sBuffer = new ArrayList<>();
    private static File sCurrentFile;
    private static boolean sDebug;

    public static void init(ALogConfig config) {
        synchronized (LOCK) {
            File dir = new File(config.logDirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            sConfig = config;
        }
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    private static void write(int priority, String level, String tag, String msg) {
        ALogConfig config = sConfig;
        if (config == null || priority < config.level) return;
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg;
        synchronized (LOCK) {
            sBuffer.add(line);
        }
        if (!config.offloadMainThreadWrite) flush();
    }

    /** Writes the buffered lines out (synchronously: there is no writer thread here). */
    public static void asyncFlush() {
        flush();
    }

    private static void flush() {
        synchronized (LOCK) {
            ALogConfig config = sConfig;
            if (config == null || sBuffer.isEmpty()) return;
            try {
                if (sCurrentFile == null || sCurrentFile.length() >= config.perSize) {
                    sCurrentFile = new File(config.logDirPath, System.currentTimeMillis() + ".alog");
                }
                try (Writer writer = new FileWriter(sCurrentFile, true)) {
                    for (String line : sBuffer) {
                        writer.write(line);
                        writer.write('\n');
                    }
                }
                sBuffer.clear();
                trim(config);
            } catch (IOException e) {
                Log.w("ALog", "flush failed", e);
            }
        }
    }

    private static void trim(ALogConfig config) {
        File[] files = new File(config.logDirPath).listFiles();
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length && total > config.maxDirSize; i++) {
            if (files[i].equals(sCurrentFile)) continue;
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** The log files written within [startTime, endTime] (milliseconds). */
    public static List<String> getALogFiles(long startTime, long endTime) {
        List<String> result = new ArrayList<>();
        ALogConfig config = sConfig;
        if (config == null) return result;
        File[] files = new File(config.logDirPath).listFiles();
        if (files == null) return result;
        for (File f : files) {
            long created;
            try {
                created = Long.parseLong(f.getName().replace(".alog", ""));
            } catch (NumberFormatException e) {
                continue;
            }
            if (created <= endTime && f.lastModified() >= startTime) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    /** No native writer here: the addresses are 0 and the callback never fires. */
    public static long getALogWriteFuncAddr() {
        return 0L;
    }

    public static long getAlogNativeFlushV2FuncAddr() {
        return 0L;
    }

    public static long getAlogNativeLogStoreDirFuncAddr() {
        return 0L;
    }

    public static void addNativeFuncAddrCallback(NativeFuncAddrCallback callback) {
    }
}
