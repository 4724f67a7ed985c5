/*
 * Implements IVideoCallPushService as a no-op marked with ClaymoreNoop. Call requests are ignored,
 * isVideoCalling always reports false and the BOE host is an empty string.
 */
package com.bytedance.giant.videocall.api

import android.content.Context

import androidx.annotation.Keep

import com.bytedance.i18n.claymore.ClaymoreNoop
import com.bytedance.push.PushBody

@Keep
@ClaymoreNoop(IVideoCallPushService::class)
class VideoCallPushServiceNoop : IVideoCallPushService {
    override fun startCall(body: PushBody, isFromNotification: Boolean) {
    }

    override fun receiveCall(context: Context, roomId: String, callType: Int, peerUid: Long, status: Any) {
    }

    override fun isVideoCalling(): Boolean {
        return false
    }

    override fun getVideoCallHostBOE(): String {
        return ""
    }
}
