/*
 * Only logs one debug line naming the given name and the context's files directory.
 */
package com.zaltatro.cast.common;

import android.content.Context;

public class LogDumper {
    public static void init(Context context, String name) {
        Logger.d("LogDumper", "log dump for " + name + " in " + context.getFilesDir());
    }
}
