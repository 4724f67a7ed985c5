/*
 * Initializes the push SDK during app startup, in the main process and in any other process whose
 * name contains "push", and later starts push once the user allows it. run chooses which processes
 * take part. initPush builds the push Configuration from app metadata with click, receive and
 * analytics handlers, hands it to BDPush and FrontierPush, and then subscribes this object on the
 * default EventBus. A sticky StartPushEvent reaches receiveUserAllow even if it was posted before
 * that subscription. That call leads to startPush, which starts the service only when the device,
 * install and client identifiers are all present.
 */
package com.mitara.giant.assistantclient.tasks

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.giant.videocall.api.IVideoCallPushService
import com.bytedance.giantoslib.common.base.NCAppContext
import com.bytedance.giantoslib.common.utils.log.HLogger
import com.bytedance.giantoslib.common.utils.utils.ProcessUtils
import com.bytedance.i18n.claymore.ClaymoreServiceLoader
import com.bytedance.lego.init.annotation.InitTask
import com.bytedance.lego.init.model.IInitTask
import com.bytedance.lego.init.model.InitPeriod
import com.bytedance.push.AppInfo
import com.bytedance.push.BDPush
import com.bytedance.push.Configuration
import com.bytedance.push.PushBody
import com.bytedance.push.frontier.FrontierPush
import com.bytedance.push.interfaze.IEventSender
import com.bytedance.push.interfaze.OnPushReceiveHandler
import com.mitara.giant.account.app.PushSettingsRequest
import com.mitara.giant.commonsdk.bean.event.StartPushEvent
import com.mitara.giant.commonsdk.utils.DeviceUtil
import com.mitara.giant.commonsdk.utils.NotificationUtil
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import com.ss.android.common.lib.AppLogNewUtils
import com.ss.android.message.util.ToolUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Registers with the init framework to run on the main thread in every process, within the window
 * between the two Application onCreate periods; run() then narrows which processes actually
 * initialize.
 */
@InitTask(
    id = "push_task",
    desc = "PUSH",
    earliestPeriod = InitPeriod.APP_ONCREATE2SUPER,
    latestPeriod = InitPeriod.APP_SUPER2ONCREATEEND,
    mustRunInMainThread = true,
    runInProcess = "all",
    getExecutePriority = 10
)
class PushInitTask : IInitTask() {

    override fun run() {
        val currentProcessName = ProcessUtils.getCurrentProcessName(NCAppContext.application)
        // In a non-main process, init happens only if the process name contains "push" as a
        // substring; every other secondary process returns without touching the SDK.
        if (!ProcessUtils.isMainProcessFromPkgInfo(NCAppContext.application)) {
            if (currentProcessName.contains("push")) {
                try {
                    // Only IllegalArgumentException is caught and printed here; any other
                    // exception propagates to the init framework.
                    initPush()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            return
        }
        try {
            initPush()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun initPush() {
        val appInfo = AppInfo()
        // Copies each identity and version field one by one from the shared app context, so the
        // SDK reports the same aid, channel and versions as the rest of the app.
        appInfo.aid = NCAppContext.ins.aid
        appInfo.appName = NCAppContext.ins.appName
        appInfo.channel = NCAppContext.ins.channel
        appInfo.updateVersionCode = NCAppContext.ins.updateVersionCode
        appInfo.versionCode = NCAppContext.ins.versionCode
        appInfo.versionName = NCAppContext.ins.version
        val builder =
            Configuration.Builder(NCAppContext.application, appInfo, "https://api.push.example")
                .withDebug(false).isI18n(false)
                .withProcess(ToolUtils.getCurProcessName(NCAppContext.application))
                .withPushClickListener { _, _, pushBody ->
                    if (pushBody.open_url == null) return@withPushClickListener null
                    // Pushes with a null open_url return before this point and start no call; the
                    // listener returns null on both paths.
                    HLogger.tag("VideoCallLog").d("onClickPush= %s", pushBody.toString())
                    ClaymoreServiceLoader.loadFirst(IVideoCallPushService::class.java)
                        .startCall(pushBody, true)
                    null
                }.withPushReceiveHandler(object : OnPushReceiveHandler {
                    override fun onReceivePassThoughMsg(
                        context: Context,
                        pushType: Int,
                        pushBody: PushBody
                    ): Boolean {
                        // The result is true only when the app is in the foreground and startCall
                        // was invoked with false; in the background it is false and no call
                        // starts.
                        HLogger.tag("VideoCallLog").d("onReceivePassThoughMsg= %s", pushBody.toString())
                        //前台时直接发起通话，后台时不处理
                        return if (!ProcessUtils.isProcessBackground(NCAppContext.application)) {
                            ClaymoreServiceLoader.loadFirst(IVideoCallPushService::class.java)
                                .startCall(pushBody, false)
                            true
                        } else {
                            false
                        }
                    }

                    override fun onReceiveRevokeMsg(
                        context: Context,
                        pushType: Int,
                        pushBody: PushBody
                    ): Boolean {
                        // Revoke messages are only logged; this handler always returns false.
                        HLogger.tag("VideoCallLog").d("onReceiveRevokeMsg= %s", pushBody.toString())
                        return false
                    }

                    override fun buildNotification(
                        context: Context,
                        pushType: Int,
                        pushBody: PushBody,
                        iconBitmap: Bitmap
                    ): Notification? {
                        HLogger.tag("VideoCallLog").d(
                            "%s%s", " buildNotification= $pushType push body $pushBody", iconBitmap
                        )
                        // Delegates the notification layout to NotificationUtil with the
                        // SDK-supplied icon; its result, possibly null, is returned unchanged.
                        return NotificationUtil.getNotification(context, pushBody, iconBitmap)
                    }
                }).withPushEventCallback(object : IEventSender {
                    override fun onEvent(
                        context: Context,
                        category: String,
                        tag: String,
                        label: String,
                        value: Long,
                        extValue: Long,
                        extJson: JSONObject
                    ) {
                        // Forwards the SDK's legacy-format events unchanged to AppLog.
                        AppLog.onEvent(context, category, tag, label, value, extValue, extJson)
                    }

                    override fun onEventV3(eventName: String, params: JSONObject) {
                        // Forwards the SDK's V3 events unchanged to AppLogNewUtils.
                        AppLogNewUtils.onEventV3(eventName, params)
                    }
                }).build()
        BDPush.getPushService().initOnApplication(builder)
        FrontierPush.getIns(NCAppContext.application).init(DeviceUtil.getSessionKey())
        // Subscribing comes last, so a sticky StartPushEvent that is already pending triggers
        // startPush only after the SDK and FrontierPush are initialized.
        EventBus.getDefault().register(this)
    }

    /**
     * 用户允许注册推送时可操作
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun receiveUserAllow(event: StartPushEvent) {
        // Runs on the main thread, either right at subscription for a pending sticky event or
        // whenever a new one is posted.
        startPush()
    }

    private fun startPush() {
        val deviceId = DeviceUtil.getDeviceId()
        val installId = TeaAgent.getInstallId()
        val clientUDID = TeaAgent.getClientUDID()
        HLogger.tag().d(" ----deviceId=$deviceId, installId=$installId, clientUdid=$clientUDID")
        // All three identifiers must be non-empty; if any is missing, this call does nothing, and
        // nothing in this class retries it.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(installId) && !TextUtils.isEmpty(
                clientUDID
            )
        ) {
            BDPush.getPushService().start(deviceId, installId, clientUDID)
            // The settings request is submitted to a background thread only after start has been
            // called with the identifiers.
            ThreadPlus.submitRunnable(PushSettingsRequest())
        }
    }

}
