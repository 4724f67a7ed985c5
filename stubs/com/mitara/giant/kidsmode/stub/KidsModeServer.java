// Stand-in for the kids-mode backend (not served): a loopback HTTP server that relays to a pretend TV and checks X-Signature.
package com.mitara.giant.kidsmode.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each command answers with a ctrl id; the TV's answer is ready after {@link #pollsBeforeReady}
 * order-result requests (0 = in the first reply for the mode calls). Requests whose X-Signature
 * does not match method, sorted encoded query and body MD5 get HTTP 401.
 */
public class KidsModeServer {
    /** The server's copy of the shared key the app signs with. */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public volatile boolean opened;
    /** Status the TV gives a switch request: 1 ok, 101 no password, 102 no time, 103 illegal time. */
    public volatile int setStatus = 1;
    /** Order-result requests answered "not ready" before the answer comes; -1 never ready. */
    public volatile int pollsBeforeReady = 1;
    /** Play records: Strings are section titles, String[]{title, playTime} are records. */
    public final List<Object> records = new ArrayList<>();
    /** Start of the ctrl ids the server hands out. */
    public volatile String ctrlPrefix = "ctrl";
    public final Map<String, AtomicInteger> hits = new HashMap<>();
    public final AtomicInteger badSignatures = new AtomicInteger();

    private HttpServer mServer;
    private final AtomicInteger mCtrlSeq = new AtomicInteger();
    private final Map<String, Integer> mPolls = new HashMap<>();
    private final Map<String, Boolean> mPendingOpen = new HashMap<>();

    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    public synchronized int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        }
        List<String> signs = exchange.getRequestHeaders().get("X-Signature");
        String expected = sign(exchange.getRequestMethod(), rawQuery == null ? "" : rawQuery, body);
        if (signs == null || !signs.contains(expected)) {
            badSignatures.incrementAndGet();
            send(exchange, 401, "{\"code\":401,\"message\":\"bad signature\"}");
            return;
        }
        try {
            send(exchange, 200, answer(exchange.getRequestMethod(), path, query(rawQuery), body).toString());
        } catch (JSONException e) {
            send(exchange, 400, "{\"code\":400}");
        }
    }

    private synchronized JSONObject answer(String method, String path, Map<String, String> query, String body) throws JSONException {
        switch (path) {
            case "/giant/v1/teen/mode":
                if ("POST".equals(method)) {
                    String ctrlId = newCtrl();
                    mPendingOpen.put(ctrlId, new JSONObject(body).getBoolean("open"));
                    return wrap(ctrlId, pollsBeforeReady == 0 ? setResult(ctrlId) : null);
                }
                String ctrlId = newCtrl();
                return wrap(ctrlId, pollsBeforeReady == 0 ? finallyWrap(new JSONObject().put("is_opened", opened)) : null);
            case "/giant/v1/teen/mode/result":
                return wrap(query.get("ctrl_id"), ready(query.get("ctrl_id"))
                        ? finallyWrap(new JSONObject().put("is_opened", opened)) : null);
            case "/giant/v1/teen/mode/set_result":
                String setId = query.get("ctrl_id");
                return wrap(setId, ready(setId) ? setResult(setId) : null);
            case "/giant/v1/teen/play_record":
                return wrap(newCtrl(), finallyWrap(new JSONObject()));
            case "/giant/v1/teen/play_record/result":
                String recordId = query.get("ctrl_id");
                if (!ready(recordId)) {
                    return wrap(recordId, null);
                }
                JSONArray list = new JSONArray();
                for (Object item : records) {
                    if (item instanceof String[]) {
                        String[] record = (String[]) item;
                        list.put(new JSONObject().put("title", record[0]).put("play_time", record[1]));
                    } else {
                        list.put(item);
                    }
                }
                return wrap(recordId, list);
            default:
                return new JSONObject().put("code", 404);
        }
    }

    private JSONObject setResult(String ctrlId) throws JSONException {
        if (setStatus == 1) {
            opened = Boolean.TRUE.equals(mPendingOpen.get(ctrlId));
        }
        return finallyWrap(new JSONObject().put("status", setStatus));
    }

    private String newCtrl() {
        String ctrlId = ctrlPrefix + mCtrlSeq.incrementAndGet();
        mPolls.put(ctrlId, 0);
        return ctrlId;
    }

    private boolean ready(String ctrlId) {
        Integer polls = mPolls.get(ctrlId);
        if (polls == null) {
            return false;
        }
        mPolls.put(ctrlId, polls + 1);
        return pollsBeforeReady >= 0 && polls + 1 >= pollsBeforeReady;
    }

    private static JSONObject finallyWrap(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject wrap(String ctrlId, Object data) throws JSONException {
        JSONObject result = new JSONObject().put("ctrl_id", ctrlId);
        if (data != null) {
            result.put("data", data);
        }
        return new JSONObject().put("code", 0).put("data", result);
    }

    /** The signing rule, computed independently of the app's code. */
    static String sign(String method, String query, String body) {
        try {
            String[] params = query.split("&");
            Arrays.sort(params);
            StringBuilder text = new StringBuilder(method).append('\n').append(String.join("&", params)).append('\n');
            if (body != null && !body.isEmpty()) {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8))) {
                    md5.append(String.format("%02x", b));
                }
                text.append(md5).append('\n');
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return "giant:" + Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
