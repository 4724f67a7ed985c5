// Stand-in for the account cloud (not rebuilt): the passport's QR scan/confirm endpoints (a confirm binds the TV), the
// member/relate backend and the business API's bound-TV list, on one loopback port. Point the given
// hosts at it through giant.hosts.
package com.mitara.giant.account.standin;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.commonsdk.http.param.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountCloudStandIn {
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_MEMBER = 2;
    public static final int ROLE_PENDING = 0;
    /** The business API's list; it names the calling phone by its udid instead of a session token. */
    static final String BIND_LIST = "/giant/api/v1/device/bind/list";

    /** A user the member backend knows. */
    public static class User {
        public final long id;
        public final String mobile;
        public final String nickname;

        User(long id, String mobile, String nickname) {
            this.id = id;
            this.mobile = mobile;
            this.nickname = nickname;
        }
    }

    static class Device {
        final String product;
        String name;
        final Map<Long, Integer> roles = new LinkedHashMap<>();

        Device(String product, String name) {
            this.product = product;
            this.name = name;
        }
    }

    static class QrSession {
        final String did;
        final String trace;
        final String product;
        final String name;
        final long expiresAt;
        boolean confirmed;

        QrSession(String did, String trace, String product, String name, long expiresAt) {
            this.did = did;
            this.trace = trace;
            this.product = product;
            this.name = name;
            this.expiresAt = expiresAt;
        }
    }

    private final HttpServer mServer;
    private final Map<Long, User> mUsers = new ConcurrentHashMap<>();
    private final Map<String, Device> mDevices = new ConcurrentHashMap<>();
    private final Map<String, QrSession> mQrSessions = new ConcurrentHashMap<>();
    /** Every request that passed the signature check: "METHOD path". */
    public final List<String> requests = new ArrayList<>();

    public AccountCloudStandIn() throws IOException {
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

    public User addUser(long id, String mobile, String nickname) {
        User u = new User(id, mobile, nickname);
        mUsers.put(id, u);
        return u;
    }

    public void addDevice(String udid, String product, String name, long userId, int role) {
        mDevices.computeIfAbsent(udid, k -> new Device(product, name)).roles.put(userId, role);
    }

    public Map<Long, Integer> rolesOf(String udid) {
        Device d = mDevices.get(udid);
        return d == null ? new HashMap<>() : new HashMap<>(d.roles);
    }

    /** What a TV (its udid, product and name) shows as its relate QR code; valid for ttlMs. */
    public String issueRelateQr(String did, String product, String name, long ttlMs) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String trace = UUID.randomUUID().toString().substring(0, 8);
        mQrSessions.put(token, new QrSession(did, trace, product, name, System.currentTimeMillis() + ttlMs));
        return "https://api.example/passport/qrcode?token=" + token + "&pdid=" + did + "&trace=" + trace;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        long sessionUserId = BDAccountDelegate.userIdOfSession(ex.getRequestHeaders().getFirst("X-Tt-Token"));
        try {
            if (path.startsWith("/passport/")) {
                passport(ex, path, q, sessionUserId);
                return;
            }
            String sign = ex.getRequestHeaders().getFirst("X-Signature");
            if (sign == null || !sign.equals(expectedSign(ex.getRequestMethod(), q, body))) {
                send(ex, 401, new JSONObject().put("code", 401).put("em", "bad signature"));
                return;
            }
            requests.add(ex.getRequestMethod() + " " + path);
            long callerId = path.equals(BIND_LIST) ? BDAccountDelegate.userIdOfDevice(q.get("udid")) : sessionUserId;
            User caller = callerId == 0 ? null : mUsers.computeIfAbsent(callerId, id -> new User(id, "", ""));
            if (caller == null) {
                send(ex, 200, new JSONObject().put("code", 10001).put("em", "not logged in"));
                return;
            }
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject data;
            switch (path) {
                case "/giant/v1/device/member/search":
                    data = search(q.get("udid"), q.get("mobile"));
                    break;
                case "/giant/v1/device/member/invite":
                    data = status(invite(caller, in.optString("udid"), in.optString("invite_mobile")));
                    break;
                case BIND_LIST:
                    send(ex, 200, boundTvs(caller, Integer.parseInt(q.get("page")), Integer.parseInt(q.get("count"))));
                    return;
                case "/giant/v1/device/member/list":
                    send(ex, 200, new JSONObject().put("data", list(q)));
                    return;
                case "/giant/v1/device/bind":
                    data = status(unbind(caller, in));
                    break;
                case "/giant/v1/device/bind/all":
                    for (Device d : mDevices.values()) d.roles.remove(caller.id);
                    data = status(1);
                    break;
                case "/giant/v1/third/device/bind/result":
                    data = bindResult(q.get("udid"), q.get("trace"));
                    break;
                default:
                    send(ex, 404, new JSONObject().put("em", "no such path"));
                    return;
            }
            send(ex, 200, new JSONObject().put("code", 0).put("data", data).put("em", ""));
        } catch (Exception e) {
            send(ex, 500, new JSONObject());
        }
    }

    /** The client's rule: sorted "k=v" query pairs, MD5 of a non-empty body, keyed by device_id. */
    static String expectedSign(String method, Map<String, String> q, String body) {
        String[] pairs = new String[q.size()];
        int i = 0;
        for (Map.Entry<String, String> e : q.entrySet()) pairs[i++] = e.getKey() + "=" + e.getValue();
        Arrays.sort(pairs);
        String key = q.containsKey("device_id") ? q.get("device_id") : q.get("udid");
        return SignUtil.signNew(method, String.join("&", pairs), body, key == null ? "" : key);
    }

    private JSONObject search(String udid, String mobile) throws Exception {
        User u = byMobile(mobile);
        if (u == null) return new JSONObject().put("status", 1);
        Device d = mDevices.get(udid);
        int status = d != null && d.roles.containsKey(u.id) ? 2 : 0;
        return new JSONObject().put("status", status).put("nickname", u.nickname).put("avatar_url", "");
    }

    private int invite(User caller, String udid, String mobile) {
        Device d = mDevices.get(udid);
        if (d == null) return 3;
        Integer role = d.roles.get(caller.id);
        if (role == null || role != ROLE_MANAGER) return 4;
        User u = byMobile(mobile);
        if (u == null) return 5;
        if (d.roles.containsKey(u.id)) return 2;
        d.roles.put(u.id, ROLE_PENDING);
        return 1;
    }

    private JSONArray list(Map<String, String> q) throws Exception {
        JSONArray arr = new JSONArray();
        Device d = mDevices.get(q.get("udid"));
        if (d == null) return arr;
        for (Map.Entry<Long, Integer> e : d.roles.entrySet()) {
            if ("1".equals(q.get("exclude_admin")) && e.getValue() == ROLE_MANAGER) continue;
            if (!"1".equals(q.get("has_invite")) && e.getValue() == ROLE_PENDING) continue;
            User u = mUsers.get(e.getKey());
            arr.put(new JSONObject().put("product", d.product).put("user_id", String.valueOf(e.getKey()))
                    .put("udid", q.get("udid")).put("role", e.getValue())
                    .put("nickname", u == null ? "" : u.nickname).put("avatar_url", ""));
        }
        return arr;
    }

    /** One page (from 1) of the TVs the caller manages or is a member of, by udid; the list is not wrapped in data. */
    private JSONObject boundTvs(User caller, int page, int count) throws Exception {
        List<String> udids = new ArrayList<>();
        for (Map.Entry<String, Device> e : new TreeMap<>(mDevices).entrySet()) {
            Integer role = e.getValue().roles.get(caller.id);
            if (role != null && role != ROLE_PENDING) udids.add(e.getKey());
        }
        JSONArray arr = new JSONArray();
        int from = (page - 1) * count;
        for (int i = from; i < Math.min(from + count, udids.size()); i++) {
            Device d = mDevices.get(udids.get(i));
            arr.put(new JSONObject().put("udid", udids.get(i)).put("product", d.product).put("role", d.roles.get(caller.id))
                    .put("device_name", d.name));
        }
        return new JSONObject().put("code", 0).put("list", arr).put("has_more", from + count < udids.size());
    }

    private int unbind(User caller, JSONObject in) {
        Device d = mDevices.get(in.optString("udid"));
        if (d == null || !d.roles.containsKey(caller.id)) return 3;
        if (!in.has("normal_user_id")) {
            d.roles.remove(caller.id);
            return 1;
        }
        if (d.roles.get(caller.id) != ROLE_MANAGER) return 2;
        return d.roles.remove(in.optLong("normal_user_id")) != null ? 1 : 5;
    }

    private JSONObject bindResult(String udid, String trace) throws Exception {
        for (QrSession s : mQrSessions.values()) {
            if (s.did.equals(udid) && s.trace.equals(trace)) {
                return s.confirmed ? new JSONObject().put("step", 5).put("status", 1)
                        : new JSONObject().put("step", 0).put("status", 0);
            }
        }
        return new JSONObject().put("step", 2).put("status", 0);
    }

    /** The passport knows the phone's user by the session its SDK sends; a confirm binds the TV to that user. */
    private void passport(HttpExchange ex, String path, Map<String, String> q, long userId) throws Exception {
        QrSession s = mQrSessions.get(String.valueOf(q.get("token")));
        JSONObject reply;
        if (s == null) {
            reply = error(2, "invalid qrcode");
        } else if (System.currentTimeMillis() > s.expiresAt) {
            reply = error(3, "qrcode expired");
        } else if (path.equals("/passport/mobile/scan_qrcode/")) {
            reply = new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("csrf_token", UUID.randomUUID().toString())
                    .put("confirmed_url", "https://api.example/passport/mobile/confirm_qrcode/?token=" + q.get("token"))
                    .put("source_icon", "")
                    .put("source", new JSONObject().put("title", "TV").put("desc", s.did).put("query", "")));
        } else if (path.equals("/passport/mobile/confirm_qrcode/") && userId == 0) {
            reply = error(1, "not logged in");
        } else if (path.equals("/passport/mobile/confirm_qrcode/")) {
            s.confirmed = true;
            bind(s, userId);
            reply = new JSONObject().put("message", "success").put("data", new JSONObject());
        } else {
            send(ex, 404, new JSONObject());
            return;
        }
        send(ex, 200, reply);
    }

    /** The user becomes the TV's manager when it has none, and a member otherwise. */
    private void bind(QrSession s, long userId) {
        Device d = mDevices.computeIfAbsent(s.did, k -> new Device(s.product, s.name));
        d.name = s.name;
        if (!Integer.valueOf(ROLE_MANAGER).equals(d.roles.get(userId))) {
            d.roles.put(userId, d.roles.containsValue(ROLE_MANAGER) ? ROLE_MEMBER : ROLE_MANAGER);
        }
    }

    private static JSONObject error(int code, String description) throws Exception {
        return new JSONObject().put("message", "error")
                .put("data", new JSONObject().put("error_code", code).put("description", description));
    }

    private static JSONObject status(int status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private User byMobile(String mobile) {
        for (User u : mUsers.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
