// Stand-in for the RTC media service (not served): in-process rooms whose members exchange joins, leaves, user messages and video.
package com.ss.video.rtc.engine.room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * One process-wide service. A token is issued for a room and a user (by the call-server stand-in) and
 * is checked when that user joins. Devices registered by code join a room when a call reaches them.
 */
public final class RtcRoomService {
    /** A user in a room: the engine of this phone, or a peer stand-in (the TV, another phone). */
    public interface Member {
        String uid();

        /** Width and height of the video it publishes, or null when it publishes none. */
        int[] videoSize();

        void onUserJoined(String uid);

        void onUserLeft(String uid, int reason);

        void onMessage(String fromUid, String message);
    }

    /** A device reachable by its code: told to come into a room when a call for it is placed. */
    public interface Device {
        void onCall(String roomId, String callerCode, int callType);
    }

    private static final RtcRoomService INSTANCE = new RtcRoomService();

    private final Map<String, Map<String, Member>> mRooms = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, Device> mDevices = new ConcurrentHashMap<>();
    private final List<Consumer<String>> mEmptyRoomListeners = new CopyOnWriteArrayList<>();

    public static RtcRoomService get() {
        return INSTANCE;
    }

    public String issueToken(String roomId, String uid) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, roomId + "/" + uid);
        return token;
    }

    public boolean checkToken(String token, String roomId, String uid) {
        return token != null && (roomId + "/" + uid).equals(mTokens.get(token));
    }

    public void registerDevice(String code, Device device) {
        mDevices.put(code, device);
    }

    public void unregisterDevice(String code) {
        mDevices.remove(code);
    }

    /** Hands a call to the device with that code; false when no such device is online. */
    public boolean call(String code, String roomId, String callerCode, int callType) {
        Device device = mDevices.get(code);
        if (device == null) return false;
        device.onCall(roomId, callerCode, callType);
        return true;
    }

    /** Told the id of each room whose last member has left (the call server ends its call). */
    public void addEmptyRoomListener(Consumer<String> listener) {
        mEmptyRoomListeners.add(listener);
    }

    public void removeEmptyRoomListener(Consumer<String> listener) {
        mEmptyRoomListeners.remove(listener);
    }

    public void join(String roomId, Member member) {
        List<Member> others;
        synchronized (mRooms) {
            Map<String, Member> room = mRooms.get(roomId);
            if (room == null) {
                room = new LinkedHashMap<>();
                mRooms.put(roomId, room);
            }
            others = new ArrayList<>(room.values());
            room.put(member.uid(), member);
        }
        for (Member other : others) {
            other.onUserJoined(member.uid());
            member.onUserJoined(other.uid());
        }
    }

    public void leave(String roomId, String uid, int reason) {
        List<Member> others;
        synchronized (mRooms) {
            Map<String, Member> room = mRooms.get(roomId);
            if (room == null || room.remove(uid) == null) return;
            others = new ArrayList<>(room.values());
            if (room.isEmpty()) mRooms.remove(roomId);
        }
        for (Member other : others) other.onUserLeft(uid, reason);
        if (others.isEmpty()) for (Consumer<String> listener : mEmptyRoomListeners) listener.accept(roomId);
    }

    public Member member(String roomId, String uid) {
        synchronized (mRooms) {
            Map<String, Member> room = mRooms.get(roomId);
            return room == null ? null : room.get(uid);
        }
    }

    /** Delivers a user message to one member of the room; false when that user is not in it. */
    public boolean send(String roomId, String fromUid, String toUid, String message) {
        Member to = member(roomId, toUid);
        if (to == null) return false;
        to.onMessage(fromUid, message);
        return true;
    }
}
