/*
 * Debug logging under the cast manager's tag: one form logs a given message, and the other logs
 * the class and method of its caller.
 */
package com.mitara.giant.wirelessscreen.util;

import android.util.Log;

import com.mitara.giant.wirelessscreen.manager.AbsWirelessLocalCast;

public class WirelessCastLog {
    /**
     * Logs the calling method's name.
     */
    public static void d() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d(AbsWirelessLocalCast.TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void d(String msg) {
        Log.d(AbsWirelessLocalCast.TAG, msg);
    }
}
