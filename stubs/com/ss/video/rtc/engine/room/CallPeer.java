// Stand-in for the other party of a video call (not served): a TV or phone that answers, is busy, refuses or never answers.
package com.ss.video.rtc.engine.room;

/**
 * Registered as a device by its code; when a call reaches it, it acts by its mode. Answering means joining
 * the call's room with its camera on, so the caller sees the callee join.
 */
public class CallPeer extends RemotePeer implements RtcRoomService.Device {
    public enum Mode {ANSWER, BUSY, REFUSE, NO_ANSWER}

    public interface StatusSink {
        void setStatus(String roomId, int status);
    }

    private volatile Mode mMode;
    private final StatusSink mServer;

    public CallPeer(String code, Mode mode, StatusSink server) {
        super(code, new int[]{720, 1280});
        mMode = mode;
        mServer = server;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    @Override
    public void onCall(String roomId, String callerCode, int callType) {
        switch (mMode) {
            case ANSWER:
                joinRoom(roomId);
                break;
            case BUSY:
                mServer.setStatus(roomId, 1);
                break;
            case REFUSE:
                mServer.setStatus(roomId, 2);
                break;
            default:
                break;
        }
    }

    /** Hangs up: leaves the room, which the other side sees as the user going offline. */
    public void hangUp() {
        String roomId = roomId();
        if (roomId != null) mServer.setStatus(roomId, 2);
        leaveRoom();
    }
}
