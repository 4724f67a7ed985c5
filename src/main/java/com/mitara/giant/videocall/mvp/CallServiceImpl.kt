package com.mitara.giant.videocall.mvp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.push.PushBody
import com.mitara.giant.common_rtc.rtc.data.NewVideoCallEvent
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush
import com.mitara.giant.commonservice.videocall.VideoCallService
import com.mitara.giant.videocall.mvp.ui.CallingActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * Starts the calling screen for a call that came by push (a notification click or a pass-through message
 * while in front). The push's text is the call; other RTC users are told to leave their rooms first, and a
 * push carrying a status goes to the call on screen.
 */
@Route(path = "/videoCall/service/VideoCallService", name = "VideoCallService")
class CallServiceImpl : VideoCallService {
    private lateinit var mContext: Context

    override fun init(context: Context) {
        mContext = context
    }

    @Throws(JSONException::class)
    override fun startCallingService(bundle: Bundle) {
        val pushBody = bundle.getParcelable<PushBody>("push_body") ?: return
        val call = pushBody.text ?: throw JSONException("push without a call")
        val push = VideoCallPush.objectFromData(call)
        // A status push (busy, refused, error, logged out) goes to the call on screen.
        if (push.callingStatus != 0) {
            EventBus.getDefault().post(push)
            return
        }
        EventBus.getDefault().post(NewVideoCallEvent())
        mContext.startActivity(Intent(mContext, CallingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("from_notification", true)
                .putExtra(CallingActivity.PUSH_SOURCE, call))
    }
}
