package com.bytedance.giant.videocall.api;

import android.content.Context;

import com.bytedance.push.PushBody;

/**
 * The video-call module's push entry: start or receive a call from a push, whether a call is on,
 * and the call backend's test host. Found through ClaymoreServiceLoader.
 */
public interface IVideoCallPushService {
    void startCall(PushBody body, boolean isFromNotification);

    void receiveCall(Context context, String roomId, int callType, long peerUid, Object status);

    boolean isVideoCalling();

    String getVideoCallHostBOE();
}
