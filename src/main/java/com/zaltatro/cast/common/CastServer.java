/*
 * Sends a JSON body by POST to a path under a base address read from a system property, and
 * returns the parsed JSON reply. Every failure becomes null, so callers only test for null.
 * Failures include an unset property, a network error, any status other than 200 (even 201), and
 * an unparsable reply. The call blocks for up to the two 10-second timeouts, which is why
 * AuthManager and ConfigManager run it on their own threads.
 */
package com.zaltatro.cast.common;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The cast SDK's auth and config server. Its address is the system property
 * "zaltatro.cast.server" (for example http://127.0.0.1:8700); unset, every request fails.
 */
class CastServer {
    static JSONObject post(String path, JSONObject body) {
        String base = System.getProperty("zaltatro.cast.server");
        if (base == null || base.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) > 0) {
                    buffer.write(bytes, 0, n);
                }
            }
            // The reply is decoded as UTF-8. A body that is not a JSON object makes the JSONObject
            // constructor throw, and the catch below turns that into null.
            return new JSONObject(buffer.toString("UTF-8"));
        } catch (Exception e) {
            Logger.w("CastServer", path + " failed: " + e);
            return null;
        }
    }
}
