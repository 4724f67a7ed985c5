/*
 * Maps resource keys to path strings through a PathUtils instance created once by init. When init
 * has not run, getValue first initializes from the Application returned by
 * UpdateFileUtil.getCurrentApplication.
 */
package com.hpplay.sdk.sink.util;

import android.app.Application;
import android.content.Context;

import com.hpplay.common.utils.PathUtils;

public class ResourceManager {
    private static ResourceManager instance;
    private PathUtils commonUtils;

    public static void init(Context context) {
        // Repeat calls keep the first instance and its Context.
        if (instance != null) return;
        instance = new ResourceManager(context);
    }

    private ResourceManager(Context context) {
        commonUtils = PathUtils.getInstance(context, 0);
    }


    public static String getValue(String key) {
        if (instance == null) {
            Application app = UpdateFileUtil.getCurrentApplication();
            if (app != null) {
                init(app);
            }
        }
        return instance.lookup(key);
    }

    /**
     * Joins the parts through PathUtils.join; the update code builds its paths with it.
     */
    public static String format(Object... objs) {
        return PathUtils.join(objs);
    }

    private String lookup(String key) {
        return commonUtils.getPath(key);
    }
}
