/*
 * Wraps android.util.Log so every tag starts with the fixed prefix in TAG. v, d, i, e, w and tagV
 * add a caller-supplied suffix to that prefix, while tagD, tagI, tagE and tagW log under the bare
 * prefix. discoveryI, connectI, transferI and sensorI route through i only when their area flag
 * and INFO are both set.
 */
package com.mitara.giant.wirelesscontroller.util;

import android.util.Log;

/**
 * Local log
 */

public class LocalLogUtils {

    /**
     * INFO gates the four area methods together with each area's own flag.
     */
    private static final boolean INFO = true;
    private static final boolean DEBUG = true;
    private static final boolean VERBOSE = true;

    public static final boolean DEBUG_DISCOVERY = true;
    public static final boolean DEBUG_CONNECT = true;
    public static final boolean DEBUG_TRANSFER = true;
    public static final boolean DEBUG_SENSOR = true;

    /**
     * The suffix is appended with no separator, so localTag "Conn" yields the tag "wcConn".
     */
    private static final String TAG = "wc";

    public static void v(String localTag, String content) {
        Log.v(TAG + localTag, content);
    }

    public static void d(String localTag, String content) {
        Log.d(TAG + localTag, content);
    }

    public static void i(String localTag, String content) {
        Log.i(TAG + localTag, content);
    }

    public static void e(String localTag, String content) {
        Log.e(TAG + localTag, content);
    }

    public static void w(String localTag, String content) {
        Log.w(TAG + localTag, content);
    }

    /**
     * Same behaviour as v; the other tag* methods take no suffix and log under the bare prefix.
     */
    public static void tagV(String tag, String content) {
        Log.v(TAG + tag, content);
    }

    public static void tagD(String content) {
        Log.d(TAG, content);
    }

    public static void tagI(String content) {
        Log.i(TAG, content);
    }

    public static void tagE(String content) {
        Log.e(TAG, content);
    }

    public static void tagW(String content) {
        Log.w(TAG, content);
    }

    public static void discoveryI(String tag, String content) {
        // Both flags are static final constants, so this condition is fixed at compile time;
        // setting either one to false silences this method.
        if (DEBUG_DISCOVERY && INFO) {
            i(tag, content);
        }
    }

    public static void connectI(String tag, String content) {
        if (DEBUG_CONNECT && INFO) {
            i(tag, content);
        }
    }

    public static void transferI(String tag, String content) {
        if (DEBUG_TRANSFER && INFO) {
            i(tag, content);
        }
    }

    public static void sensorI(String tag, String content) {
        if (DEBUG_SENSOR && INFO) {
            i(tag, content);
        }
    }

}
