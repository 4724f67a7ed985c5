/*
 * Runs app-wide startup in each process. attachBaseContext loads the stored user-consent flag.
 * onCreate then records the Application. In the main process it starts background initialization,
 * sets up push and registers for EventBus events. A process whose name contains "push" only sets
 * up push. Push setup injects the video-call service through ARouter and builds the push SDK
 * configuration from TTConfigImpl values. It routes notification clicks and foreground
 * pass-through messages to startCallingActivity, which hands the push body to that service.
 */
package com.mitara.giant.assistantclient.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.push.AppInfo;
import com.bytedance.push.BDPush;
import com.bytedance.push.Configuration;
import com.bytedance.push.PushBody;
import com.bytedance.push.frontier.FrontierPush;
import com.bytedance.push.interfaze.IEventSender;
import com.bytedance.push.interfaze.OnPushClickListener;
import com.bytedance.push.interfaze.OnPushReceiveHandler;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.ProcessUtils;
import com.mitara.giant.assistantclient.utils.InitUtil;
import com.mitara.giant.assistantclient.utils.NotificationUtil;
import com.mitara.giant.commonres.model.ScanQrManager;
import com.mitara.giant.commonsdk.bean.event.NaEvent;
import com.mitara.giant.commonsdk.core.CommonConfig;
import com.mitara.giant.commonsdk.http.NetReceiver;
import com.mitara.giant.commonsdk.tt.TTHelper;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonservice.videocall.VideoCallService;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.message.util.ToolUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * AppLifecycle代理实现
 */
public class AppLifecyclesImpl implements AppLifecycles {

    /**
     * Set at the start of onCreate; getApp returns null before that.
     */
    private static Application sApp;

    /**
     * 获取全局唯一Application实例
     *
     * @return app
     */
    public static Application getApp() {
        return sApp;
    }

    public static final String HTTP_I_BOE_SNSSDK_COM = "http://i-boe.example";
    public static final String BAPI_SMARTISAN_COM = "https://bapi.example";
    /**
     * Matched as a substring of the current process name, not as an exact name.
     */
    public static final String PUSH_PROCESS_NAME = "push";
    public static final String CALL_LOG = "VideoCallLog ";

    /**
     * Stores the consent flag before onCreate, so the isUserAllow check in initWhenOnCreate sees
     * it.
     */
    @Override
    public void attachBaseContext(@NonNull Context base) {
        CommonConfig.getInstance().setUserAllow(InitUtil.readUserAllow(base));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(@NonNull Application application) {
        // Assigned first because initPush reads getApp() and onEvent reads sApp.
        sApp = application;
        String currentProcessName = ProcessUtils.getCurrentProcessName(application);
        Timber.d("AppLifecyclesImpl onCreate  %s", currentProcessName);
        // Processes that are neither main nor push get no initialization here.
        if (!ProcessUtils.isMainProcess(application, currentProcessName)) {
            Timber.d("onCreate  %s", currentProcessName);
            if (currentProcessName != null && currentProcessName.contains(PUSH_PROCESS_NAME)) {
                initPush();
            }
        } else {
            initWhenOnCreate(application);
            initPush();
            // Only the main process registers, so onEvent only fires there.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shows the event's name as text on the main thread through ArmsUtils.makeText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NaEvent event) {
        ArmsUtils.makeText(sApp.getApplicationContext(), event.name);
    }

    @SuppressLint("CheckResult")
    private void initWhenOnCreate(Application application) {
        // The block runs on an io thread, so onCreate continues to initPush and the EventBus
        // registration without waiting for it to finish.
        Observable.just(application).subscribeOn(Schedulers.io()).map(new io.reactivex.functions.Function<Application, Boolean>() {
            @Override
            public Boolean apply(Application application) {
                CommonConfig.getInstance().setApp(application).setBoe(false).setDebug(false).setAppId(4890);
                // The helper is initialized only when the consent flag loaded in attachBaseContext
                // is set.
                if (CommonConfig.getInstance().isUserAllow()) {
                    TTHelper.init(TTConfigImpl.getInstance());
                }
                ServiceManager.registerService(AppCommonContext.class, UpdateAppContextImpl.getInstance());
                // Replaces RxJava's global error handler, so undeliverable errors are printed
                // instead of reaching the thread's uncaught-exception handler.
                RxJavaPlugins.setErrorHandler(throwable -> throwable.printStackTrace());
                // 注册监听网络状态变化的广播接收器
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                NetReceiver intentReceiver = new NetReceiver();
                application.registerReceiver(intentReceiver, filter);
                // Lets scanned QR codes that carry an IP start a Wi-Fi connection through
                // AppScanQrImpl.
                ScanQrManager.getInstance().addListener(new AppScanQrImpl());
                // Any exception thrown earlier in this function skips this return and goes to the
                // error consumer.
                return true;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                Timber.d("initWhenOnCreate success: %s", aBoolean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Timber.e("initWhenOnCreate error: %s", throwable);
            }
        });
    }


    private void initPush() {
        // Fills mCWirelessScreenService through the injector class; startCallingActivity relies on
        // this having run.
        ARouter.getInstance().inject(this);
        AppInfo appInfo = new AppInfo();
        appInfo.setAid(TTConfigImpl.getInstance().getAid());
        appInfo.setAppName(TTConfigImpl.getInstance().getAppName());
        appInfo.setChannel(TTConfigImpl.getInstance().getChannel());
        appInfo.setUpdateVersionCode(TTConfigImpl.getInstance().getUpdateVersionCode());
        appInfo.setVersionCode(TTConfigImpl.getInstance().getVersionCode());
        appInfo.setVersionName(TTConfigImpl.getInstance().getVersion());
        // withProcess passes the current process name, so the same builder serves both the main
        // and push processes.
        Configuration configuration = new Configuration.Builder(getApp(), appInfo, BAPI_SMARTISAN_COM)
                .withDebug(false)
                .isI18n(false)
                .withProcess(ToolUtils.getCurProcessName(getApp()))
                .withPushClickListener(new OnPushClickListener() {

                    @Nullable
                    @Override
                    public JSONObject onClickPush(@NonNull Context context, int appId, PushBody pushBody) {
                        // A click starts the call flow only when the body carries an open_url; the
                        // handler returns null in every case.
                        if (pushBody != null && pushBody.open_url != null) {
                            Log.d(CALL_LOG, " onClickPush= " + pushBody.toString());
                            startCallingActivity(pushBody, true);
                        }
                        return null;
                    }

                }).withPushReceiveHandler(new OnPushReceiveHandler() {
                    @Override
                    public boolean onReceivePassThoughMsg(Context context, int appId, PushBody pushBody) {
                        Log.d(CALL_LOG, " onReceivePassThoughMsg= " + pushBody.toString());
                        // 应用在前台时直接处理透传消息
                        if (!com.bytedance.giantoslib.common.utils.utils.ProcessUtils.INSTANCE.isProcessBackground(getApp())) {
                            startCallingActivity(pushBody, false);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onReceiveRevokeMsg(Context context, int appId, PushBody pushBody) {
                        Log.d(CALL_LOG, " onReceiveRevokeMsg= " + pushBody.toString());
                        // Revoke messages are only logged and reported as not handled.
                        return false;
                    }

                    @Override
                    public Notification buildNotification(Context context, int appId,
                                                          PushBody originalPushBody,
                                                          Bitmap addExtraHugeIcon) {
                        Log.d(CALL_LOG, " buildNotification= " + appId + " push body " + originalPushBody.toString() + addExtraHugeIcon);
                        // Notification building is delegated to NotificationUtil with the body and
                        // the large icon.
                        return NotificationUtil.getNotification(context, originalPushBody, addExtraHugeIcon);
                    }
                })
                .withPushEventCallback(new IEventSender() {

                    @Override
                    public void onEvent(Context context, String tag, String label, String category,
                                        long value, long extValue, JSONObject extraJsonObj) {
                        // Push SDK events are forwarded unchanged to AppLog; the v3 variant below
                        // goes to AppLogNewUtils.
                        AppLog.onEvent(context, tag, label, category, value, extValue, extraJsonObj);
                    }

                    @Override
                    public void onEventV3(String eventName, JSONObject jsonObject) {
                        AppLogNewUtils.onEventV3(eventName, jsonObject);
                    }
                })
                .build();
        // The push service starts with the built configuration, then the frontier channel starts
        // with the device session key.
        BDPush.getPushService().initOnApplication(configuration);
        FrontierPush.getIns(sApp).init(DeviceUtil.getSessionKey());
    }

    /**
     * Packs the push body and whether it came from a notification click (true) or a foreground
     * message (false) into a Bundle for the video-call service. It does nothing if injection left
     * the service null, and it prints any exception instead of throwing it.
     */
    private void startCallingActivity(PushBody pushBody, boolean fromNotification) {
        try {
            Bundle bunle = new Bundle();
            bunle.putBoolean("from_notification", fromNotification);
            bunle.putParcelable("push_body", pushBody);
            if (mCWirelessScreenService != null) {
                mCWirelessScreenService.startCallingService(bunle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left non-private because the injector class in this package assigns it directly.
     */
    @Nullable
    @Autowired(name = "/videoCall/service/VideoCallService")
    VideoCallService mCWirelessScreenService;

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
