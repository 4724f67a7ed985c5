/*
 * Runs a one-to-one audio or video call screen for both the placing side and the receiving side,
 * built on a shared RTC engine from RTCManager and a presenter that talks to the server. initData
 * builds a VideoCallPush from the intent, binds the views, registers the engine event handler and
 * the phone-state listener. onStart then requests permissions, and the first grant starts the
 * ringtone, the timeout timer and either the outgoing call or a status query. Presenter results
 * come back through the contract callbacks, and engine events move the screen into the on-call
 * state or end it. Shared state includes currentCallingType for the call phase, the runtimeConfig
 * mute flags, and isChangeSurface, which decides whether the main preview or the small card shows
 * the local side. Every exit goes through leaveRoom, which posts the status, releases the engine,
 * writes the call log and finishes.
 */
package com.mitara.giant.videocall.mvp.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.bytedance.giantoslib.common.utils.log.HLogger
import com.jess.arms.base.BaseAutoSizeActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.EventBusManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.PermissionUtil
import com.jess.arms.utils.StatusBarUtils
import com.mitara.giant.common_rtc.rtc.data.BaseResponse
import com.mitara.giant.common_rtc.rtc.data.DialNumber
import com.mitara.giant.common_rtc.rtc.data.TokenMessage
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush
import com.mitara.giant.common_rtc.rtc.data.call.AddCallRecords
import com.mitara.giant.common_rtc.rtc.data.call.AddContact
import com.mitara.giant.common_rtc.rtc.media.RTCManager
import com.mitara.giant.common_rtc.rtc.media.RuntimeConfig
import com.mitara.giant.common_rtc.rtc.net.Constant
import com.mitara.giant.common_rtc.rtc.net.RxApiExceptionRx
import com.mitara.giant.common_rtc.rtc.util.AppLogUtil
import com.mitara.giant.common_rtc.rtc.util.AudioPlayManager
import com.mitara.giant.commonres.utils.DialogUtil
import com.mitara.giant.commonsdk.imgaEngine.strategy.CropSquareTransformation
import com.mitara.giant.commonsdk.utils.PermissionHelper
import com.mitara.giant.commonservice.account.service.AccountService
import com.mitara.giant.videocall.NickNameUtil
import com.mitara.giant.videocall.R
import com.mitara.giant.videocall.dagger.component.DaggerCallingActivityComponent
import com.mitara.giant.videocall.mvp.contract.CallingActivityContract
import com.mitara.giant.videocall.mvp.presenter.CallingActivityPresenter
import com.ss.video.rtc.engine.RtcEngine
import com.ss.video.rtc.engine.VideoCanvas
import com.ss.video.rtc.engine.VideoStreamDescription
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler
import com.tbruyelle.rxpermissions2.RxPermissions
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import javax.inject.Inject

/**
 * Implements the contract View so the presenter can report token, status, dialing, contact-detail
 * and error results back. Dagger injects the presenter and mErrorHandler in
 * setupActivityComponent, and ARouter fills mAccountService in initData.
 */
class CallingActivity : BaseAutoSizeActivity<CallingActivityPresenter>(), CallingActivityContract.View {

    /**
     * Injected by Dagger and passed to every PermissionUtil request made by this screen.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    /**
     * Filled by ARouter.inject at the start of initData. Its userId is sent as the local device
     * code in server status calls, and when it is null those calls are skipped.
     */
    @Autowired(name = "/account/service/AccountService")
    @JvmField
    var mAccountService: AccountService? = null

    /**
     * Tags the reason each exit happened. leaveRoom only writes it to the log. onCallingError
     * receives one from the presenter and passes it on unless the error code is read as a logout.
     */
    enum class LeaveRoomType {
        CALLING_CONNECTED_HANGUP, CALLING_NON_CONNECTED_HANGUP, CALLED_CONNECTED_HANGUP,
        CALLED_NON_CONNECTED_HANGUP, TIMEOUT, NO_AUDIO_PERMISSION, NO_VIDEO_PERMISSION,
        PHONE_CONNECTED, LOG_OUT, API_TOKEN_CALLED_ERROR, API_QUERY_STATUS_ERROR,
        API_QUERY_STATUS_RESULT_ABNORMAL, API_GET_CONTACT_DETAIL_ERROR,
        API_CALLING_ERROR, API_CALLING_RESULT_ABNORMAL, REFUSE_EVENT,
        JUMP_TO_SETTING_PAGE, CANCEL_JUMP_TO_SETTING_PAGE, CONNECTION_LOST, POOR_NETWORK,
        USER_OFFLINE, RTC_ERROR
    }

    /**
     * mainPreview is the full-screen container and cvLocalVideo is the small card. Which one holds
     * the local side and which holds the remote side depends on isChangeSurface, and each holds
     * either a video canvas or an avatar background.
     */
    private lateinit var mainPreview: FrameLayout
    private lateinit var calling: TextView
    private lateinit var optionLayout: ConstraintLayout
    private lateinit var space: View;
    private lateinit var callingAvatar: ImageView
    private lateinit var cvLocalVideo: CardView
    private lateinit var callingAvatarBg: ImageView
    private lateinit var subCallingAvatar: ImageView
    private lateinit var subCallingAvatarBg: ImageView
    private lateinit var callingTime: Chronometer
    private lateinit var callingName: TextView
    private lateinit var networkHint: TextView

    /**
     * hangupIcon and voiceIcon change role with the call phase. While an incoming call rings,
     * hangupIcon answers and voiceIcon rejects. Otherwise hangupIcon hangs up and voiceIcon
     * toggles the microphone.
     */
    private lateinit var hangupIcon: AppCompatImageView
    private lateinit var voiceIcon: AppCompatImageView
    private lateinit var videoIcon: AppCompatImageView
    private lateinit var cameraIcon: AppCompatImageView
    private lateinit var subSurface: FrameLayout

    /**
     * call record
     */
    private lateinit var callTimeCount: CallTimeCount
    /**
     * Holds the SystemClock.elapsedRealtime value taken in setOnCall. It stays zero until the call
     * connects, and createRecord and reportCallingTime both measure duration from it.
     */
    private var callingStartTime: Long = 0

    /**
     * Wall-clock time taken in initData and stored as the local record's callTime.
     */
    private var callTime: Long = 0
    /**
     * Server time taken from the token response. uploadCallLogToServer uses the current time
     * instead when this is still zero.
     */
    private var callingServerTime: Long = 0

    /**
     * Describes the current call for the whole screen. onTokenSuccess replaces its roomId, and
     * refuseEvent, refuseRecall and onGetCallingStatusSuccess all compare incoming roomIds against
     * it.
     */
    private lateinit var videoCallPush: VideoCallPush

    // 0: calling out, 1: on call, 2: incoming call
    private var currentCallingType = 0
    private var currentRoomId: String? = null
    /**
     * True when the screen was started with the notification flag. In that case this device is the
     * called party, so local and remote are read from the called and calling fields respectively.
     */
    private var fromPush = false

    companion object {
        /**
         * These constants form the single VideoStreamDescription set in onTokenSuccess: 720 by
         * 1280 at 15 frames per second, with BIT_RATE passed as the bitrate value and
         * fit-with-cropping scaling.
         */
        private const val BIT_RATE = -1
        private const val LOG_TAG = "CallingActivity"
        private const val FRAME_RATE = 15
        private const val RESOLUTION_WIDTH = 720
        private const val RESOLUTION_HEIGHT = 1280
        /**
         * Writes debug lines under LOG_TAG. All of this screen's state logging goes through it.
         */
        private fun logOfSwitch(message: String) {
            HLogger.tag(LOG_TAG).d(message)
        }

        /**
         * These are public intent extra keys: PUSH_SOURCE holds the push JSON, and CALL_TYPE holds
         * the call type (default 1) for outgoing calls.
         */
        const val PUSH_SOURCE = "push_source"
        const val CALL_TYPE = "call_type"
        private const val BUNDLE_FROM_NOTIFICATION = "from_notification"
        /**
         * THOUSAND_VALUE converts milliseconds to seconds in createRecord. TWO_SEC is the delay
         * before the receiving side leaves after a status check. OPTION_VIEW_HIDE_DELAY is the
         * 5000 ms auto-hide delay for the buttons.
         */
        private const val THOUSAND_VALUE = 1000
        private const val TWO_SEC = 2000L
        private const val OPTION_VIEW_HIDE_DELAY = 5 * 1000L
    }

    /**
     * Set false when an incoming video call is shown and true once onTokenSuccess runs for a video
     * call. Until then onGrantCameraPermission leaves the receiving side's buttons alone, because
     * voiceIcon is still the reject button.
     */
    private var isAnsweredReceiveVideo = false

    /**
     * Holds the muteAudio and muteVideo flags. initRtc resets both to false, the toggle buttons
     * flip them before asking for permission, and every layout decision reads muteVideo.
     */
    private val runtimeConfig: RuntimeConfig = RuntimeConfig()

    /**
     * When false, the remote side is in mainPreview and the local side is in the card. When true,
     * the two are swapped. Each tap on subSurface flips it through changeSurface.
     */
    private var isChangeSurface = false
    /**
     * Guards the one-time start in the permission callbacks. onStart runs the permission check on
     * every start, but only the first success plays the ringtone, starts the timer and contacts
     * the server.
     */
    private var isFirst = true
    /**
     * mNetworkAvailable is set by onConnectionLost and mBadNetwork by onNetworkQuality. Once set,
     * neither is cleared, and both only feed the call_calling_end report.
     */
    private var mNetworkAvailable = false
    private var mBadNetwork = false
    /**
     * Tracks the remote camera state from onUserEnableLocalVideo. updatePreview uses it to choose
     * between the remote canvas and the avatar background.
     */
    private var remoteVideoEnabled = true;
    /**
     * Stays true until onUserJoined. It selects the pre-connect branch of onGrantCameraPermission,
     * where mainPreview alone is used.
     */
    private var isFirstLoadPreView = true;
    /**
     * Marks a rejected call. It is set when the caller side learns status 2, or when the receiving
     * side presses reject. addCallLog then saves record type 3 on the receiving side, or skips the
     * server upload on the caller side.
     */
    private var calledRoleReject = false

    /**
     * mPreviewCanvas is the inflated local TextureView wrapper and is rebuilt lazily when null.
     * mRemoteCanvas is created only in onUserJoined for video calls.
     */
    private var mPreviewCanvas: View? = null
    private var mRemoteCanvas: View? = null

    private var contactInfo: AddContact.ContactInfo? = null
    /**
     * A value of 6 selects the stranger placeholders and the bundled stranger blur in the avatar
     * helpers. loadContactDetailSuccess switches it to 5 once a contact with a device code is
     * known. For outgoing calls, initData reads it from the intent.
     */
    private var contactPersonType = 6

    /**
     * The local avatar always comes from the bundled phone drawable, circle-cropped, whatever the
     * local account is.
     */
    fun loadLocalAvatar(target: ImageView) {
        Glide.with(applicationContext)
                .load(R.drawable.vc_default_phone_mini)
                .circleCrop()
                .into(target)
    }

    /**
     * NickNameUtil chooses the image source from contactPersonType, nickname, code and URL. If
     * Glide fails to load it, the placeholder for the remote device type is shown instead.
     */
    fun loadRemoteAvatar(nickName: String?, deviceCode: String, avatarUrl: String?, deviceType: Int, target: ImageView) {
        val any = NickNameUtil.getAvatarUri(contactPersonType, nickName, deviceCode, avatarUrl, getAvatarErrorHolder(deviceType))
        Glide.with(applicationContext)
                .load(any)
                .error(getAvatarErrorHolder(deviceType))
                .circleCrop()
                .into(target)
    }

    /**
     * Uses the same radius 25 and sampling 9 that getBlurRadius and getBlurSampling return when no
     * usable nickname exists.
     */
    fun loadLocalBackgroundBlur(target: ImageView) {
        Glide.with(application)
                .load(R.drawable.vc_default_phone_blur)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 9)))
                .into(target)
    }

    /**
     * Builds the Dagger component with the app component and this view, then injects the presenter
     * and mErrorHandler. This must run before initData uses either of them.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCallingActivityComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this)
    }

    /**
     * Receives VideoCallPush events from EventBus on the main thread, because useEventBus returns
     * true. Only events for the current room with a non-zero status end the call. The caller side
     * shows the mapped status text, and the receiving side only shows the remote-ended text for
     * status 2. For example, status 2 on the caller side shows vc_party_refuse and then leaves
     * with status 2. changeStatus is false here, so nothing is posted back to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refuseEvent(refuseEvent: VideoCallPush) {
        logOfSwitch(" refuseEvent ${mAccountService?.userId}   ${refuseEvent.callingUserId}   ")
        if (refuseEvent.roomId == videoCallPush.roomId && refuseEvent.callingStatus != 0) {
            if (!fromPush) {
                showMessage(getShowMessage(refuseEvent.callingStatus))
            } else if (refuseEvent.callingStatus == 2) {
                showMessage(getString(R.string.vc_remote_end_call))
            }
            leaveRoom(false, refuseEvent.callingStatus, leaveRoomType = LeaveRoomType.REFUSE_EVENT)
        }
    }

    /**
     * A new intent while this screen is alive is treated as another incoming push, not as a
     * replacement for the current call.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            refuseRecall(it)
        }
    }

    /**
     * A ringing push (status 0) for a different room reports call_calling_in, then tells the
     * server this device is busy by posting status 1 for that room. The current call is left
     * untouched. A push for the same room, or with any other status, is ignored.
     */
    private fun refuseRecall(intent: Intent) {
        val push = VideoCallPush.objectFromData(intent.getStringExtra(PUSH_SOURCE))
        if (push.callingStatus == 0 && push.roomId != videoCallPush.roomId) {
            reportCallingIn(push.callType, push.callingDeviceType)

            val myDeviceCode = mAccountService?.userId
            val calledCode = push.calledCode
            val callingCode = push.callingCode
            val roomId = push.roomId
            if (calledCode != null && callingCode != null && roomId != null && myDeviceCode != null) {
                mPresenter?.callingStatus(calledCode, callingCode, myDeviceCode, push.callType, roomId, 1)
            }
        }
    }

    /**
     * Asks the presenter for the server-side status of the current room, and does nothing while
     * roomId is null. It runs after the first permission grant on the receiving side and after
     * every channel join.
     */
    private fun getCallingStatus() {
        val roomId = videoCallPush.roomId
        if (roomId != null) {
            mPresenter?.getCallingStatus(roomId)
        }
    }

    /**
     * Maps a server calling status to a toast text. For example, 1 gives the party-in-call text
     * and 4 gives the logout text. Both 3 and any unknown value give the generic error text.
     */
    private fun getShowMessage(callingStatus: Int): String {
        return when (callingStatus) {
            1 -> {
                getString(R.string.vc_party_in_call)
            }
            2 -> {
                getString(R.string.vc_party_refuse)
            }
            3 -> {
                getString(R.string.vc_party_error)
            }
            4 -> {
                getString(R.string.vc_party_logout)
            }
            else -> {
                getString(R.string.vc_party_error)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.vc_video_call_layout

    /**
     * Left empty, so the back key does nothing. The call can only end through the buttons or
     * through server, engine and phone events.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Rotation is handled in place rather than by recreating the screen state, so the layout
     * margins are reapplied for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapterConfiguration(newConfig.orientation)
    }

    /**
     * These are pixel offsets filled by initDimen. bindView calls initDimen before its first
     * adapterConfiguration, so they are never read while still zero.
     */
    private var landSubSurfaceTop: Int = 0
    private var landSubSurfaceRight: Int = 0
    private var portSubSurfaceTop: Int = 0
    private var landscapeTop = 0
    private var portraitTop = 0
    private var landscapeBottom = 0
    private var portraitBottom = 0
    private var portraitWidth = 0
    private var portraitHeight = 0

    /**
     * Switches margins between the portrait and landscape sets and swaps the small surface's size.
     * For example, the 120 by 210 dp portrait card becomes 210 dp wide and 120 dp tall in
     * landscape, so the card keeps the video's orientation.
     */
    private fun adapterConfiguration(orientation: Int) {
        val params = callingAvatar.layoutParams as ConstraintLayout.LayoutParams
        val callingOptParams = optionLayout.layoutParams as ConstraintLayout.LayoutParams
        val params1 = subSurface.layoutParams as FrameLayout.LayoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Assigning systemUiVisibility replaces all earlier flags, so landscape shows only
            // fullscreen and portrait clears them.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            params.setMargins(0, landscapeTop, 0, 0)
            params1.setMargins(0, landSubSurfaceTop, landSubSurfaceRight, 0)
            callingOptParams.setMargins(0, 0, 0, landscapeBottom)

            params1.height = portraitWidth
            params1.width = portraitHeight
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            params.setMargins(0, portraitTop, 0, 0)
            params1.setMargins(0, portSubSurfaceTop, landSubSurfaceTop, 0)
            callingOptParams.setMargins(0, portraitTop, 0, portraitBottom)

            params1.height = portraitHeight
            params1.width = portraitWidth
        }
        // The mutated params are assigned back to each view so the new margins and sizes trigger a
        // layout pass.
        callingAvatar.layoutParams = params
        optionLayout.layoutParams = callingOptParams
        subSurface.layoutParams = params1
    }

    override fun initStatusBar() {
        StatusBarUtils.whiteTitle(this)
    }

    /**
     * ARouter injection comes first so that mAccountService is available to everything below. The
     * 60 s timer with a 20 s tick is created here but only started in afterGrantPermission.
     */
    override fun initData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        RTCManager.addRtcEngineUser()
        callTime = System.currentTimeMillis()
        callTimeCount = CallTimeCount(60 * 1000L, 20 * 1000L)

        val intent = intent
        // These locals are only used for the log line. The fields below read the same extras
        // again.
        val bundleFromNotification = intent.getBooleanExtra(BUNDLE_FROM_NOTIFICATION, false)
        val push = intent.getStringExtra(PUSH_SOURCE)
        val currentDeviceCode = intent.getStringExtra("calling_code")
        val contactInfo = intent.getParcelableExtra<AddContact.ContactInfo>("item_contact")
        val callType = intent.getIntExtra(CALL_TYPE, 1)
        val contactPersonType = intent.getIntExtra("contact_person_type", 6)
        logOfSwitch("intent:\n   bundleFromNotification: $bundleFromNotification" +
                "\n   push: $push" +
                "\n   currentDeviceCode: $currentDeviceCode" +
                "\n   contactInfo: $contactInfo" +
                "\n   callType: $callType" +
                "\n   contactPersonType: $contactPersonType"
        )
        fromPush = intent.getBooleanExtra(BUNDLE_FROM_NOTIFICATION, false)
        // A notification launch parses the push JSON. Otherwise the call is built from the contact
        // parcel, the calling code and the call type, with 1 as the default type.
        this.videoCallPush = if (fromPush) {
            VideoCallPush.objectFromData(intent.getStringExtra(PUSH_SOURCE))
        } else {
            val callingCode = intent.getStringExtra("calling_code")
            // An outgoing call without a calling code shows the device-abnormal toast and finishes
            // the screen.
            if (TextUtils.isEmpty(callingCode)) {
                showMessage(getString(R.string.vc_equipment_abnormal))
                finish()
            }
            this.contactPersonType = intent.getIntExtra("contact_person_type", 6)
            VideoCallPush.objectFromContactInfo(
                    intent.getParcelableExtra<AddContact.ContactInfo>("item_contact"),
                    callingCode,
                    intent.getIntExtra(CALL_TYPE, 1)
            )
        }
        logOfSwitch("VideoCallPush: $videoCallPush")
        // The order matters. bindView needs videoCallPush and fromPush to choose the incoming or
        // outgoing layout. initRtc registers the event handler before any channel is joined.
        bindView()
        initRtc()
        registerPhoneStateListener()
    }

    /**
     * Runs the permission check on every start, including after returning from the settings page
     * or the background. That re-enables the camera that onStop turned off.
     */
    override fun onStart() {
        super.onStart()
        checkPermission()
    }

    /**
     * Stops the camera fully while the screen is not visible: the stream is muted, the preview
     * stops and capture is disabled. For video calls, the next onStart grant restores them through
     * onGrantCameraPermission.
     */
    override fun onStop() {
        super.onStop()
        rtcEngine.muteLocalVideoStream(true)
        rtcEngine.stopPreview()
        rtcEngine.enableLocalVideo(false)
    }

    // call type 2 is an audio-only call
    private fun checkPermission() {
        if (videoCallPush.callType == 2) {
            checkAudioPermission()
        } else {
            checkVideoPermission()
        }
    }

    /**
     * Requests microphone and camera together. The first success enables audio, lays out the
     * preview and starts the call; later successes only lay out the preview again. A plain denial
     * ends the call with status 3 and posts that status. Never-ask-again opens the settings dialog
     * instead.
     */
    private fun checkVideoPermission() {
        PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                if (isFirst) {
                    updateAudioEngine()
                    onGrantCameraPermission()
                    afterGrantPermission(fromPush)
                    isFirst = false
                } else {
                    onGrantCameraPermission()
                }
            }

            override fun onRequestPermissionFailure(permissions: List<String>) {
                failGrantCameraPermission()
                leaveRoom(true, 3, leaveRoomType = LeaveRoomType.NO_VIDEO_PERMISSION)
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                showJumpSettingPermission(R.string.vc_enable_video_permission_title, R.string.vc_enable_video_permission_content)
            }
        }, rxPermission, mErrorHandler, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    /**
     * Audio calls need only the microphone. The first success passes videoIcon because that button
     * is the microphone toggle in audio calls. It also makes sure the camera is off. Later grants
     * change nothing.
     */
    private fun checkAudioPermission() {
        setupAudioState(object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                if (isFirst) {
                    updateAudioEngine(videoIcon)
                    clearVideoViews()
                    afterGrantPermission(fromPush)
                    isFirst = false
                }
            }

            override fun onRequestPermissionFailure(permissions: List<String>) {
                leaveRoom(true, 3, leaveRoomType = LeaveRoomType.NO_AUDIO_PERMISSION)
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                showJumpSettingPermission(R.string.commonres_enable_audio_permission_title, R.string.vc_enable_audio_permission_content)
            }
        })
    }

    /**
     * Both dialog buttons end the call with status 3. The positive button also opens the app's
     * permission page. leaveRoom only finishes later, inside a coroutine, so the jump still starts
     * from this screen.
     */
    private fun showJumpSettingPermission(title: Int, messageInt: Int) {
        DialogUtil.getAudioAndVideoPermissionDialog(
                this,
                title,
                messageInt,
                R.string.vc_enable_permission_action,
                R.string.vc_quit_permission_action,
                { di, _ ->
                    di.dismiss()
                    leaveRoom(true, 3, leaveRoomType = LeaveRoomType.JUMP_TO_SETTING_PAGE)
                    PermissionHelper.jumpPermissionPage(this)
                },
                { di, _ ->
                    di.dismiss()
                    leaveRoom(true, 3, leaveRoomType = LeaveRoomType.CANCEL_JUMP_TO_SETTING_PAGE)
                }).show()
    }

    /**
     * Shows the video-off icon and drops the preview canvas, so the next grant builds a new one.
     */
    private fun failGrantCameraPermission() {
        videoIcon.setImageResource(R.drawable.video_off_icon_selector)
        removeVideoCanvas()
    }

    /**
     * Places the local preview or avatar according to the call phase and muteVideo. Before the
     * remote side joins, mainPreview shows the camera on the caller side and the blurred avatar on
     * the receiving side, or the avatar whenever video is muted. After joining, the local side
     * goes to mainPreview when swapped and to the card otherwise.
     */
    private fun onGrantCameraPermission() {
        logOfSwitch(" onGrantCameraPermission  $this")
        // On the receiving side the camera and voice buttons only change after the call is
        // answered, because until then voiceIcon acts as the reject button.
        if (isAnsweredReceiveVideo || !fromPush) {
            cameraIcon.visibility = if (runtimeConfig.muteVideo) View.GONE else View.VISIBLE
            voiceIcon.visibility = if (runtimeConfig.muteVideo) View.VISIBLE else View.GONE
        }
        if (mPreviewCanvas == null) {
            setupPreviewCanvas()
        }
        // The engine's stream, capture and preview state is set from muteVideo before any view is
        // attached.
        updateEnginePreviewStatus(runtimeConfig.muteVideo)
        if (isFirstLoadPreView) {
            if (!runtimeConfig.muteVideo) {
                mainPreview.removeAllViews()
                if (fromPush) {
                    mainPreview.addView(callingAvatarBg)
                } else {
                    mainPreview.addView(mPreviewCanvas)
                }
                videoIcon.setImageResource(R.drawable.video_on_icon_selector)
            } else {
                mainPreview.removeAllViews()
                mainPreview.addView(callingAvatarBg)
                videoIcon.setImageResource(R.drawable.video_off_icon_selector)
            }
        } else {
            if (!runtimeConfig.muteVideo) {
                if (isChangeSurface) {
                    mainPreview.removeAllViews()
                    mainPreview.addView(mPreviewCanvas)
                    callingAvatar.visibility = View.GONE
                    callingName.visibility = View.GONE
                } else {
                    cvLocalVideo.removeAllViews()
                    cvLocalVideo.addView(mPreviewCanvas)
                    subCallingAvatar.visibility = View.GONE
                }
                videoIcon.setImageResource(R.drawable.video_on_icon_selector)
            } else {
                if (isChangeSurface) {
                    mainPreview.removeAllViews()
                    mainPreview.addView(callingAvatarBg)
                    callingAvatar.visibility = View.VISIBLE
                    callingName.visibility = View.VISIBLE
                } else {
                    cvLocalVideo.removeAllViews()
                    cvLocalVideo.addView(subCallingAvatarBg)
                    subCallingAvatar.visibility = View.VISIBLE
                }
                videoIcon.setImageResource(R.drawable.video_off_icon_selector)
            }
        }

    }

    /**
     * Makes the microphone follow muteAudio. A null icon leaves the button image unchanged, which
     * is what the first video-permission grant relies on.
     */
    private fun updateAudioEngine(icon: ImageView? = null) {
        logOfSwitch(" updateAudioEngine $icon ")
        if (!runtimeConfig.muteAudio) {
            rtcEngine.enableLocalAudio(true)
            icon?.setImageResource(R.drawable.voice_on_icon_selector)
        } else {
            releaseAudio(icon)
        }
    }

    private fun releaseAudio(icon: ImageView? = null) {
        rtcEngine.enableLocalAudio(false)
        icon?.setImageResource(R.drawable.voice_off_icon_selector)
    }

    /**
     * Both sides start the ringtone and the 60 s timeout here. The receiving side then queries the
     * room status, and the caller side asks the presenter to place the call using the local
     * account id.
     */
    private fun afterGrantPermission(fromPush: Boolean) {
        playNotifyAudio()
        callTimeCount.start()
        if (fromPush) {
            getCallingStatus()
        } else {
            mPresenter?.calling(
                    videoCallPush.calledCode,
                    videoCallPush.callingCode,
                    mAccountService?.userId,
                    videoCallPush.callType
            )
        }
    }

    /**
     * Loads the same avatar source twice: a square-cropped, blurred and colour-filtered version
     * into the full background, and a circle-cropped version into the main avatar. Each has its
     * own device-type fallback.
     */
    private fun glideCallImage(nickName: String?, deviceCode: String?, avatarUrl: String?, deviceType: Int) {
        val blurRadius = getBlurRadius(nickName, deviceCode)
        val blurSampling = getBlurSampling(nickName, deviceCode)
        val any = NickNameUtil.getAvatarUri(contactPersonType, nickName, deviceCode, avatarUrl, getAvatarBgErrorHolder(deviceType))
        Glide.with(applicationContext)
                .load(any)
                .error(getAvatarBgErrorHolder(deviceType))
                .apply(RequestOptions.bitmapTransform(
                        MultiTransformation(CropSquareTransformation(),
                                BlurTransformation(blurRadius, blurSampling),
                                ColorFilterTransformation(R.color.vc_atavar_froground))))
                .into(callingAvatarBg)

        Glide.with(applicationContext)
                .load(any)
                .error(getAvatarErrorHolder(deviceType))
                .circleCrop()
                .into(callingAvatar)
    }


    /**
     * For strangers (type 6) the bundled stranger blur is loaded instead of any avatar URL. Other
     * contacts get the NickNameUtil source with the same crop, blur and filter chain as
     * glideCallImage.
     */
    private fun loadRemoterBackgroundBlur(nickName: String?, deviceCode: String, avatarUrl: String?, deviceType: Int, target: ImageView) {
        val blurRadius = getBlurRadius(nickName, deviceCode)
        val blurSampling = getBlurSampling(nickName, deviceCode)
        val key = if (contactPersonType == 6) R.drawable.vc_default_stranger_blur else
            NickNameUtil.getAvatarUri(contactPersonType, nickName, deviceCode, avatarUrl, getAvatarBgErrorHolder(deviceType))
        Glide.with(applicationContext)
                .load(key)
                .error(getAvatarBgErrorHolder(deviceType))
                .apply(RequestOptions.bitmapTransform(
                        MultiTransformation(CropSquareTransformation(),
                                BlurTransformation(blurRadius, blurSampling),
                                ColorFilterTransformation(R.color.vc_atavar_froground))))
                .into(target)
    }

    /**
     * A missing nickname, or one equal to the device code, gets heavier blur. For example,
     * nickname "1234" with code "1234" gives sampling 9 and radius 25, while a real name gives 3
     * and 5.
     */
    private fun getBlurSampling(nickName: String?, deviceCode: String?) =
        if (nickName.isNullOrEmpty() || nickName == deviceCode) 9 else 3

    private fun getBlurRadius(nickName: String?, deviceCode: String?) =
        if (nickName.isNullOrEmpty() || nickName == deviceCode) 25 else 5

    /**
     * Converts the dp resources to pixel offsets once. adapterConfiguration then reuses them on
     * every rotation.
     */
    private fun initDimen() {
        landSubSurfaceTop = resources.getDimensionPixelOffset(R.dimen.commonres_dp_18);
        landSubSurfaceRight = resources.getDimensionPixelOffset(R.dimen.commonres_dp_58);
        portSubSurfaceTop = resources.getDimensionPixelOffset(R.dimen.commonres_dp_54);
        landscapeTop = resources.getDimensionPixelOffset(R.dimen.commonres_dp_51)
        portraitTop = resources.getDimensionPixelOffset(R.dimen.commonres_dp_129)
        landscapeBottom = resources.getDimensionPixelOffset(R.dimen.commonres_dp_40)
        portraitBottom = resources.getDimensionPixelOffset(R.dimen.commonres_dp_90)
        portraitWidth = resources.getDimensionPixelOffset(R.dimen.commonres_dp_120)
        portraitHeight = resources.getDimensionPixelOffset(R.dimen.commonres_dp_210)
    }

    /**
     * Taken from the RTCManager singleton while the activity is being constructed, so it is
     * available before onCreate and in every callback.
     */
    private val rtcEngine:RtcEngine = RTCManager.instance.getRtcEngine()


    /**
     * Registers the event handler, then sets volume indication, local mirroring and the business
     * id. Both mute flags are reset so every call starts with the microphone and camera on.
     */
    private fun initRtc() {
        RTCManager.instance.addEventHandler(mRtcEventHandler)
        rtcEngine.enableAudioVolumeIndication(1000, 5)
        rtcEngine.setLocalVideoMirrorMode(1)
        rtcEngine.setBusinessId("videocall_phone")
        runtimeConfig.muteAudio = false
        runtimeConfig.muteVideo = false

    }

    /**
     * Engine callbacks end the call through this method; it moves the work to the UI thread. The
     * isFinishing guard drops events that arrive after an earlier exit. The status is posted only
     * before connection: connection lost while ringing posts it, while a lost connection mid-call
     * does not.
     */
    private fun leaveRoomOnUiThread(toastString: String? = null, callingStatus: Int = 3, leaveRoomType: LeaveRoomType) {
        logOfSwitch(" isFinishing  $isFinishing")
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            toastString?.let { showMessage(it) }
            callingTime.stop()
            leaveRoom(currentCallingType != 1, callingStatus, leaveRoomType = leaveRoomType)
        }
    }

    /**
     * Updates the buttons for the call type, then sets a single 720 by 1280 stream profile. It
     * records the server time, replaces roomId with the server's room, and joins that channel with
     * the token and the local device code as the uid. onJoinChannelSuccess then queries the status
     * of that room.
     */
    override fun onTokenSuccess(baseResponse: BaseResponse<TokenMessage>) {
        if (videoCallPush.callType == 2) {
            voiceIcon.visibility = View.GONE
            space.visibility = View.VISIBLE
        } else {
            cameraIcon.visibility = if (runtimeConfig.muteVideo) View.GONE else View.VISIBLE
            voiceIcon.visibility = if (runtimeConfig.muteVideo) View.VISIBLE else View.GONE
            isAnsweredReceiveVideo = true
        }
        rtcEngine.setVideoProfiles(arrayOf(
                VideoStreamDescription(
                        RESOLUTION_WIDTH,
                        RESOLUTION_HEIGHT,
                        FRAME_RATE,
                        BIT_RATE,
                        VideoStreamDescription.ScaleMode.FitWithCropping.ordinal))
        )


        val token = baseResponse.data?.token
        baseResponse.data?.let {
            callingServerTime=it.serverTime
        }
        // roomId must be stored before joining, because every later status query, room match and
        // leaveRoom status post uses it.
        videoCallPush.roomId = baseResponse.data?.roomId
        val joinChannel = rtcEngine.joinChannel(
                token,
                baseResponse.data?.roomId,
                null,
                videoCallPush.myDeviceCode
        )
        logOfSwitch(" joinChannel result = $joinChannel ")
    }

    override fun onCallingError(throwable: Throwable, leaveRoomType: LeaveRoomType) {
        // Error code 10001 is handled as a logout: the screen returns RESULT_OK and leaves with
        // status 4, which getShowMessage maps to the logout text. Any other error leaves with
        // status 3. Neither path posts a status to the server.
        if (throwable is RxApiExceptionRx && throwable.code == 10001) {
            setResult(Activity.RESULT_OK)
            leaveRoom(false, 4, leaveRoomType = LeaveRoomType.LOG_OUT)
        } else {
            leaveRoom(false, 3, leaveRoomType = leaveRoomType)
        }
    }

    /**
     * Only responses for the current room act. Inside the let block, videoCallPush refers to the
     * response, and the field is reached through this@CallingActivity.
     */
    override fun onGetCallingStatusSuccess(response: BaseResponse<VideoCallPush>) {
        response.data?.let { videoCallPush ->
            currentRoomId = videoCallPush.roomId
            if (videoCallPush.roomId == this@CallingActivity.videoCallPush.roomId) {
                logOfSwitch(" onGetCallingStatusSuccess callingStatus: ${videoCallPush.callingStatus}, fromPush: $fromPush, currentCallingType: $currentCallingType")

                val callingStatus = videoCallPush.callingStatus
                val leaveRoomType: LeaveRoomType
                // A status of 1 or higher always ends the call. Status 0 ends it only if the call
                // is not connected and the push is older than 60 s. pushTime is compared in
                // seconds: a push sent 100 s ago gives 100 > 60, so the call leaves with TIMEOUT
                // and the remote-ended text.
                if (callingStatus >= 1) {
                    //呼叫正在通话中、已取消、已忙线、对端网络异常
                    leaveRoomType = LeaveRoomType.API_QUERY_STATUS_RESULT_ABNORMAL
                    if (!fromPush) {
                        //主呼
                        calledRoleReject = videoCallPush.callingStatus == 2
                        showMessage(getShowMessage(videoCallPush.callingStatus))
                    } else {
                        //被呼
                        if (videoCallPush.callingStatus == 2) {
                            showMessage(getString(R.string.vc_remote_end_call))
                        }
                    }
                } else {
                    //不忙的时候，并且全匹配上并且60S超时
                    if (currentCallingType == 1
                            || ((System.currentTimeMillis() / 1000) - videoCallPush.pushTime) <= 60L) {
                        //连接时就不处理
                        return
                    }
                    leaveRoomType = LeaveRoomType.TIMEOUT
                    showMessage(getString(R.string.vc_remote_end_call))
                    logOfSwitch("onGetCallingStatusSuccess: timeout")
                }

                // The receiving side waits TWO_SEC before leaving, and the caller side leaves on
                // the next message-loop pass. The guard skips the exit if the screen has already
                // closed meanwhile.
                mainPreview.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        leaveRoom(false, videoCallPush.callingStatus, leaveRoomType = leaveRoomType)
                    }
                }, if (fromPush) TWO_SEC else 0L)
            }
        }
    }

    /**
     * A dial result status above 1 ends the call with status 3, showing the server's error message
     * if there is one. Status 0 or 1 keeps the screen waiting for the remote side.
     */
    override fun onCallingSuccess(response: BaseResponse<DialNumber>) {
        logOfSwitch(" onCallingSuccess $response")
        response.data?.let { data ->
            if (data.status > 1) {
                response.errorMessage?.let { showMessage(it) }
                leaveRoom(false, 3, leaveRoomType = LeaveRoomType.API_CALLING_RESULT_ABNORMAL)
            }
        }
    }

    /**
     * A contact with a device code switches the avatar helpers to type 5 and reloads only the main
     * avatar and its background. The small-card images are not reloaded here.
     */
    override fun loadContactDetailSuccess(contactInfo: AddContact.ContactInfo?) {
        this.contactInfo = contactInfo
        if (contactInfo?.deviceCode != null) {
            contactPersonType = 5
            glideCallImage(contactInfo.nickName, contactInfo.deviceCode, contactInfo.avatarUrl, contactInfo.deviceType)
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.makeText(applicationContext, message)
    }

    /**
     * initDimen must run before adapterConfiguration, and initDeviceInfo must run before
     * updateAvatarAndBackground. The click listeners choose each button's role from
     * currentCallingType and the call type at click time.
     */
    private fun bindView() {
        initDimen()
        initDeviceInfo()
        optionLayout = findViewById(R.id.option_layout)
        callingName = findViewById(R.id.calling_name)
        hangupIcon = findViewById<AppCompatImageView>(R.id.hangup_icon).apply {
            setOnClickListener {
                if (currentCallingType == 2) {
                    receiveCall()
                } else {
                    // The receiving side always reports CALLED_CONNECTED_HANGUP. The caller side
                    // reports connected or not from the phase. Status 2 is posted only when the
                    // call is not connected, and reportToApi false leaves endtype out of the end
                    // report.
                    val leaveRoomType = when {
                        fromPush -> LeaveRoomType.CALLED_CONNECTED_HANGUP
                        currentCallingType == 1 -> LeaveRoomType.CALLING_CONNECTED_HANGUP
                        else -> LeaveRoomType.CALLING_NON_CONNECTED_HANGUP
                    }
                    leaveRoom(currentCallingType != 1, 2, false, leaveRoomType)
                }
            }
        }
        voiceIcon = findViewById<AppCompatImageView>(R.id.voice_icon).apply {
            setOnClickListener {
                if (currentCallingType == 2) {
                    // Rejecting an incoming call marks the rejection for addCallLog and posts
                    // status 2 for the room.
                    calledRoleReject = true
                    leaveRoom(true, 2, false, LeaveRoomType.CALLED_NON_CONNECTED_HANGUP)
                } else {
                    toggleAudio(it as AppCompatImageView)
                }
            }
        }
        videoIcon = findViewById<AppCompatImageView>(R.id.video_icon).apply {
            setOnClickListener {
                // In audio calls the video button is the microphone toggle.
                if (videoCallPush.callType == 2) {
                    toggleAudio(it as AppCompatImageView)
                } else {
                    // turning the camera on while muted also unmutes the audio
                    if (runtimeConfig.muteVideo && runtimeConfig.muteAudio)
                        toggleAudio(this@CallingActivity.findViewById<AppCompatImageView>(R.id.voice_icon))
                    toggleVideoState()
                }
            }
        }
        cameraIcon = findViewById<AppCompatImageView>(R.id.camera_icon).apply {
            setOnClickListener {
                rtcEngine.switchCamera()
            }
        }
        // Tapping the small card swaps which side is shown large.
        subSurface = findViewById<FrameLayout>(R.id.sub_surface).apply {
            setOnClickListener {
                changeSurface()
            }
        }

        space = findViewById(R.id.space)

        callingAvatar = findViewById(R.id.calling_avatar)
        callingAvatarBg = findViewById(R.id.main_calling_avatar_bg)

        subCallingAvatar = findViewById(R.id.sub_calling_avatar)
        subCallingAvatarBg = findViewById(R.id.sub_calling_avatar_bg)
        cvLocalVideo = findViewById(R.id.sub_card_video)

        callingTime = findViewById(R.id.calling_time)
        mainPreview = findViewById(R.id.main_preview)
        calling = findViewById(R.id.calling)
        networkHint = findViewById(R.id.net_work_hint)

        // The blurred background is made visible and center-cropped before any image loads into
        // it.
        callingAvatarBg.visibility = View.VISIBLE
        callingAvatarBg.scaleType = ImageView.ScaleType.CENTER_CROP
        adapterConfiguration(resources.configuration.orientation)

        updateAvatarAndBackground()

        // The incoming or outgoing layout is chosen once, here. Later phase changes only happen
        // through setOnCall.
        if (fromPush) {// to receive
            setReceiveCallView()
        } else {
            setCallingView()
        }
        logOfSwitch("videoCallPush = $videoCallPush")
    }


    /**
     * These describe the call from this device's point of view and are filled by initDeviceInfo.
     * The avatar loaders, createRecord and uploadCallLogToServer read them.
     */
    private var remoteDeviceName: String? = null
    private var localDeviceName: String? = null
    private var remoteDeviceCode: String? = null
    private var localDeviceCode: String? = null
    private var remoteDeviceType = 0

    /**
     * On the receiving side local means the called party and remote means the calling party. On
     * the caller side the two are reversed.
     */
    private fun initDeviceInfo() {
        val myDeviceCode: String?
        if (fromPush) {
            myDeviceCode = videoCallPush.calledCode
            localDeviceCode = myDeviceCode
            localDeviceName = videoCallPush.calledNickname
            remoteDeviceCode = videoCallPush.callingCode
            remoteDeviceName = videoCallPush.callingNickname
            remoteDeviceType = videoCallPush.callingDeviceType
        } else {
            myDeviceCode = videoCallPush.callingCode
            localDeviceCode = myDeviceCode
            localDeviceName = videoCallPush.callingNickname
            remoteDeviceCode = videoCallPush.calledCode
            remoteDeviceName = videoCallPush.calledNickname
            remoteDeviceType = videoCallPush.calledDeviceType
        }
    }

    /**
     * Flips the swap flag, reloads the avatars into their new targets, then rebuilds both
     * containers.
     */
    private fun changeSurface() {
        isChangeSurface = !isChangeSurface
        updateAvatarAndBackground()
        updatePreview()
    }

    /**
     * Both containers are emptied first, because a view that still has a parent cannot be added to
     * another ViewGroup. The side shown large gets its canvas, or its background and name if its
     * video is off. The other side goes to the card with the same rule.
     */
    private fun updatePreview() {
        updateEnginePreviewStatus(runtimeConfig.muteVideo)
        mainPreview.removeAllViews()
        cvLocalVideo.removeAllViews()
        if (isChangeSurface) {
            if (remoteVideoEnabled) {
                cvLocalVideo.addView(mRemoteCanvas)
                subCallingAvatar.visibility = View.GONE
            } else {
                cvLocalVideo.addView(subCallingAvatarBg)
                subCallingAvatar.visibility = View.VISIBLE
            }
            if (runtimeConfig.muteVideo) {
                mainPreview.addView(callingAvatarBg)
                callingAvatar.visibility = View.VISIBLE
                callingName.visibility = View.VISIBLE
            } else {
                mainPreview.addView(mPreviewCanvas)
                callingAvatar.visibility = View.GONE
                callingName.visibility = View.GONE
            }
        } else {
            if (remoteVideoEnabled) {
                mainPreview.addView(mRemoteCanvas)
                callingAvatar.visibility = View.GONE
                callingName.visibility = View.GONE
            } else {
                mainPreview.addView(callingAvatarBg)
                callingAvatar.visibility = View.VISIBLE
                callingName.visibility = View.VISIBLE
            }
            if (runtimeConfig.muteVideo) {
                cvLocalVideo.addView(subCallingAvatarBg)
                subCallingAvatar.visibility = View.VISIBLE
            } else {
                cvLocalVideo.addView(mPreviewCanvas)
                subCallingAvatar.visibility = View.GONE
            }
        }
    }

    /**
     * One flag drives all three engine states together: a muted stream, disabled capture and a
     * stopped preview, or the reverse.
     */
    private fun updateEnginePreviewStatus(muteVideo: Boolean) {
        rtcEngine.muteLocalVideoStream(muteVideo)
        rtcEngine.enableLocalVideo(!muteVideo)
        if (muteVideo) {
            rtcEngine.stopPreview()
        } else {
            rtcEngine.startPreview()
        }
    }

    /**
     * The name label always shows the party whose view is in mainPreview, falling back to the
     * device code when the name is empty. Remote images load only when remoteDeviceCode is known.
     */
    private fun updateAvatarAndBackground() {
        if (isChangeSurface) {
            callingName.text = if (TextUtils.isEmpty(localDeviceName)) localDeviceCode else localDeviceName
            this.loadLocalAvatar(callingAvatar)
            if (this.localDeviceCode != null) {
                this.loadLocalBackgroundBlur(callingAvatarBg)
            }
            if (remoteDeviceCode != null) {
                this.loadRemoteAvatar(remoteDeviceName, remoteDeviceCode!!, videoCallPush.avatarUrl, remoteDeviceType, subCallingAvatar)
                this.loadRemoterBackgroundBlur(remoteDeviceName, remoteDeviceCode!!, videoCallPush.avatarUrl, remoteDeviceType, subCallingAvatarBg)
            }
        } else {
            callingName.text = if (TextUtils.isEmpty(remoteDeviceName)) remoteDeviceCode else remoteDeviceName
            this.loadLocalAvatar(subCallingAvatar)
            if (localDeviceCode != null) {
                this.loadLocalBackgroundBlur(subCallingAvatarBg)
            }
            if (remoteDeviceCode != null) {
                this.loadRemoteAvatar(remoteDeviceName, remoteDeviceCode!!, videoCallPush.avatarUrl, remoteDeviceType, callingAvatar)
                this.loadRemoterBackgroundBlur(remoteDeviceName, remoteDeviceCode!!, videoCallPush.avatarUrl, remoteDeviceType, callingAvatarBg)
            }
        }
    }

    /**
     * Sends the answer request with the room from the push. The screen stays in the incoming phase
     * until onUserJoined moves it to on-call.
     */
    private fun receiveCall() {
        mPresenter?.receiveCalling(
                videoCallPush.calledCode,
                videoCallPush.callingCode,
                mAccountService?.userId,
                videoCallPush.roomId,
                videoCallPush.callType
        )
    }

    /**
     * The flag is flipped before the permission request. A grant applies the new state. A denial
     * turns the microphone and icon off whatever the flag says. Never-ask-again opens the settings
     * page directly.
     */
    private fun toggleAudio(videoView: ImageView) {
        runtimeConfig.muteAudio = !runtimeConfig.muteAudio
        setupAudioState(object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                updateAudioEngine(videoView)
            }

            override fun onRequestPermissionFailure(permissions: List<String>) {
                releaseAudio(videoView)
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                PermissionHelper.jumpPermissionPage(this@CallingActivity)
            }
        })
    }

    /**
     * Sets the outgoing phase and shows the called party's name, or the code when the name is
     * empty. For video calls the camera preview is attached immediately, even before permission is
     * granted.
     */
    private fun setCallingView() {
        AppLogUtil.reportEvent("call_calling_out", "mode", videoCallPush.callType)
        currentCallingType = 0

        val callingName = if (TextUtils.isEmpty(videoCallPush.calledNickname)) videoCallPush.calledCode else videoCallPush.calledNickname
        this.callingName.text = callingName
        if (videoCallPush.callType == 2) {
            voiceIcon.visibility = View.GONE
            space.visibility = View.VISIBLE
        } else {
            if (mPreviewCanvas == null) {
                setupPreviewCanvas()
            }
            addPreview()

        }
    }

    /**
     * Replaces everything in the container that holds callingAvatarBg with the local preview.
     * Nothing happens if the background has no parent.
     */
    private fun addPreview() {
        val parent = callingAvatarBg.parent
        if (parent != null) {
            (parent as ViewGroup).removeAllViews()
            parent.addView(mPreviewCanvas)
            parent.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Builds an android.resource URI for the bundled ringing sound and hands it to
     * AudioPlayManager.
     */
    private fun playNotifyAudio() {
        val uri = Uri.parse("android.resource://" + this.packageName + "/" + R.raw.call_ringing)
        AudioPlayManager.getInstance().startPlay(this, uri, null)
    }

    /**
     * Sets the incoming phase and reports the incoming call. The two buttons are relabelled:
     * hangupIcon shows answer and voiceIcon shows hangup, and the camera switch is hidden. Contact
     * details are requested only when both codes are present.
     */
    private fun setReceiveCallView() {
        currentCallingType = 2
        reportCallingIn(videoCallPush.callType, videoCallPush.callingDeviceType)
        if (videoCallPush.callType == 2) {
            calling.setText(R.string.vc_invite_audio_calling)
            videoIcon.setImageResource(R.drawable.voice_on_icon_selector)
        } else {
            isAnsweredReceiveVideo = false
            calling.setText(R.string.vc_invite_video_calling)
            videoIcon.setImageResource(R.drawable.video_on_icon_selector)
        }
        val callingName = if (TextUtils.isEmpty(videoCallPush.callingNickname)) videoCallPush.callingCode else videoCallPush.callingNickname
        this.callingName.text = callingName

        hangupIcon.setImageResource(R.drawable.answer_icon_selector)

        voiceIcon.setImageResource(R.drawable.hangup_icon_selector)

        cameraIcon.visibility = View.GONE

        if (videoCallPush.calledCode != null && videoCallPush.callingCode != null) {
            mPresenter?.getContactDetail(videoCallPush.calledCode!!, videoCallPush.callingCode!!)
        }
    }

    /**
     * Sets the on-call phase. Audio calls hide the small card, and video calls hide the main
     * avatar and name. The chronometer base and callingStartTime share one elapsedRealtime value,
     * so the displayed time and the recorded duration agree.
     */
    private fun setOnCall(isAudio: Boolean) {
        logOfSwitch(" setOnCall  ${runtimeConfig.muteVideo}")
        currentCallingType = 1
        callingTime.visibility = View.VISIBLE
        if (isAudio) {
            subSurface.visibility = View.GONE
        } else {
            subSurface.visibility = View.VISIBLE
            callingAvatar.visibility = View.GONE
            callingName.visibility = View.GONE
        }

        calling.visibility = View.GONE
        voiceIcon.setImageResource(if (runtimeConfig.muteAudio) R.drawable.voice_off_icon_selector else R.drawable.voice_on_icon_selector)
        hangupIcon.setImageResource(R.drawable.hangup_icon_selector)
        callingStartTimeInMillis = System.currentTimeMillis()
        callingStartTime = SystemClock.elapsedRealtime()
        callingTime.base = callingStartTime
        callingTime.start()
    }

    /**
     * Requests the microphone only. Callers provide the grant and denial behaviour.
     */
    private fun setupAudioState(requestPermission: PermissionUtil.RequestPermission) {
        PermissionUtil.requestPermission(
                requestPermission,
                rxPermission,
                mErrorHandler,
                Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * Flips muteVideo first, then asks for the camera. On a grant, onGrantCameraPermission lays
     * out the preview for the new value. On a denial the preview canvas is dropped.
     */
    private fun toggleVideoState() {
        runtimeConfig.muteVideo = !runtimeConfig.muteVideo
        PermissionUtil.launchCamera(object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                onGrantCameraPermission()
            }

            override fun onRequestPermissionFailure(permissions: List<String>) {
                failGrantCameraPermission()
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                PermissionHelper.jumpPermissionPage(this@CallingActivity)
            }
        }, rxPermission, mErrorHandler)
    }

    /**
     * When on call, the local preview is cleared from the card whatever isChangeSurface is. Before
     * connection it is cleared from mainPreview.
     */
    private fun removeVideoCanvas() {
        mPreviewCanvas = null
        if (currentCallingType == 1) {
            cvLocalVideo.removeAllViews()
        } else {
            mainPreview.removeAllViews()
        }
    }

    /**
     * Turns the camera fully off for audio calls. leaveRoom and onDestroy later release the engine
     * itself.
     */
    private fun clearVideoViews() {
        rtcEngine.stopPreview()
        rtcEngine.enableLocalVideo(false)
        rtcEngine.muteLocalVideoStream(true)
    }

    /**
     * Unbinds any previous local canvas first. The TextureView layout is inflated without
     * attaching it, so callers decide which container gets it. It is then bound to the engine
     * under the local device code.
     */
    private fun setupPreviewCanvas() {
        this.cleanVideoCanvas()

        val textureView = LayoutInflater.from(applicationContext).inflate(R.layout.vc_texture_view, mainPreview, false)
        val localVideo = textureView.findViewById<View>(R.id.tevLocalVideo) as TextureView
        val canvas=VideoCanvas(localVideo,1,videoCallPush.myDeviceCode,false)
        rtcEngine.setupLocalVideo(canvas)
        mPreviewCanvas = textureView
    }

    /**
     * Binding a canvas with RTCManager's invalid uid detaches the current local view from the
     * engine. This only happens when a canvas exists.
     */
    private fun cleanVideoCanvas() {
        if (mPreviewCanvas != null) {
            val uid = RTCManager.instance.invalidUid;
            val canvas=VideoCanvas()
            canvas.uid=uid
            rtcEngine.setupLocalVideo(canvas)
        }
        mPreviewCanvas = null
    }

    /**
     * Every exit funnels through here. A status is posted only when changeStatus is set and all
     * four ids are known; the last argument is 1 when the local account is the called user and 2
     * otherwise. The engine is then released, the end report is sent, and the call log is saved
     * inside a lifecycle coroutine before finish.
     */
    private fun leaveRoom(changeStatus: Boolean = true, statusType: Int = 0, reportToApi: Boolean = true, leaveRoomType: LeaveRoomType) {
        logOfSwitch("leaveRoom: changeStatus:$changeStatus,statusType:$statusType,reportStatusLog:$reportToApi,leaveRoomType:$leaveRoomType")
        mPresenter?.unDispose()
        val myDeviceCode = mAccountService?.userId
        val calledCode = videoCallPush.calledCode
        val callingCode = videoCallPush.callingCode
        val roomId = videoCallPush.roomId

        if (calledCode != null && callingCode != null && roomId != null && myDeviceCode != null && changeStatus) {
            mPresenter?.callingStatus(calledCode, callingCode, myDeviceCode, videoCallPush.callType, roomId, statusType, if (myDeviceCode.toString() == videoCallPush.calledUserId) 1 else 2)
        }
        clearRtcEngine()
        reportCallingTime(statusType, reportToApi)
        lifecycleScope.launch {
            addCallLog()
            finish()
        }
    }

    /**
     * Chooses the log entry. A connected caller saves type 2 and a connected receiver saves type
     * 1. An unconnected receiver saves 3 if it rejected, or otherwise only posts
     * Constant.CallingType on EventBus. An unconnected caller saves 2 and also uploads a server
     * record unless the call was rejected.
     */
    private suspend fun addCallLog() {
        when {
            !fromPush && currentCallingType == 1 -> {
                saveCallLogToLocal(2)
            }
            fromPush || currentCallingType == 1 -> {
                if (fromPush && currentCallingType == 1) {
                    saveCallLogToLocal(1)
                } else {
                    if (calledRoleReject) {
                        saveCallLogToLocal(3)
                    } else {
                        val newMessageEvent = Constant.CallingType
                        EventBusManager.getInstance().post(newMessageEvent)
                    }
                }
            }
            else -> {
                saveCallLogToLocal(2)
                if (!calledRoleReject) {
                    uploadCallLogToServer()
                }
            }
        }
    }

    /**
     * Sends a server record with status 2 and zero duration, using the server time if known and
     * the current time otherwise. It is skipped when any id is null.
     */
    private fun uploadCallLogToServer() {
        val myDeviceCode = mAccountService?.userId
        val callerDeviceCode = localDeviceCode
        val calledDeviceCode = remoteDeviceCode
        val roomId = videoCallPush.roomId

        val callTime = System.currentTimeMillis()
        val callServerTime = if (this.callingServerTime == 0L) callTime else this.callingServerTime

        if (calledDeviceCode != null && callerDeviceCode != null && roomId != null && myDeviceCode != null)
            mPresenter?.postCallRecord(
                    callerDeviceCode,
                    calledDeviceCode,
                    myDeviceCode,
                    videoCallPush.callType,
                    roomId,
                    2,
                    callServerTime, callTime, 0L, 2
            )

    }

    private suspend fun saveCallLogToLocal(type: Int) {
        mPresenter?.insertCallRecord(createRecord(type))
    }

    /**
     * Duration is in seconds and is non-zero only when connected. For example, 2500 ms gives 2,
     * and 400 ms is raised to 1. Strangers store an empty avatar URL, and other contacts store the
     * NickNameUtil source as a string.
     */
    private fun createRecord(type: Int): AddCallRecords.CallRecord {
        val record = AddCallRecords.CallRecord()
        record.apply {
            deviceCode = localDeviceCode
            contactDeviceCode = remoteDeviceCode
            contactPersonType = this@CallingActivity.contactPersonType
            nickName = remoteDeviceName
            if (contactPersonType == 6) {
                avatarUrl = "" //不需要缓存了 这个类型))
            } else {
                avatarUrl = NickNameUtil.getAvatarUri(contactPersonType, remoteDeviceName, remoteDeviceCode, videoCallPush.avatarUrl, null).toString()
            }
            callTime = this@CallingActivity.callTime
            this.type = type
            duration = if (currentCallingType != 1) {
                0L
            } else {
                (SystemClock.elapsedRealtime() - callingStartTime).let {
                    if (it < THOUSAND_VALUE) {
                        1L
                    } else {
                        it / THOUSAND_VALUE
                    }
                }
            }
        }
        logOfSwitch("createRecord: $record")
        return record
    }

    /**
     * Runs when the remote side joins. If the phase is still incoming, this device answered and
     * reports the caller's device type. Otherwise the caller side reports that its call was
     * answered, with the called device type.
     */
    private fun reportAnswer() {
        val reportMap = HashMap<String, Any>()
        reportMap["mode"] = videoCallPush.callType
        var eventName: String
        if (currentCallingType == 2) {
            //接受
            eventName = "call_calling_answer"
            reportMap["device"] = videoCallPush.callingDeviceType
        } else {
            //被接受
            eventName = "call_calling_answered"
            reportMap["device"] = videoCallPush.calledDeviceType
        }
        AppLogUtil.reportEvent(eventName, reportMap)
    }

    private fun reportCallingIn(callType: Int, callingDeviceType: Int) {
        val reportMap = HashMap<String, Any>()
        reportMap["mode"] = callType
        reportMap["device"] = callingDeviceType
        AppLogUtil.reportEvent("call_calling_in", reportMap)
    }

    /**
     * time is in whole seconds and is 0 if the call never connected. endtype is included only for
     * a non-zero status with reporting enabled. disconnect is 1 after a lost connection and
     * badconnect is 1 after poor quality; both are 2 otherwise.
     */
    private fun reportCallingTime(statusType: Int, reportStatusLog: Boolean = true) {
        //通话时长
        val reportMap = HashMap<String, Any>()
        reportMap["mode"] = videoCallPush.callType
        reportMap["time"] = if (callingStartTime != 0L)
            (SystemClock.elapsedRealtime() - callingStartTime) / 1000 else 0L
        reportMap["asr"] = 2
        reportMap["disconnect"] = if (mNetworkAvailable) 1 else 2
        reportMap["callside"] = if (fromPush) 2 else 1
        if (statusType != 0 && reportStatusLog) {
            reportMap["endtype"] = statusType
        }
        reportMap["badconnect"] = if (mBadNetwork) 1 else 2
        AppLogUtil.reportEvent("call_calling_end", reportMap)
    }

    /**
     * Detaches the local view, leaves the channel and removes this screen's handler. leaveRoom and
     * onDestroy both call it.
     */
    private fun clearRtcEngine() {
        rtcEngine.setupLocalVideo(VideoCanvas().apply { this.uid=RTCManager.instance.invalidUid })
        rtcEngine.leaveChannel()
        RTCManager.instance.removeEventHandler(mRtcEventHandler)
    }

    /**
     * Stops the preview, cancels the timeout, stops the ringtone, releases the engine and asks
     * RTCManager to destroy it, then unregisters the phone listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.rtcEngine.stopPreview()
        callTimeCount.cancel()
        AudioPlayManager.getInstance().stopPlay()
        clearRtcEngine()
        RTCManager.instance.destroyEngine()
        CoroutineScope(Dispatchers.IO).launch {

        }
        unRegisterPhoneStateListener()
    }

    /**
     * Created for 60 s with a 20 s interval. The ticks only log.
     */
    inner class CallTimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * 计时完毕时触发
         */
        override fun onFinish() {
            // The timeout only ends a call that never connected. The toast shows only when the
            // account id matches the push's userId. The call leaves with status 5 and posts
            // nothing to the server.
            if (currentCallingType != 1) {
                logOfSwitch(" onFinish CountDownTimer timeout $videoCallPush")
                if (mAccountService?.userId?.toString() == videoCallPush.userId) {
                    showMessage(getString(R.string.vc_party_error))
                }
                leaveRoom(false, 5, leaveRoomType = LeaveRoomType.TIMEOUT)
            }

        }

        /**
         * 计时过程显示
         */
        override fun onTick(millisUntilFinished: Long) {
            logOfSwitch("  millisUntilFinished  $millisUntilFinished")
        }
    }


    /**
     * Listens for system call-state changes once registered in initData. Service-state changes are
     * passed to the base class only.
     */
    inner class CustomPhoneStateListener : PhoneStateListener() {
        override fun onServiceStateChanged(serviceState: ServiceState) {
            super.onServiceStateChanged(serviceState)
        }

        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            // 2: a phone call went off-hook
            if (state == 2) {
                // An incoming phone call ends this call with status 2, which is posted to the
                // server if the ids are known.
                showMessage(getString(R.string.vc_call_interrupted))
                leaveRoom(true, 2, leaveRoomType = LeaveRoomType.PHONE_CONNECTED)
            }
        }
    }

    /**
     * Registered in initRtc and removed in clearRtcEngine. The callbacks that touch views move to
     * the UI thread first and check isFinishing.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: String, elapsed: Int) {
            logOfSwitch("channel = $channel  uid  =$uid  elapsed$elapsed ")
            super.onJoinChannelSuccess(channel, uid, elapsed)
            // After joining, the room status is checked again, so a call cancelled meanwhile ends
            // here.
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                getCallingStatus()
            }
        }



        override fun onUserJoined(uid: String, elapsed: Int) {
            // The flag is cleared before the UI work, so later onGrantCameraPermission calls take
            // the in-call branch. The timeout and ringtone stop as soon as the remote side joins.
            isFirstLoadPreView = false
            mPresenter?.unDispose()
            logOfSwitch("onUserJoined = $  uid  =$uid  elapsed$elapsed ")
            //取消计时器
            callTimeCount.cancel()

            AudioPlayManager.getInstance().stopPlay()
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                reportAnswer()
                val isAudio = videoCallPush.callType == 2
                // For video calls, the remote TextureView is inflated and bound to the joining
                // uid, then both containers are rebuilt. After that the phase becomes on-call and
                // the buttons start their auto-hide.
                if (!isAudio) {
                    val surfaceView = LayoutInflater.from(applicationContext).inflate(R.layout.vc_texture_view, mainPreview, false)
                    val tevLocalVideo = surfaceView.findViewById<View>(R.id.tevLocalVideo) as TextureView
                    val canvas=VideoCanvas(tevLocalVideo,2,uid,false)
                    rtcEngine.setupRemoteVideo(canvas)
                    mRemoteCanvas = surfaceView
                    updatePreview()
                }
                setOnCall(isAudio)
                showOptionView()
            }
        }

        override fun onConnectionLost() {
            super.onConnectionLost()
            logOfSwitch(" onConnectionLost")
            // This flag makes the end report send disconnect 1. The call then leaves with the
            // default status 3.
            mNetworkAvailable = true
            leaveRoomOnUiThread(leaveRoomType = LeaveRoomType.CONNECTION_LOST)
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            logOfSwitch(" onConnectionStateChanged: state:$state, reason:$reason")
        }

        override fun onNetworkTypeChanged(type: Int) {
            logOfSwitch("onNetworkTypeChanged: type:$type")
        }

        override fun onUserOffline(uid: String, reason: Int) {
            logOfSwitch(" onUserOffline  $uid reason $reason")
            super.onUserOffline(uid, reason)
            // Offline reason 1 ends the call as poor network with status 3. Any other reason is
            // treated as the remote side hanging up, with status 2.
            if (reason == 1) {
                // 客户端掉线通常是由于用户的网络出现问题，无法接收到对端的数据包
                leaveRoomOnUiThread(
                        getString(R.string.vc_remote_network_quality_poor),
                        3,
                        LeaveRoomType.POOR_NETWORK
                )
            } else {
                leaveRoomOnUiThread(
                        getString(R.string.vc_remote_end_call),
                        2,
                        LeaveRoomType.USER_OFFLINE
                )
            }

        }

        override fun onStreamRemove(uid: String, streamInfo: String) {
            logOfSwitch(" onStreamRemove  $uid  $streamInfo")
        }

        override fun onUserMuteAudio(uid: String, muted: Boolean) {
            logOfSwitch(" onUserMuteAudio $uid enabled $muted")
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
            }
        }


        override fun onUserMuteVideo(uid: String, muted: Boolean) {
            logOfSwitch(" onUserMuteVideo $uid enabled $muted")
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
            }
        }

        override fun onNetworkQuality(uid: String?, txQuality: Int, rxQuality: Int) {
            runOnUiThread {
                // A quality of 3 or above counts as bad. For the local uid either direction
                // counts, but for a remote uid only the upload quality counts. For example, a
                // remote uid with txQuality 4 shows the remote tip. mBadNetwork is never reset,
                // while the hint hides on the next good report.
                if (videoCallPush.myDeviceCode == uid && (txQuality >= 3 || rxQuality >= 3)) {
                    mBadNetwork = true
                    networkHint.visibility = View.VISIBLE
                    networkHint.setText(R.string.vc_local_network_quality_tip)
                } else if (videoCallPush.myDeviceCode != uid && (txQuality >= 3)) {
                    mBadNetwork = true
                    networkHint.visibility = View.VISIBLE
                    networkHint.setText(R.string.vc_remote_network_quality_tip)
                } else {
                    networkHint.visibility = View.GONE
                }
            }
        }

        override fun onUserEnableLocalVideo(uid: String, enabled: Boolean) {
            super.onUserEnableLocalVideo(uid, enabled)
            logOfSwitch(" onUserEnableLocalVideo $uid enabled $enabled")

            // Stored for remote uids before the early returns so that updatePreview uses the
            // latest remote state even for events this block skips.
            if (uid != videoCallPush.myDeviceCode) {
                remoteVideoEnabled = enabled;
            }
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                // Audio calls and events for the local uid change no views. Otherwise only the
                // container that currently shows the remote side is rebuilt, following
                // isChangeSurface the same way updatePreview does.
                if (videoCallPush.callType == 2 || uid == videoCallPush.myDeviceCode) {
                    return@runOnUiThread
                }
                if (isChangeSurface) {
                    cvLocalVideo.removeAllViews()
                    if (!enabled) {
                        cvLocalVideo.addView(subCallingAvatarBg)
                        subCallingAvatar.visibility = View.VISIBLE
                    } else {
                        cvLocalVideo.addView(mRemoteCanvas)
                        subCallingAvatar.visibility = View.GONE
                    }
                } else {
                    mainPreview.removeAllViews()
                    if (!enabled) {
                        mainPreview.addView(callingAvatarBg)
                        callingAvatar.visibility = View.VISIBLE
                        callingName.visibility = View.VISIBLE
                    } else {
                        mainPreview.addView(mRemoteCanvas)
                        callingAvatar.visibility = View.GONE
                        callingName.visibility = View.GONE
                    }
                }
            }
        }

        override fun onLoggerMessage(level: IRtcEngineEventHandler.RtcLogLevel?, msg: String?, throwable: Throwable?) {
            // Engine log messages are written under their own bug_report tag.
            HLogger.tag("bug_report").i(" msg = $msg  throwable $throwable")
            super.onLoggerMessage(level, msg, throwable)

        }

        override fun onLogReport(logType: String?, logContent: JSONObject?) {
            HLogger.tag(LOG_TAG).i(" logType = $logType  logContent ${logContent?.toString()}");
            super.onLogReport(logType, logContent)
        }

        override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats) {
            logOfSwitch(" onLocalVideoStats $stats")
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
            }
        }

        override fun onRemoteAudioStateChanged(uid: String?, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            logOfSwitch(" onRemoteAudioStateChanged $uid, $state, $reason, $elapsed")
        }

        override fun onRemoteVideoStateChanged(uid: String?, state: Int) {
            super.onRemoteVideoStateChanged(uid, state)
            logOfSwitch(" onRemoteVideoStateChanged $uid, $state ")
        }

        // Any engine error code ends the call through the UI thread with the default status 3.
        override fun onError(err: Int) {
            logOfSwitch(" onError: $err")
            leaveRoomOnUiThread(leaveRoomType = LeaveRoomType.RTC_ERROR)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Created while the activity is being constructed and shared by every permission request on
     * this screen.
     */
    private val rxPermission = RxPermissions(this)


    /**
     * If the telephony service is missing, an error is logged and no listener is registered, so
     * phone calls will not end the video call.
     */
    private fun registerPhoneStateListener() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (telephonyManager == null) {
            HLogger.tag(LOG_TAG).e(" CustomPhoneStateListener registerPhoneStateListener  error ")
        }
        telephonyManager?.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unRegisterPhoneStateListener() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (telephonyManager == null) {
            HLogger.tag(LOG_TAG).e(" CustomPhoneStateListener un-registerPhoneStateListener  error ")
        }
        telephonyManager?.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    private val customPhoneStateListener = CustomPhoneStateListener()
    /**
     * Posts on the main looper so the option-hide runnable can touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * During a call, any touch shows the buttons and restarts their hide delay. The event is still
     * dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentCallingType == 1) {
            showOptionView()
        }
        return super.dispatchTouchEvent(ev)
    }


    private val optionViewHideRunnable = Runnable {
        optionLayout.visibility = View.GONE
    }

    /**
     * Removing the pending runnable before posting again means only the latest touch counts. For
     * example, touches at 0 s and 3 s hide the buttons at 8 s.
     */
    private fun showOptionView() {
        optionLayout.visibility = View.VISIBLE
        handler.removeCallbacks(optionViewHideRunnable)
        handler.postDelayed(optionViewHideRunnable, OPTION_VIEW_HIDE_DELAY)
    }


    /**
     * call record
     */
    private var callingStartTimeInMillis: Long = 0


    /**
     * Strangers always get the stranger mini placeholder. Otherwise device type 1 selects the tv
     * drawable, 2 the phone drawable, and anything else the stranger drawable.
     */
    private fun getAvatarErrorHolder(deviceType: Int) =
        if (contactPersonType == 6)
            R.drawable.vc_default_stranger_mini else
            when (deviceType) {
                1 -> R.drawable.vc_default_tv_mini
                2 -> R.drawable.vc_default_phone_mini
                else -> R.drawable.vc_default_stranger_mini
            }

    /**
     * Works like getAvatarErrorHolder but returns the blurred background drawables used by the
     * background loaders.
     */
    private fun getAvatarBgErrorHolder(deviceType: Int) =
        if (contactPersonType == 6)
            R.drawable.vc_default_stranger_blur else
            when (deviceType) {
                1 -> R.drawable.vc_default_tv_blur
                2 -> R.drawable.vc_default_phone_blur
                else -> R.drawable.vc_default_stranger_blur
            }


}
