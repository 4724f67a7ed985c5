// Stand-in for the video-call server (not served): loopback HTTP that hands out RTC room tokens and places calls to devices; status changes reach the phone by push.
package com.mitara.giant.common_rtc.server;

import com.bytedance.push.BDPush;
import com.bytedance.push.PushBody;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.video.rtc.engine.room.RtcRoomService;
import com.ss.video.rtc.engine.room.TvScreenPeer;
import com.ss.android.token.TTTokenManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Replies {"code":0,"data":...} or {"code":n,"error_message":...}. A screen call (call_type 3) brings the TV
 * with that code into the room: its {@link TvScreenPeer} shares its screen there. Calls are taken only from the
 * signed-in user; an answered call ends when both parties have left its room.
 */
public class VideoCallServer {
    public static final String HOST = "https://bapi.example";

    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private static final AtomicInteger sRooms = new AtomicInteger();
    private final Map<String, TvScreenPeer> mScreens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mOffline = new ConcurrentHashMap<>();
    private final Map<String, String> mDeviceCodes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> mContacts = new ConcurrentHashMap<>();
    private final AtomicInteger mCodes = new AtomicInteger(80000000);
    private final Map<String, JsonObject> mCalls = new ConcurrentHashMap<>();
    private final List<JsonObject> mRecords = new CopyOnWriteArrayList<>();
    private final Consumer<String> mRoomEmptied = this::roomEmptied;

    public VideoCallServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/videocall/v1/", this::handle);
    }

    /** Starts it and points the video-call host at it through the giant.hosts setting. */
    public VideoCallServer start() {
        mServer.start();
        RtcRoomService.get().addEmptyRoomListener(mRoomEmptied);
        String mapping = HOST + "=http://127.0.0.1:" + mServer.getAddress().getPort();
        String hosts = System.getProperty("giant.hosts", "");
        System.setProperty("giant.hosts", hosts.isEmpty() ? mapping : hosts + "," + mapping);
        return this;
    }

    public void stop() {
        mServer.stop(0);
        RtcRoomService.get().removeEmptyRoomListener(mRoomEmptied);
        for (TvScreenPeer peer : mScreens.values()) peer.leaveRoom();
    }

    /** The TV with this code as the remote-assistance peer. */
    public TvScreenPeer tvScreen(String code) {
        return mScreens.computeIfAbsent(code, TvScreenPeer::new);
    }

    /** An offline device is called but never comes into the room. */
    public void setOnline(String code, boolean online) {
        if (online) mOffline.remove(code);
        else mOffline.put(code, true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/videocall/v1/".length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject body = readBody(exchange);
        JsonObject reply;
        try {
            reply = route(exchange.getRequestMethod() + " " + path, query, body);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected JsonObject route(String request, Map<String, String> query, JsonObject body) {
        switch (request) {
            case "GET token": {
                String code = query.get("device_code");
                if (code == null || code.isEmpty()) return error(1, "device code missing");
                String roomId = query.get("room_id");
                if (roomId == null || roomId.isEmpty()) {
                    roomId = "room-" + sRooms.incrementAndGet();
                    JsonObject call = new JsonObject();
                    call.addProperty("room_id", roomId);
                    call.addProperty("calling_status", 0);
                    call.addProperty("calling_code", code);
                    call.addProperty("push_time", System.currentTimeMillis() / 1000);
                    mCalls.put(roomId, call);
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", RtcRoomService.get().issueToken(roomId, code));
                data.addProperty("room_id", roomId);
                data.addProperty("server_time", System.currentTimeMillis() / 1000);
                return ok(data);
            }
            case "POST screen/calling": {
                String called = str(body, "called_code");
                String roomId = str(body, "room_id");
                if (called == null || called.isEmpty()) return error(2, "no TV to call");
                if (roomId == null) return error(3, "room missing");
                if (!mOffline.containsKey(called)) tvScreen(called).joinRoom(roomId);
                return ok(status(0));
            }
            case "GET device_code": {
                String deviceId = query.get("device_id");
                if (deviceId == null || deviceId.isEmpty()) return error(1, "device id missing");
                return ok(deviceCode(deviceId));
            }
            case "GET contacts": {
                List<JsonObject> all = contacts(query.get("device_code"));
                String nick = query.get("nick_name");
                List<JsonObject> matching = new ArrayList<>();
                for (JsonObject c : all) {
                    if (nick == null || str(c, "nick_name") != null && str(c, "nick_name").contains(nick)) matching.add(c);
                }
                int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
                int size = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "40")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) list.add(matching.get(i));
                JsonObject data = new JsonObject();
                data.addProperty("page", page);
                data.addProperty("total", matching.size());
                data.add("list", list);
                return ok(data);
            }
            case "POST contact": {
                String deviceId = str(body, "device_id");
                String code = str(body, "device_code");
                if (deviceId == null || code == null || code.isEmpty()) return error(1, "device code missing");
                String owner = deviceCode(deviceId);
                if (owner.equals(code)) return error(5, "that is this device");
                return ok(addContact(owner, code, str(body, "nick_name"), 2));
            }
            case "GET contact": {
                for (JsonObject c : contacts(query.get("calling_code"))) {
                    if (String.valueOf(query.get("called_code")).equals(str(c, "device_code"))) return ok(c);
                }
                return ok(null);
            }
            case "POST calling": {
                if (!signedIn(body)) return error(10001, "not logged in");
                String roomId = str(body, "room_id");
                String called = str(body, "called_code");
                if (roomId == null || called == null) return error(3, "room or callee missing");
                JsonObject call = new JsonObject();
                call.addProperty("room_id", roomId);
                call.addProperty("calling_status", 0);
                call.addProperty("call_type", body.get("call_type").getAsInt());
                call.addProperty("calling_code", str(body, "calling_code"));
                call.addProperty("called_code", called);
                call.addProperty("calling_user_id", str(body, "user_id"));
                call.addProperty("push_time", System.currentTimeMillis() / 1000);
                mCalls.put(roomId, call);
                if (inCall(called, roomId)) {
                    call.addProperty("calling_status", 1);
                    JsonObject reply = ok(status(1));
                    reply.addProperty("error_message", "busy");
                    return reply;
                }
                RtcRoomService.get().call(called, roomId, str(body, "calling_code"), call.get("call_type").getAsInt());
                int status = call.get("calling_status").getAsInt();
                JsonObject reply = ok(status(status));
                if (status != 0) reply.addProperty("error_message", status == 1 ? "busy" : "refused");
                return reply;
            }
            case "POST calling/receive": {
                if (!signedIn(body)) return error(10001, "not logged in");
                JsonObject call = mCalls.get(String.valueOf(str(body, "room_id")));
                if (call == null) return error(3, "no such call");
                if (call.get("calling_status").getAsInt() != 0) return error(3, "the call has ended");
                call.addProperty("answered", true);
                JsonObject data = new JsonObject();
                data.addProperty("token", RtcRoomService.get().issueToken(str(call, "room_id"), str(call, "called_code")));
                data.addProperty("room_id", str(call, "room_id"));
                data.addProperty("server_time", System.currentTimeMillis() / 1000);
                return ok(data);
            }
            case "POST calling/status": {
                JsonObject call = mCalls.get(String.valueOf(str(body, "room_id")));
                if (call == null) return error(3, "no such call");
                call.addProperty("calling_status", body.get("status").getAsInt());
                return ok(null);
            }
            case "GET calling/status": {
                JsonObject call = mCalls.get(String.valueOf(query.get("room_id")));
                return call == null ? error(3, "no such call") : ok(call);
            }
            case "POST record":
                mRecords.add(body);
                return ok(null);
            default:
                return error(404, "unknown request " + request);
        }
    }

    /** A call that reaches the device with this code, as the server places it; the call's status, as a party sets it. */
    public JsonObject call(String roomId) {
        return mCalls.get(roomId);
    }

    /** The other party sets the call's status; the phone hears of it by a status push. */
    public void setStatus(String roomId, int status) {
        JsonObject call = mCalls.get(roomId);
        if (call == null) return;
        call.addProperty("calling_status", status);
        PushBody push = new PushBody();
        push.text = call.toString();
        BDPush.deliver(push);
    }

    /** Places an incoming call from a peer to the device with calledCode; the push body text of that call. */
    public String placeCall(String callingCode, String callingNickname, String calledCode, int callType) {
        String roomId = "room-" + sRooms.incrementAndGet();
        JsonObject call = new JsonObject();
        call.addProperty("room_id", roomId);
        call.addProperty("calling_status", 0);
        call.addProperty("call_type", callType);
        call.addProperty("calling_code", callingCode);
        call.addProperty("calling_nickname", callingNickname);
        call.addProperty("calling_device_type", 1);
        call.addProperty("called_code", calledCode);
        call.addProperty("push_time", System.currentTimeMillis() / 1000);
        mCalls.put(roomId, call);
        return call.toString();
    }

    public List<JsonObject> records() {
        return mRecords;
    }

    /** The body's user_id is the user whose session the passport holds (user_id 0 is no user). */
    private static boolean signedIn(JsonObject body) {
        long session = BDAccountDelegate.userIdOfSession(TTTokenManager.getToken());
        return session != 0 && String.valueOf(session).equals(str(body, "user_id"));
    }

    /** Both parties of an answered call have left its room: the call has ended (hung up). */
    private void roomEmptied(String roomId) {
        JsonObject call = mCalls.get(roomId);
        if (call != null && call.has("answered") && call.get("calling_status").getAsInt() == 0) call.addProperty("calling_status", 2);
    }

    private boolean inCall(String code, String exceptRoom) {
        for (JsonObject call : mCalls.values()) {
            if (exceptRoom.equals(str(call, "room_id")) || call.get("calling_status").getAsInt() != 0) continue;
            if (call.has("answered") && (code.equals(str(call, "calling_code")) || code.equals(str(call, "called_code")))) return true;
        }
        return false;
    }

    /** The call code of the device with this id; a new one on first ask. */
    public String deviceCode(String deviceId) {
        return mDeviceCodes.computeIfAbsent(deviceId, id -> String.valueOf(mCodes.incrementAndGet()));
    }

    private List<JsonObject> contacts(String ownerCode) {
        return ownerCode == null ? new ArrayList<>() : mContacts.computeIfAbsent(ownerCode, c -> new CopyOnWriteArrayList<>());
    }

    /** Adds a contact (device type 1 TV, 2 phone) to the owner's list, replacing one with the same code. */
    public JsonObject addContact(String ownerCode, String code, String nickName, int deviceType) {
        JsonObject contact = new JsonObject();
        contact.addProperty("device_code", code);
        contact.addProperty("nick_name", nickName == null || nickName.isEmpty() ? code : nickName);
        contact.addProperty("device_type", deviceType);
        List<JsonObject> list = contacts(ownerCode);
        list.removeIf(c -> code.equals(str(c, "device_code")));
        list.add(contact);
        return contact;
    }

    protected JsonObject status(int status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return data;
    }

    protected static String str(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    protected JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", mGson.toJsonTree(data));
        return reply;
    }

    protected JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("error_message", message);
        return reply;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        }
        String text = buffer.toString("UTF-8").trim();
        return text.startsWith("{") ? mGson.fromJson(text, JsonObject.class) : new JsonObject();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return map;
    }
}
