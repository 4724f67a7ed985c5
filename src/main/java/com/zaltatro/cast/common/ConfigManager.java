/*
 * Fetches the link and mirror protocol lists from the cast server on a new thread and hands them
 * to IConfigListener on that thread. The role picks the callback: "sink" goes to onSinkConfig, and
 * anything else, including null, goes to onSourceConfig. Both lists are null when the request
 * fails. Either list is null when the reply lacks that array. The listener must therefore accept
 * null.
 */
package com.zaltatro.cast.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    private final Context context;

    public interface IConfigListener {
        void onSourceConfig(List<String> links, List<String> mirrors);

        void onSinkConfig(List<String> links, List<String> mirrors);
    }

    public ConfigManager(Context context) {
        this.context = context;
    }

    public void requestConfig(String appId, String role, String token, IConfigListener listener) {
        new Thread(() -> {
            List<String> links = null;
            List<String> mirrors = null;
            try {
                JSONObject reply = CastServer.post("/config",
                        new JSONObject().put("appId", appId).put("role", role).put("token", token));
                if (reply != null) {
                    links = toList(reply.optJSONArray("links"));
                    mirrors = toList(reply.optJSONArray("mirrors"));
                }
            } catch (Exception e) {
                Logger.w("ConfigManager", "config failed: " + e);
            }
            if (listener == null) {
                return;
            }
            if ("sink".equals(role)) {
                listener.onSinkConfig(links, mirrors);
            } else {
                listener.onSourceConfig(links, mirrors);
            }
        }, "CastConfig").start();
    }

    /**
     * Each element becomes its string form, so a number 3 becomes "3". An empty array gives an
     * empty list, while a missing one gives null.
     */
    private static List<String> toList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
