// Stand-in for the TV's remote-assistance side (not served): shares its screen in the room and obeys the phone's user messages.
package com.ss.video.rtc.engine.room;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a 1920x1080 screen. Volume requests (19) set its volume and are answered with the new volume;
 * a screen toggle (18) flips its screen; touches (13), keys (14), the mirror size (12) and side-bar swipes (22)
 * are kept in {@link #received()}. {@link #endSession()} and {@link #forceOffline()} send 23 and 21.
 */
public class TvScreenPeer extends RemotePeer {
    private volatile String mPhoneUid;
    private volatile int mVolume = 50;
    private volatile boolean mScreenOn = true;

    public TvScreenPeer(String uid) {
        super(uid, new int[]{1920, 1080});
    }

    @Override
    public void onUserJoined(String uid) {
        mPhoneUid = uid;
    }

    @Override
    protected void handleMessage(String fromUid, String message) {
        try {
            JSONObject json = new JSONObject(message);
            switch (json.optInt("message_type")) {
                case 18:
                    mScreenOn = !mScreenOn;
                    break;
                case 19:
                    mVolume = Math.max(0, Math.min(100, json.getInt("toggleVoice")));
                    send(fromUid, new JSONObject().put("message_type", 19).put("toggleVoice", mVolume).toString());
                    break;
                default:
                    break;
            }
        } catch (JSONException ignored) {
        }
    }

    public int volume() {
        return mVolume;
    }

    public boolean isScreenOn() {
        return mScreenOn;
    }

    public void endSession() {
        send(mPhoneUid, "{\"message_type\":23}");
    }

    public void forceOffline() {
        send(mPhoneUid, "{\"message_type\":21}");
    }
}
