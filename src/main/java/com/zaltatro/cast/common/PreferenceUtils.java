/*
 * Reads and writes SDK settings in private SharedPreferences, mostly in the "bytecast" file.
 * setAuthAndConfig stores the auth state and the link and mirror lists together, and the getters
 * read them back, with each list kept as one comma-joined string. Writes use apply(), so the
 * change is visible in memory at once and reaches disk in the background.
 */
package com.zaltatro.cast.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceUtils {
    private static final String FILE = "bytecast";
    private static final String KEY_AUTH = "auth_valid";
    private static final String KEY_LINKS = "link_config";
    private static final String KEY_MIRRORS = "mirror_config";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String def) {
        return prefs(context, FILE).getString(key, def);
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context, FILE).edit().putString(key, value).apply();
    }

    /**
     * The int variants take their own file name, so they share the bytecast file only when that
     * name is passed.
     */
    public static int getValue(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void setValue(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static boolean isAuthValid(Context context) {
        // Defaults to false until setAuthAndConfig has stored a value.
        return prefs(context, FILE).getBoolean(KEY_AUTH, false);
    }

    public static List<String> getLinkConfig(Context context) {
        return split(getValue(context, KEY_LINKS, ""));
    }

    public static List<String> getMirrorConfig(Context context) {
        return split(getValue(context, KEY_MIRRORS, ""));
    }

    public static void setAuthAndConfig(Context context, boolean valid, List<String> links, List<String> mirrors) {
        prefs(context, FILE).edit()
                .putBoolean(KEY_AUTH, valid)
                .putString(KEY_LINKS, links == null ? "" : TextUtils.join(",", links))
                .putString(KEY_MIRRORS, mirrors == null ? "" : TextUtils.join(",", mirrors))
                .apply();
    }

    public static boolean getCastSwitch(Context context, String key) {
        // A switch that was never written counts as on.
        return prefs(context, FILE).getBoolean(key, true);
    }

    private static List<String> split(String value) {
        // An empty stored string gives an empty mutable list, not a list holding one empty entry.
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
