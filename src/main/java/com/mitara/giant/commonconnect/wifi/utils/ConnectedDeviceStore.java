/*
 * Stores an ordered list of ids as one newline-joined string in a named SharedPreferences file;
 * each subclass passes its own file name. Every public method rereads the list, edits that fresh
 * copy and writes it back, all under this instance's lock.
 */
package com.mitara.giant.commonconnect.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remembers the TVs connected before, most recent first, in one SharedPreferences file per kind of link.
 */
public class ConnectedDeviceStore {
    private static final String KEY_DEVICES = "connect_devices";
    private static final int MAX_DEVICES = 10;
    private final String mPrefName;

    protected ConnectedDeviceStore(String prefName) {
        mPrefName = prefName;
    }

    public synchronized void saveConnectDevice(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<String> ids = getConnectDevices(context);
        // Saving moves the id to the front: e.g. [a, b, c] plus b gives [b, a, c]. Adding an
        // eleventh id drops the oldest one.
        ids.remove(id);
        ids.add(0, id);
        while (ids.size() > MAX_DEVICES) {
            ids.remove(ids.size() - 1);
        }
        store(context, ids);
    }

    public synchronized void removeConnectDevice(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<String> ids = getConnectDevices(context);
        if (ids.remove(id)) {
            store(context, ids);
        }
    }

    public synchronized boolean isConnectDevice(Context context, String id) {
        return !TextUtils.isEmpty(id) && getConnectDevices(context).contains(id);
    }

    public synchronized List<String> getConnectDevices(Context context) {
        // A missing key reads as empty, which gives an empty list.
        String value = prefs(context).getString(KEY_DEVICES, "");
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // Arrays.asList is fixed-size, so its items are copied into an ArrayList that callers
            // can edit.
            ids.addAll(Arrays.asList(value.split("\n")));
        }
        return ids;
    }

    private void store(Context context, List<String> ids) {
        // apply writes to disk later, but the in-memory preferences change at once, so the next
        // read sees the new list.
        prefs(context).edit().putString(KEY_DEVICES, TextUtils.join("\n", ids)).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
    }
}
