package com.bytedance.giant.videocall.api;

import android.content.Context;

import com.bytedance.push.PushBody;

/**
 * What the push side asks of the video call: start a call from a push, answer a call, and whether one
 * is going on.
 */
public interface IVideoCallPushService {
    void startCall(PushBody body, boolean isFromNotification);

    void receiveCall(Context context, String roomId, int callType, long peerUid, Object status);

    boolean isVideoCalling();

    String getVideoCallHostBOE();
}
