/*
 * Opens the ARouter route at the given path, using the context to start it.
 */
package com.mitara.giant.commonsdk.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterUtil {
    public static void navigation(Context context, String path) {
        ARouter.getInstance().build(path).navigation(context);
    }
}
