// Stand-in for the MVP framework (not served): values kept in the app's shared preferences.
package com.jess.arms.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class DataHelper {
    public static final String SP_NAME = "config";

    private DataHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringSF(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringSF(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getStringSF(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setBooleanSF(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanSF(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanSF(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setLongSF(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLongSF(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }
}
