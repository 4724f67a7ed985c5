// Stand-in for a remote RTC user (not served): another device in a room that keeps the user messages it receives.
package com.ss.video.rtc.engine.room;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs its work on its own thread, as a device across the network would. */
public class RemotePeer implements RtcRoomService.Member {
    private final String mUid;
    private final int[] mVideoSize;
    private final ExecutorService mThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-peer");
        t.setDaemon(true);
        return t;
    });
    private final List<String> mReceived = new ArrayList<>();
    protected volatile String mRoomId;

    public RemotePeer(String uid, int[] videoSize) {
        mUid = uid;
        mVideoSize = videoSize;
    }

    @Override
    public String uid() {
        return mUid;
    }

    @Override
    public int[] videoSize() {
        return mVideoSize;
    }

    public void joinRoom(String roomId) {
        mThread.execute(() -> {
            mRoomId = roomId;
            RtcRoomService.get().join(roomId, this);
        });
    }

    public void leaveRoom() {
        mThread.execute(() -> {
            if (mRoomId != null) RtcRoomService.get().leave(mRoomId, mUid, 0);
            mRoomId = null;
        });
    }

    public String roomId() {
        return mRoomId;
    }

    public void send(String toUid, String message) {
        mThread.execute(() -> {
            if (mRoomId != null) RtcRoomService.get().send(mRoomId, mUid, toUid, message);
        });
    }

    /** The messages received so far, in order. */
    public List<String> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    @Override
    public void onUserJoined(String uid) {
    }

    @Override
    public void onUserLeft(String uid, int reason) {
    }

    @Override
    public final void onMessage(String fromUid, String message) {
        mThread.execute(() -> {
            synchronized (mReceived) {
                mReceived.add(message);
            }
            handleMessage(fromUid, message);
        });
    }

    protected void handleMessage(String fromUid, String message) {
    }

    /** Blocks until the work queued so far on this peer's thread has run. */
    public void await() {
        try {
            mThread.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
