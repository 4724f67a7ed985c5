/*
 * Checks that RemoteAssistanceManager turns touches, key codes, side-bar toggles, volume, the
 * screen toggle and the mirror size into JSON messages that reach another peer in the same RTC
 * room. setUp first puts a RemotePeer named "tv" into room "room-enc", then joins the manager's
 * engine to that room as "phone", so whatever the manager sends can be read back from the peer.
 * The sent() helper parses only the newest message the peer holds, so each check must come right
 * after the call whose message it inspects.
 */
package com.mitara.giant.screencastcontroller.remotecast.common;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.mitara.giant.common_rtc.rtc.media.RTCManager;
import com.mitara.giant.screencastcontroller.remotecast.ToggleSideBarEnum;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.room.RemotePeer;
import com.ss.video.rtc.engine.room.RtcRoomService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteAssistanceManagerTest {
    private final RemotePeer mTv = new RemotePeer("tv", new int[]{1920, 1080});
    private RemoteAssistanceManager mManager;

    @Before
    public void setUp() {
        mTv.joinRoom("room-enc");
        mTv.await();
        mManager = RemoteAssistanceManager.getInstance();
        mManager.init();
        mManager.setDeviceCode("tv");
        RtcEngine engine = mManager.getRtcEngine();
        // The token is issued for the same room and for user "phone", and await() runs before any
        // test sends, so no message goes out before the join has finished.
        engine.joinChannel(RtcRoomService.get().issueToken("room-enc", "phone"), "room-enc", null, "phone");
        engine.await();
    }

    @After
    public void tearDown() {
        mTv.leaveRoom();
        RTCManager.Companion.addRtcEngineUser();
        RTCManager.Companion.getInstance().destroyEngine();
    }

    /**
     * Waits on both the manager's engine and the peer, then parses only the last received string.
     * If a call sent nothing, this returns the previous message again. Calling it twice in a row
     * also returns the same message twice.
     */
    private JSONObject sent() throws Exception {
        mManager.getRtcEngine().await();
        mTv.await();
        List<String> received = mTv.received();
        return new JSONObject(received.get(received.size() - 1));
    }

    /**
     * Builds one two-pointer event with ids 0 and 1 at (10, 20) and (300, 400). Only the action
     * varies, so the same shape serves the pointer-down, move and hover checks.
     */
    private static MotionEvent twoFingers(int action) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 300;
        coords[1].y = 400;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesSendTheActingPointerOnDownAndUpAndAllPointersOnMove() throws Exception {
        // ACTION_POINTER_DOWN (5) or-ed with index 1 shifted by ACTION_POINTER_INDEX_SHIFT (8)
        // gives 5 | 256 = 261, which is a second finger going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        mManager.sendMotionEvent(twoFingers(secondDown));
        JSONObject down = sent();
        assertEquals(13, down.getInt("message_type"));
        assertEquals(secondDown, down.getInt("action"));
        // pointerCount still reports both fingers, but the pointer array holds only the acting
        // one: index 1, with id 1 and x 300.
        assertEquals(2, down.getInt("pointerCount"));
        JSONArray pointers = down.getJSONArray("pointer");
        assertEquals(1, pointers.length());
        assertEquals(1, pointers.getJSONObject(0).getInt("pointerId"));
        assertEquals(300.0, pointers.getJSONObject(0).getDouble("x"), 0.01);

        mManager.sendMotionEvent(twoFingers(MotionEvent.ACTION_MOVE));
        // A move carries every pointer in the event.
        assertEquals(2, sent().getJSONArray("pointer").length());

        mManager.sendMotionEvent(twoFingers(MotionEvent.ACTION_HOVER_MOVE));
        // A hover move is still sent, but with an empty pointer array.
        assertEquals(0, sent().getJSONArray("pointer").length());
    }

    @Test
    public void keysSideBarVolumeScreenAndMirrorSizeCarryTheirTypes() throws Exception {
        mManager.sendKeyEvent((short) 3);
        // The whole string is compared, so an extra field or a change in field order fails this
        // check.
        assertEquals("{\"message_type\":14,\"keycode\":3}", sent().toString());
        mManager.toggleOnSideBar(ToggleSideBarEnum.LEFT);
        assertEquals(0, sent().getInt("toggleSideBar"));
        mManager.toggleOnSideBar(ToggleSideBarEnum.RIGHT);
        assertEquals(22, sent().getInt("message_type"));
        // sent() re-reads the same last message, so both of these checks look at the single RIGHT
        // toggle message.
        assertEquals(1, sent().getInt("toggleSideBar"));
        mManager.toggleVoice(70);
        assertEquals(70, sent().getInt("toggleVoice"));
        mManager.toggleScreen();
        assertEquals(18, sent().getInt("message_type"));
        mManager.sendScreenToRemote(1000, 1800);
        JSONObject size = sent();
        // The first argument lands in mirror_height (1000) and the second in mirror_width (1800).
        assertEquals(1000, size.getInt("mirror_height"));
        assertEquals(1800, size.getInt("mirror_width"));
    }
}
