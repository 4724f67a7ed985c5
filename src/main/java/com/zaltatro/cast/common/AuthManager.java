/*
 * Requests authorization from the cast server on a new thread. It reports the result through
 * IAuthListener on that worker thread, not on the caller's thread. When the reply's status is
 * "success", the token is stored in the static token field. Any failure, including an unset server
 * address or an exception, gives onAuth(false).
 */
package com.zaltatro.cast.common;

import android.content.Context;

import org.json.JSONObject;

public class AuthManager {
    public static boolean verify = false;
    public static String token;
    private final Context context;

    public AuthManager(Context context) {
        this.context = context;
    }

    public void requestAuth(String sdkId, String appId, String licence, String role, IAuthListener listener) {
        new Thread(() -> {
            boolean success = false;
            try {
                JSONObject body = new JSONObject()
                        .put("sdkId", sdkId).put("appId", appId).put("licence", licence).put("role", role);
                JSONObject reply = CastServer.post("/auth", body);
                if (reply != null && "success".equals(reply.optString("status"))) {
                    token = reply.optString("token");
                    success = true;
                }
            } catch (Exception e) {
                Logger.w("AuthManager", "auth failed: " + e);
            }
            // Runs on the worker thread even after the request threw, so the listener always gets
            // an answer.
            if (listener != null) {
                listener.onAuth(success);
            }
        }, "CastAuth").start();
    }
}
