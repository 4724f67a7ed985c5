// Stand-in for the analytics SDK's process helpers (not served).
package com.ss.android.common.util;

import android.content.Context;

import com.bytedance.giantoslib.common.utils.utils.ProcessUtils;

public final class ToolUtils {
    private ToolUtils() {
    }

    public static String getCurProcessName(Context context) {
        return ProcessUtils.getCurrentProcessName(context);
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }
}
