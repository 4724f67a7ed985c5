// Stand-in for the RTC SDK's engine (not served): joins the in-process rooms of RtcRoomService and reports to one handler.
package com.ss.video.rtc.engine;

import android.content.Context;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.room.RtcRoomService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One engine per process (create returns the live one). Callbacks come on the engine's own thread, as with
 * the SDK. A remote user's first video frame is reported once a canvas is set up for a user who publishes video.
 */
public class RtcEngine implements RtcRoomService.Member {
    public enum CHANNEL_PROFILE_TYPE {CHANNEL_PROFILE_COMMUNICATION, CHANNEL_PROFILE_LIVE_BROADCASTING, CHANNEL_PROFILE_GAME, CHANNEL_PROFILE_CLOUD_GAME}

    public enum CLIENT_ROLE_TYPE {CLIENT_ROLE_BROADCASTER, CLIENT_ROLE_AUDIENCE}

    public static final int ERROR_CODE_INVALID_TOKEN = -1000;
    public static final int ERROR_CODE_JOIN_ROOM = -1001;
    /** onUserMessageSendResult error: the receiver is not in the room. */
    public static final int USER_MESSAGE_NOT_IN_ROOM = 3;

    private static RtcEngine sInstance;
    private static String sDeviceId;

    private final IRtcEngineEventHandler mHandler;
    private final ExecutorService mThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine");
        t.setDaemon(true);
        return t;
    });
    private final AtomicLong mMessageId = new AtomicLong();
    private volatile String mRoomId;
    private volatile String mUid;
    private volatile VideoCanvas mLocalCanvas;
    private volatile VideoCanvas mRemoteCanvas;
    private volatile boolean mLocalAudio = true;
    private volatile boolean mLocalVideo = true;
    private volatile boolean mLocalVideoMuted;
    private volatile boolean mPreview;
    private volatile CHANNEL_PROFILE_TYPE mProfile;
    private volatile CLIENT_ROLE_TYPE mRole = CLIENT_ROLE_TYPE.CLIENT_ROLE_BROADCASTER;
    private volatile String mBusinessId;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null || appId.isEmpty()) throw new IllegalArgumentException("context and app id needed");
        if (sInstance == null) sInstance = new RtcEngine(handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.leaveChannel();
            sInstance.mThread.shutdown();
            sInstance = null;
        }
    }

    /**
     * Ignores the level in this stub; the RTC SDK uses it to set how much it logs.
     */
    public static void setLoggerMessageLevel(IRtcEngineEventHandler.RtcLogLevel level) {
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public void setChannelProfile(CHANNEL_PROFILE_TYPE profile) {
        mProfile = profile;
    }

    public void setClientRole(CLIENT_ROLE_TYPE role) {
        mRole = role;
    }

    public void setBusinessId(String businessId) {
        mBusinessId = businessId;
    }

    public void enableLocalAudio(boolean enable) {
        mLocalAudio = enable;
    }

    public void enableLocalVideo(boolean enable) {
        mLocalVideo = enable;
    }

    public void muteLocalVideoStream(boolean mute) {
        mLocalVideoMuted = mute;
    }

    public void startPreview() {
        mPreview = true;
    }

    public void stopPreview() {
        mPreview = false;
    }

    /**
     * Does nothing in this stub, whereas the RTC SDK switches between the front and back cameras.
     */
    public void switchCamera() {
    }

    /**
     * Ignores both arguments in this stub; the RTC SDK starts periodic audio volume reports to the
     * event handler at the given interval.
     */
    public void enableAudioVolumeIndication(int interval, int smooth) {
    }

    /**
     * Ignores the mode in this stub, while the RTC SDK applies it to mirror the local video.
     */
    public void setLocalVideoMirrorMode(int mode) {
    }

    /**
     * Discards the profiles in this stub; the RTC SDK encodes the published video with them.
     */
    public void setVideoProfiles(VideoStreamDescription[] profiles) {
    }

    public void setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
    }

    /** Renders the user's video into the canvas; the first frame is reported when that user publishes. */
    public void setupRemoteVideo(VideoCanvas canvas) {
        mRemoteCanvas = canvas;
        String roomId = mRoomId;
        mThread.execute(() -> {
            RtcRoomService.Member remote = roomId == null || canvas == null ? null : RtcRoomService.get().member(roomId, canvas.uid);
            if (remote != null && remote.videoSize() != null) {
                mHandler.onFirstRemoteVideoFrame(canvas.uid, remote.videoSize()[0], remote.videoSize()[1], 0);
            }
        });
    }

    /** 0 when the join is under way, below 0 for bad arguments; a bad token is reported through onError. */
    public int joinChannel(String token, String roomId, String extraInfo, String uid) {
        if (roomId == null || uid == null || roomId.isEmpty() || uid.isEmpty()) return -1;
        mThread.execute(() -> {
            if (mRoomId != null) return;
            if (!RtcRoomService.get().checkToken(token, roomId, uid)) {
                mHandler.onError(ERROR_CODE_INVALID_TOKEN);
                return;
            }
            mRoomId = roomId;
            mUid = uid;
            mHandler.onJoinChannelSuccess(roomId, uid, 0);
            RtcRoomService.get().join(roomId, this);
        });
        return 0;
    }

    public void leaveChannel() {
        mThread.execute(() -> {
            String roomId = mRoomId;
            mRoomId = null;
            if (roomId != null) RtcRoomService.get().leave(roomId, mUid, 0);
        });
    }

    /** Sends to one user of the room; the id comes back with the result in onUserMessageSendResult. */
    public long sendUserMessage(String uid, String message) {
        long id = mMessageId.incrementAndGet();
        mThread.execute(() -> {
            String roomId = mRoomId;
            boolean sent = roomId != null && RtcRoomService.get().send(roomId, mUid, uid, message);
            mHandler.onUserMessageSendResult(id, sent ? 0 : USER_MESSAGE_NOT_IN_ROOM);
        });
        return id;
    }

    public String roomId() {
        return mRoomId;
    }

    public VideoCanvas remoteCanvas() {
        return mRemoteCanvas;
    }

    public VideoCanvas localCanvas() {
        return mLocalCanvas;
    }

    public boolean isLocalAudioEnabled() {
        return mLocalAudio;
    }

    public boolean isLocalVideoEnabled() {
        return mLocalVideo && !mLocalVideoMuted;
    }

    /** Blocks until the work queued so far on the engine's thread has run. */
    public void await() {
        try {
            mThread.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String uid() {
        return mUid;
    }

    @Override
    public int[] videoSize() {
        return mLocalVideo && !mLocalVideoMuted ? new int[]{720, 1280} : null;
    }

    @Override
    public void onUserJoined(String uid) {
        mThread.execute(() -> {
            mHandler.onUserJoined(uid, 0);
            RtcRoomService.Member remote = mRoomId == null ? null : RtcRoomService.get().member(mRoomId, uid);
            ByteStream stream = new ByteStream();
            stream.uid = uid;
            stream.hasAudio = true;
            stream.hasVideo = remote != null && remote.videoSize() != null;
            mHandler.onStreamAdd(stream);
        });
    }

    @Override
    public void onUserLeft(String uid, int reason) {
        mThread.execute(() -> mHandler.onUserOffline(uid, reason));
    }

    @Override
    public void onMessage(String fromUid, String message) {
        mThread.execute(() -> mHandler.onUserMessageReceived(fromUid, message));
    }
}
