/*
 * Lazily created singleton over the default SharedPreferences. It stores per-key boolean switches
 * and an app version number, and each setter commits synchronously.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private static PreferenceStore instance;
    private SharedPreferences preferences;

    /**
     * The first Context passed fixes the preferences used; later contexts are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceStore(context);
        return instance;
    }

    private PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void disableKey(String key) {
        preferences.edit().putBoolean(key, false).commit();
    }

    /**
     * Keys never written read as enabled. Only disableKey writes false, and nothing here sets a
     * key back to true.
     */
    public boolean isEnabled(String key) {
        return preferences.getBoolean(key, true);
    }

    public void setAppVersion(int appVersion) {
        preferences.edit().putInt("app_version", appVersion).commit();
    }

    /**
     * Returns 0 until setAppVersion has stored a value.
     */
    public int getAppVersion() {
        return preferences.getInt("app_version", 0);
    }
}
