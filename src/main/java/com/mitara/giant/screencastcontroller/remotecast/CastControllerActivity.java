/*
 * Runs the phone side of a remote screen-control session with a bound device over an RTC channel.
 * onCreate initializes the RTC engine and reads the bound device, then callScreen fetches a token,
 * joins the channel, and asks the server to call the device; success starts a background thread
 * that forwards touch and key input. A 20-second timer on the main-thread handler
 * (mDialogRunnable) leaves the room and closes the page unless the first remote video frame
 * cancels it. RTC callbacks, EventBus events and dialogs can end or restart the session, and
 * reconnect reuses the stored token when one exists. Each user join or sent message restarts a
 * 15-minute inactivity timer that opens a disconnect dialog.
 */
package com.mitara.giant.screencastcontroller.remotecast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.google.gson.Gson;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.common_rtc.rtc.data.BaseResponse;
import com.mitara.giant.common_rtc.rtc.data.DialNumber;
import com.mitara.giant.common_rtc.rtc.data.NewVideoCallEvent;
import com.mitara.giant.common_rtc.rtc.data.TokenMessage;
import com.mitara.giant.common_rtc.rtc.media.RTCManager;
import com.mitara.giant.common_rtc.rtc.net.APIClient;
import com.mitara.giant.common_rtc.rtc.net.ObservableResultTransformer;
import com.mitara.giant.common_rtc.rtc.net.RxApiExceptionRx;
import com.mitara.giant.commonconnect.bind.BindDeviceManager;
import com.mitara.giant.commonres.utils.FunctionReportHelper;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.http.param.RequestFactory;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonservice.account.service.AccountService;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.cast.control.AbsController;
import com.mitara.giant.screencastcontroller.remotecast.common.RemoteAssistanceManager;
import com.mitara.giant.screencastcontroller.remotecast.utils.DialogHelperUtil;
import com.mitara.giant.screencastcontroller.remotecast.utils.Utils;
import com.mitara.giant.screencastcontroller.remotecast.view.ControllerScreenLayout;
import com.ss.video.rtc.engine.VideoCanvas;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CastControllerActivity
 * @Description: 远程桌面本控制者Activity
 */
@Route(path = "/screencastController/activity/CastControllerActivity")

public class CastControllerActivity extends Activity implements AbsController, CancelAdapt {

    private static final String TAG = "CastControllerActivity";
    /**
     * 20秒连接超时
     */
    private static final long CONNECT_TIME_OUT = 20 * 1000;

    /**
     * Filled by ARouter.inject in onCreate, so it is null until that call.
     */
    @Autowired(name = "/account/service/AccountService")
    AccountService mAccountService;

    /**
     * Holds the System.currentTimeMillis() value taken at the end of onCreate; onStop passes it to
     * the exit report.
     */
    long mFunctionDuration = 0;
    /**
     * UI
     */
    private ControllerScreenLayout mRootView;

    /**
     * 本机设备编码
     */
    private String mDeviceCode;
    /**
     * 手机型号
     */
    private String mProduct;
    /**
     * Subscription of the current token/call chain; callScreen, reconnect and onDestroy dispose it
     * so that no two call chains run at once.
     */
    private Disposable mCallDisposable;
    private Disposable mWifiDisposable;
    /**
     * 事件处理线程
     */
    private HandlerThread mEventThread;

    /**
     * Non-null only while the event thread runs; sendKey and sendToggleTouch drop input while it
     * is null.
     */
    private EventHandler mEventHandler;

    /**
     * Token and room data from the last getToken reply; reconnect rejoins with it instead of
     * requesting a new token.
     */
    private TokenMessage mTokenMessage;

    /**
     * 强制下线通知
     */

    protected boolean mIsForceStop = false;

    /**
     * 断开重连弹窗
     */
    private final DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        // Retry button: the dialog is closed first so that reconnect can show its own dialog.
        DialogHelperUtil.getInstance().dismiss();
        // Warns again about mobile data before retrying, just as onCreate does.
        if (NetworkManager.isMobile(getApplication())) {
            ArmsUtils.makeText(getApplication(), R.string.sc_mobile_or_2g_connect_message);
        }
        reconnect();
    };

    /**
     * Quit button of the disconnect dialog: closes the dialog and ends the activity without
     * retrying.
     */
    private final DialogInterface.OnClickListener mNegativeListener = (dialog, which) -> {
        DialogHelperUtil.getInstance().dismiss();
        finish();
    };


    /**
     * 断开连接并关闭页面
     */
    private final Runnable mDialogRunnable = () -> {
        // Used both as the connect timeout and as the handler for fatal RTC events; it leaves the
        // channel before finishing so the engine stops sending callbacks here.
        leaveRoom();
        DialogHelperUtil.getInstance().dismiss();
        finish();
        ArmsUtils.makeText(getApplication(), R.string.sc_please_repeat);
    };
    /**
     * 长时间无操作
     */
    private final Runnable mNoActionRunnable = new DisconnectRunnable(R.string.sc_no_action_message);

    /**
     * Bound to the main looper, so runnables posted from RTC callback threads always run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks from the RTC engine; they may arrive off the UI thread, so view work goes through
     * runOnUiThread or mHandler.
     */
    IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String name, String uid, int elapsed) {
            HLogger.tag(TAG).d(" on join channel success");
        }


        @Override
        public void onConnectionLost() {
            HLogger.tag(TAG).d(" onConnectionLost ");
            super.onConnectionLost();
            // A delay of 0 does not run the runnable here; it moves the teardown onto the main
            // thread.
            mHandler.postDelayed(mDialogRunnable, 0);
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            HLogger.tag(TAG).d(" onUserJoined $uid = " + uid);
            // The remote peer joining counts as activity and starts the 15-minute inactivity
            // window; the canvas setup touches views, so it runs on the UI thread.
            runOnUiThread(() -> {
                updateNoActionRunnable();
                SurfaceView mSurfaceView = mRootView.mSurfaceView;
                HLogger.tag(TAG).d(" onUserJoined surfaceView: " + mSurfaceView);
                // Binds the remote user's video to the layout's SurfaceView through the engine
                // held by RemoteAssistanceManager.
                VideoCanvas canvas = new VideoCanvas(mSurfaceView, 1, uid, false);
                RemoteAssistanceManager.getInstance().getRtcEngine().setupRemoteVideo(canvas);
            });
        }

        @Override
        public void onNetworkTypeChanged(int networkType) {
            super.onNetworkTypeChanged(networkType);

        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            HLogger.tag(TAG).d(" onConnectionStateChanged state = " + state + " reason  " + reason);
            super.onConnectionStateChanged(state, reason);

        }

        @Override
        public void onUserMessageSendResult(long messageId, int error) {
            // Every send result, success or failure, pushes the inactivity timeout back by another
            // 15 minutes.
            updateNoActionRunnable();
            HLogger.tag(TAG).d(" onMessageSendResult: " + messageId + " error: " + error);
        }

        @Override
        public void onFirstRemoteScreenFrame(String uid, int width, int height, int elapsed) {
            HLogger.tag(TAG).d(" onFirstRemoteScreenFrame " + width + "  " + height);
            super.onFirstRemoteScreenFrame(uid, width, height, elapsed);
        }


        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            HLogger.tag(TAG).d(" dialogRunnable onFirstRemoteVideoFrame " + width + "  " + height);
            // The first remote frame marks the connection as live, so the UI work here also ends
            // the connect phase.
            runOnUiThread(() -> {
                //远程解码回传桌面事件
                requestRemoteDesktop();
                mRootView.mContentLoading.setVisibility(View.GONE);
                // Removing mDialogRunnable cancels the pending 20-second timeout and any immediate
                // teardown still queued behind it.
                mHandler.removeCallbacks(mDialogRunnable);
                DialogHelperUtil.getInstance().dismiss();
            });
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            HLogger.tag(TAG).d(" onUserOffline ");
            // The remote peer going offline ends the session the same way as a timeout.
            mHandler.postDelayed(mDialogRunnable, 0);
        }

        @Override
        public void onUserMessageReceived(String uid, String message) {
            super.onUserMessageReceived(uid, message);
            HLogger.tag(TAG).d(" onMessageReceived: " + uid + " message: " + message);
            try {
                // A message that is not valid JSON drops to the outer catch and is only logged; a
                // message without message_type is ignored.
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("message_type")) {
                    int type = jsonObject.getInt("message_type");
                    switch (type) {
                        // Message type 21 is the forced-offline notice named by the comment below;
                        // the channel is left before the dialog is shown.
                        case 21:
                            // 强制下线
                            runOnUiThread(() -> {
                                leaveRoom();
                                DialogHelperUtil.getInstance().showForeStopDialog(CastControllerActivity.this);
                            });
                            break;
                        case 19:
                            // 音量变化
                            try {
                                // A missing or non-integer toggleVoice field is caught here, so it
                                // cannot reach the outer handler.
                                int volume = jsonObject.getInt("toggleVoice");
                                runOnUiThread(() -> mRootView.updateVolume(volume));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // Type 23 (remote end) reuses the timeout teardown; any other type falls
                        // through to default and is ignored.
                        case 23:
                            // 远端结束连接
                            mHandler.postDelayed(mDialogRunnable, 0);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int err) {
            super.onError(err);
            HLogger.tag(TAG).d(" onError: " + err);
            // Every engine error code, whatever its value, tears the session down.
            mHandler.postDelayed(mDialogRunnable, 0);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HLogger.tag(TAG).d(("castcontroller activity"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = new ControllerScreenLayout(this);
        setContentView(mRootView);
        // Full-screen, translucent and keep-screen-on flags let the remote screen fill the display
        // without the phone going to sleep during a session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout sends its button and touch input back through the AbsController methods of
        // this activity.
        mRootView.setController(this);
        // Registered here and unregistered in onDestroy; newCallEvent depends on this
        // registration.
        EventBus.getDefault().register(this);
        /**
         * 注入路由参数
         */
        ARouter.getInstance().inject(this);
        //初始化RTC SDK;
        RemoteAssistanceManager.getInstance().init();
        //初始化RTC
        RTCManager.Companion.addRtcEngineUser();
        // With no connected device, mDeviceCode, mProduct and the called device code stay unset,
        // and callScreen sends those empty values in the requests.
        BindDeviceEntity bindDeviceEntity = BindDeviceManager.getInstance(getApplicationContext()).getConnectedDevice();
        if (bindDeviceEntity != null) {
            // The calling code is this phone's own id; the bound device's udid becomes the called
            // code used in getCallingScreenObservable.
            mDeviceCode = DeviceUtil.getDeviceId();
            mProduct = bindDeviceEntity.getProduct();
            RemoteAssistanceManager.getInstance().setDeviceCode(bindDeviceEntity.getUdid());
        }
        if (NetworkManager.isMobile(getApplication())) {
            //数据网络
            ArmsUtils.makeText(getApplication(), R.string.sc_mobile_or_2g_connect_message);
        }

        // Started before the timeout is armed, so the 20 seconds also cover the token request and
        // the call request.
        callScreen();
        //先发起呼叫，再开启连接超时定时器
        mHandler.postDelayed(mDialogRunnable, CONNECT_TIME_OUT);
        // Paired with unregisterReceiver in onDestroy; the receiver must be registered before
        // destruction or that call will fail.
        registerReceiver();
        mFunctionDuration = System.currentTimeMillis();
    }

    /**
     * Two chained requests: getToken, then callingScreen. doOnNext joins the RTC channel as soon
     * as token data arrives, before the call request goes out.
     */
    private void callScreen() {
        // Cancels any earlier chain so that a late reply cannot join the channel or start the
        // event thread a second time.
        if (mCallDisposable != null) {
            mCallDisposable.dispose();
        }
        APIClient.Companion.getSApiService().getToken(mDeviceCode, null, 1)
                .doOnNext(tokenMBaseResponse -> {
                    //1.本地频道号；视频码流；角色；userID 加入频道信息；

                    mTokenMessage = tokenMBaseResponse.getData();
                    // The handler is added only when data came back; leaveRoom removes it again,
                    // so every join is paired with an add.
                    if (mTokenMessage != null) {
                        RTCManager.Companion.getInstance().addEventHandler(mRtcEventHandler);
                        RTCManager.Companion.getInstance().getRtcEngine().setBusinessId("screenshare_phone");
                        int res = RemoteAssistanceManager.getInstance().getRtcEngine().joinChannel(mTokenMessage.getToken(), mTokenMessage.getRoomId(), null, mDeviceCode);
                        HLogger.tag(TAG).d("joinChannel " + res);
                    }
                })
                .flatMap(new Function<BaseResponse<TokenMessage>, ObservableSource<BaseResponse<DialNumber>>>() {

                    @NonNull
                    @Override
                    public ObservableSource<BaseResponse<DialNumber>> apply(@NonNull BaseResponse<TokenMessage> tokenMBaseResponse) throws Exception {
                        // A null data field or an empty token becomes an RxApiExceptionRx carrying
                        // the server code and message, and so reaches onError instead of the call
                        // request.
                        if (tokenMBaseResponse.getData() == null || TextUtils.isEmpty(tokenMBaseResponse.getData().getToken())) {
                            return Observable.error(new RxApiExceptionRx(tokenMBaseResponse.getCode(), tokenMBaseResponse.getErrorMessage()));
                        }
                        return getCallingScreenObservable(tokenMBaseResponse.getData());
                    }
                })
                .compose(new ObservableResultTransformer<>())
                .subscribe(new Observer<BaseResponse<DialNumber>>() {

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Stored at once so the chain can be cancelled even while the first
                        // request is still in flight.
                        mCallDisposable = d;
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<DialNumber> dialNumberBaseResponse) {
                        //2.开启消息线程
                        startEventThread();
                        // Input forwarding starts only after the server accepts the call, so
                        // touches sent before that are dropped.
                        HLogger.tag(TAG).d("onNext " + dialNumberBaseResponse.toString());
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        HLogger.tag(TAG).d(" dialogRunnable onError  " + e.toString());
                        // Remove then post: the pending 20-second timeout is replaced by an
                        // immediate teardown, so mDialogRunnable runs once, not twice.
                        mHandler.removeCallbacks(mDialogRunnable);
                        mHandler.post(mDialogRunnable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 发送远程解码请求回传桌面
     */
    private void requestRemoteDesktop() {
        // Read after the first frame arrives, when the layout has been measured; before layout
        // both values would be 0.
        int height = mRootView.mFrameLayout.getHeight();
        int width = mRootView.mFrameLayout.getWidth();
        HLogger.tag(TAG).d("requestRemoteDesktop height=" + height + " width=" + width);
        // Arguments go in height-then-width order, the reverse of the usual width-by-height order.
        RemoteAssistanceManager.getInstance().sendScreenToRemote(height, width);
    }

    /**
     * 开启消息事件发送线程
     */
    private void startEventThread() {
        // Stopping first means repeated onNext calls, for example after reconnect, never leave an
        // older thread running.
        stopEventThread();
        mEventThread = new HandlerThread("event_desktop");
        mEventThread.start();
        // The handler uses the new thread's looper, so motion and key sends run off the UI thread.
        mEventHandler = new EventHandler(mEventThread.getLooper());
    }

    /**
     * HandlerThread.quit drops any messages still queued; nulling both fields makes the input
     * senders ignore new input.
     */
    private void stopEventThread() {
        if (mEventThread != null) {
            mEventThread.quit();
        }
        mEventThread = null;
        mEventHandler = null;
    }


    /**
     * Builds the call request from the current fields and the given token's room id; it is used
     * both by the first call and by reconnect.
     */
    @NotNull
    private Observable<BaseResponse<DialNumber>> getCallingScreenObservable(TokenMessage mTokenMessage) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("product", mProduct);
        params.put("calling_code", mDeviceCode);
        params.put("called_code", RemoteAssistanceManager.getInstance().getDeviceCode());
        // call_type is sent as the fixed integer 3; the Gson output holds these five keys.
        params.put("call_type", 3);
        params.put("room_id", mTokenMessage.getRoomId());
        HLogger.tag(TAG).d(params.toString());
        return APIClient.Companion.getSApiService().callingScreen(RequestFactory.getRequestBody(new Gson().toJson(params)));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call at the end of onCreate.
        unregisterReceiver(mNetWorkStateReceiver);
        if (mCallDisposable != null) {
            mCallDisposable.dispose();
        }
        if (mWifiDisposable != null) {
            mWifiDisposable.dispose();
        }

        RemoteAssistanceManager.getInstance().getRtcEngine().leaveChannel();
        // mEventThread and mEventHandler are set and cleared together, so the handler is non-null
        // whenever the thread is.
        if (mEventThread != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        stopEventThread();
        EventBus.getDefault().unregister(this);
        // Also removes mRtcEventHandler, so the engine no longer calls back into this activity
        // before destroyEngine.
        leaveRoom();
        // Balances the addRtcEngineUser call made in onCreate.
        RTCManager.Companion.getInstance().destroyEngine();
        // Clears the connect timeout and the inactivity runnable so that neither fires after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Also called from the timeout, the forced-offline case, disconnect and new-call paths;
     * removing the event handler here is why reconnect must add it again.
     */
    private void leaveRoom() {
        HLogger.tag(TAG).d(" leaveRoom");
        final VideoCanvas videoCanvas = new VideoCanvas();
        // The local canvas is given the engine's invalid uid before the channel is left.
        videoCanvas.uid = RTCManager.Companion.getInstance().getInvalidUid();
        RemoteAssistanceManager.getInstance().getRtcEngine().setupLocalVideo(videoCanvas);
        RemoteAssistanceManager.getInstance().getRtcEngine().leaveChannel();
        RTCManager.Companion.getInstance().removeEventHandler(mRtcEventHandler);
    }


    /**
     * Restarts the session after a disconnect. Without network it only finishes; otherwise it
     * shows the reconnect dialog, rejoins and re-arms the 20-second timeout.
     */
    protected void reconnect() {
        if (!NetworkManager.isNetworkAvailable(getApplicationContext())) {
            finish();
            return;
        }
        // The key listener returns true for every key, so the dialog cannot be dismissed by any
        // key except through the Back branch, which also closes the page.
        DialogHelperUtil.getInstance().showReconnectDialog(this, (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                DialogHelperUtil.getInstance().dismiss();
                finish();
            }
            return true;
        });

        // No stored token means the first getToken never succeeded, so the full two-step chain
        // runs again.
        if (mTokenMessage == null) {
            callScreen();
        } else {
            if (mCallDisposable != null) {
                mCallDisposable.dispose();
            }
            // leaveRoom removed this handler, so it is added back before joinChannel or the join
            // callbacks would be missed.
            RTCManager.Companion.getInstance().addEventHandler(mRtcEventHandler);
            RemoteAssistanceManager.getInstance().getRtcEngine().joinChannel(mTokenMessage.getToken(), mTokenMessage.getRoomId(), null, mDeviceCode);
            // The room is reused, but the server is asked again to call the device.
            getCallingScreenObservable(mTokenMessage)
                    .compose(new ObservableResultTransformer<>())
                    .subscribe(new Observer<BaseResponse<DialNumber>>() {

                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            mCallDisposable = d;
                        }

                        @Override
                        public void onNext(@NotNull BaseResponse<DialNumber> dialNumberBaseResponse) {
                            //2.开启消息线程
                            startEventThread();
                            HLogger.tag(TAG).d("onNext " + dialNumberBaseResponse.toString());
                        }


                        @Override
                        public void onError(@NotNull Throwable e) {
                            HLogger.tag(TAG).d(" dialogRunnable onError  " + e.toString());
                            // Same remove-then-post as in callScreen, replacing the timeout armed
                            // below with an immediate teardown.
                            mHandler.removeCallbacks(mDialogRunnable);
                            mHandler.post(mDialogRunnable);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
        // Armed for both branches; onFirstRemoteVideoFrame cancels it once video arrives.
        mHandler.postDelayed(mDialogRunnable, CONNECT_TIME_OUT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports on every stop, not only on destroy, using the start time recorded in onCreate.
        FunctionReportHelper.Companion.get().reportFunctionExitEvent(
                FunctionReportHelper.VALUE_REMOTE_ASSIST, mFunctionDuration);
    }


    @Override
    public void setConnectState(boolean isConnected) {

    }


    /**
     * Runs on the event_desktop thread; what 0 selects a MotionEvent from the bundle and 1 a key
     * code from arg1.
     */
    private class EventHandler extends Handler {
        public static final int MSG_MOTION_EVENT = 0;
        public static final int MSG_KEY_EVENT = 1;


        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MOTION_EVENT:
                    HLogger.tag(TAG).d(" handleMessage: " + mEventHandler);
                    // The event was copied with MotionEvent.obtain in sendToggleTouch, so this
                    // copy outlives the original touch dispatch.
                    MotionEvent event = msg.getData().getParcelable("event");
                    RemoteAssistanceManager.getInstance().sendMotionEvent(event);
                    break;
                case MSG_KEY_EVENT:
                    // arg1 holds the key code widened from short in sendKey; the cast narrows it
                    // back.
                    RemoteAssistanceManager.getInstance().sendKeyEvent((short) msg.arg1);
                    break;
            }
        }
    }

    /**
     * When there is no event thread, the key is dropped without error.
     */
    private void sendKey(short keyCode) {
        if (mEventHandler != null) {
            Message message = mEventHandler.obtainMessage(EventHandler.MSG_KEY_EVENT);
            message.arg1 = keyCode;
            message.sendToTarget();
        }
    }


    @Override
    public void sendToggleScreen() {
        RemoteAssistanceManager.getInstance().toggleScreen();
    }


    @Override
    public void sendToggleHome() {
        // 3 is the value of Android's KeyEvent.KEYCODE_HOME.
        sendKey((short) 3);
    }


    @Override
    public void sendToggleBack() {
        // 4 is the value of Android's KeyEvent.KEYCODE_BACK.
        sendKey((short) 4);
    }


    @Override
    public void sendToggleRight() {
        RemoteAssistanceManager.getInstance().toggleOnSideBar(ToggleSideBarEnum.RIGHT);
    }

    @Override
    public void sendToggleLeft() {
        RemoteAssistanceManager.getInstance().toggleOnSideBar(ToggleSideBarEnum.LEFT);
    }


    @Override
    public void sendToggleVolume(int keycode) {
        RemoteAssistanceManager.getInstance().toggleVoice(keycode);
    }

    /**
     * 滑动事件
     */
    @Override
    public void sendToggleTouch(MotionEvent motionEvent, int keycode, int metaState) {
        // Touch input is queued to the event thread rather than sent on the UI thread.
        HLogger.tag(TAG).d(" touch event: " + motionEvent + "  " + mEventHandler);
        if (mEventHandler != null) {
            Message message = mEventHandler.obtainMessage(EventHandler.MSG_MOTION_EVENT);
            Bundle bundle = new Bundle();
            // MotionEvent.obtain makes a copy, because the system may recycle the event passed to
            // the view once dispatch returns.
            Utils.putExtraValueSafe(bundle, "event", MotionEvent.obtain(motionEvent));
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    /**
     * Leaves the channel, then offers retry or quit in a disconnect dialog whose message is the
     * string given at construction.
     */
    class DisconnectRunnable implements Runnable {

        @StringRes
        private final int messageRes;

        public DisconnectRunnable(@StringRes int messageRes) {
            this.messageRes = messageRes;
        }

        @Override
        public void run() {
            leaveRoom();
            // If the reconnect dialog is still up when this fires, the retry already failed, so
            // the page is closed with a repeat-later toast.
            if (DialogHelperUtil.getInstance().isShowReconnectDialog()) {
                DialogHelperUtil.getInstance().dismiss();
                finish();
                ArmsUtils.makeText(getApplication(), R.string.sc_please_repeat);
            }
            // Retry goes to positiveListener, which calls reconnect; quit goes to
            // mNegativeListener, which finishes.
            DialogHelperUtil.getInstance().showDisconnectDialog(CastControllerActivity.this,
                    R.string.sc_disconnect,
                    messageRes,
                    R.string.sc_connect_positive_msg,
                    R.string.sc_quit_negative, positiveListener, mNegativeListener);
        }
    }

    /**
     * Remove then post keeps exactly one pending inactivity runnable; a send result at time t
     * moves the prompt to t plus 900000 ms.
     */
    private void updateNoActionRunnable() {
        mHandler.removeCallbacks(mNoActionRunnable);
        mHandler.postDelayed(mNoActionRunnable, NO_ACTION_TIME);
    }

    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    public static final long NO_ACTION_TIME = 15 * 60 * 1000;


    /**
     * Delivered on the main thread; a new incoming video call ends this session at once, without a
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newCallEvent(NewVideoCallEvent event) {
        leaveRoom();
        finish();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkStateReceiver, intentFilter);
    }

    /**
     * Reacts to each connectivity broadcast, but only shows the mobile-data warning and never
     * changes the session.
     */
    private final BroadcastReceiver mNetWorkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkManager.isMobile(getApplication())) {
                ArmsUtils.makeText(getApplication(), R.string.sc_mobile_or_2g_connect_message);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
