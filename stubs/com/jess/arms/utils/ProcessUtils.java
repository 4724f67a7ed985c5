// Stand-in for the MVP framework (not served): the current process and whether it is the main one.
package com.jess.arms.utils;

import android.content.Context;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getCurrentProcessName(Context context) {
        return com.bytedance.giantoslib.common.utils.utils.ProcessUtils.getCurrentProcessName(context);
    }

    public static boolean isMainProcess(Context context, String processName) {
        return context.getPackageName().equals(processName);
    }
}
