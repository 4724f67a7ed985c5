/*
 * Tests of RTCManager's shared engine against an in-process RTC room: a TV peer joins first and
 * sends messages to the phone's uid. Each addRtcEngineUser needs one destroyEngine; getRtcEngine
 * returns the same engine until the last user destroys it. The event handlers added to the manager
 * each receive engine callbacks once, even when they were added twice or when a handler removes
 * itself during delivery.
 */
package com.mitara.giant.common_rtc.rtc.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.room.RemotePeer;
import com.ss.video.rtc.engine.room.RtcRoomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RTCManagerTest {
    /**
     * Keeps each received message as "uid:message" to show who sent it.
     */
    private static class Recorder extends IRtcEngineEventHandler {
        final List<String> messages = new ArrayList<>();

        @Override
        public void onUserMessageReceived(String uid, String message) {
            messages.add(uid + ":" + message);
        }
    }

    /** The TV joins the room, then the engine joins it as the phone. */
    private static RemotePeer tvInRoomWith(RtcEngine engine, String room) {
        RemotePeer peer = new RemotePeer("tv", null);
        peer.joinRoom(room);
        peer.await();
        // The token is issued for this room and the uid "phone", the same uid that is passed to
        // joinChannel.
        engine.joinChannel(RtcRoomService.get().issueToken(room, "phone"), room, null, "phone");
        engine.await();
        return peer;
    }

    @Test
    public void handlersThatLeaveOnAMessageAllReceiveIt() {
        RTCManager manager = RTCManager.Companion.getInstance();
        // One user, so the single destroyEngine at the end releases the engine.
        RTCManager.Companion.addRtcEngineUser();
        RtcEngine engine = manager.getRtcEngine();
        List<String> heard = new ArrayList<>();
        for (String name : List.of("first", "second")) {
            // Each handler removes itself inside the callback; heard having two entries shows that
            // removal during delivery skips no other handler.
            manager.addEventHandler(new IRtcEngineEventHandler() {
                @Override
                public void onUserMessageReceived(String uid, String message) {
                    heard.add(name);
                    manager.removeEventHandler(this);
                }
            });
        }
        RemotePeer peer = tvInRoomWith(engine, "room-leave");
        peer.send("phone", "bye");
        peer.await();
        engine.await();
        assertEquals(2, heard.size());

        manager.destroyEngine();
        peer.leaveRoom();
    }

    @Test
    public void oneEngineForAllUsersCallbacksFanOutAndTheLastUserDestroysIt() {
        RTCManager manager = RTCManager.Companion.getInstance();
        RTCManager.Companion.addRtcEngineUser();
        // Two users: the engine survives the first destroyEngine and goes on the second.
        RTCManager.Companion.addRtcEngineUser();
        RtcEngine engine = manager.getRtcEngine();
        assertSame(engine, manager.getRtcEngine());

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.addEventHandler(first);
        // first is added twice, yet it records "hello" only once.
        manager.addEventHandler(first);
        manager.addEventHandler(second);
        RemotePeer peer = tvInRoomWith(engine, "room-fan");
        peer.send("phone", "hello");
        peer.await();
        engine.await();
        assertEquals(List.of("tv:hello"), first.messages);
        assertEquals(List.of("tv:hello"), second.messages);

        manager.removeEventHandler(second);
        manager.destroyEngine();
        // One user is left, so the engine is still the same one and still delivers to first.
        assertSame(engine, manager.getRtcEngine());
        peer.send("phone", "again");
        peer.await();
        engine.await();
        assertEquals(2, first.messages.size());
        assertEquals(1, second.messages.size());

        manager.destroyEngine();
        // The last user is gone, so getRtcEngine now returns a new engine.
        assertNotSame(engine, manager.getRtcEngine());
        manager.removeEventHandler(first);
        peer.leaveRoom();
    }
}
