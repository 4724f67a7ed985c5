// Stand-in for the common utility library (not served): reads the application's manifest meta-data.
package com.bytedance.common.utility.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestData {
    private ManifestData() {
    }

    public static Object get(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Throws when the value is missing, so callers fall back to their own defaults. */
    public static String getString(Context context, String name) {
        Object value = get(context, name);
        if (value == null) {
            throw new IllegalArgumentException("no meta-data " + name);
        }
        return value.toString();
    }

    public static int getInt(Context context, String name) {
        Object value = get(context, name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return Integer.parseInt(getString(context, name));
    }
}
