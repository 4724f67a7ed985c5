// Stand-in for the vendor's OAuth server (not rebuilt): issues a login code for a user (what its
// login page hands to the app's JS bridge), trades it for an access token and answers user info.
package com.mimemex.viomioauthlib.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthStandIn {
    private final HttpServer mServer;
    private final String mClientId;
    private final String mClientSecret;
    private final Map<String, JSONObject> mCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mTokens = new ConcurrentHashMap<>();

    public OAuthStandIn(String clientId, String clientSecret) throws IOException {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The user signs in on the login page; the page passes this code to the app. */
    public String signIn(String nickname, String mobile) throws Exception {
        String code = UUID.randomUUID().toString();
        mCodes.put(code, new JSONObject().put("nickName", nickname).put("mobile", mobile).put("headImgUrl", ""));
        return code;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("/oauth/getAccessToken.json")) {
                JSONObject in = new JSONObject(read(ex.getRequestBody()));
                JSONObject user = mCodes.remove(in.optString("code"));
                if (!"authorization_code".equals(in.optString("grantType")) || !mClientId.equals(in.optString("clientId"))
                        || !mClientSecret.equals(in.optString("clientSecret"))) {
                    send(ex, 401, new JSONObject().put("error", "invalid_client"));
                } else if (user == null) {
                    send(ex, 200, new JSONObject().put("error", "invalid_grant"));
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    mTokens.put(token, user);
                    send(ex, 200, new JSONObject().put("access_token", token).put("refresh_token", UUID.randomUUID().toString())
                            .put("expires_in", 7200));
                }
            } else if (path.endsWith("/userInfo/queryAuthMobileByAccessToken.json")) {
                String q = ex.getRequestURI().getRawQuery();
                String token = q == null ? "" : URLDecoder.decode(q.replaceFirst("^accessToken=", ""), StandardCharsets.UTF_8);
                JSONObject user = mTokens.get(token);
                JSONObject res = user == null ? new JSONObject().put("code", 401).put("desc", "invalid token")
                        : new JSONObject().put("code", 100).put("desc", "success").put("result", user);
                send(ex, 200, new JSONObject().put("mobBaseRes", res));
            } else {
                send(ex, 404, new JSONObject());
            }
        } catch (Exception e) {
            send(ex, 500, new JSONObject());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
