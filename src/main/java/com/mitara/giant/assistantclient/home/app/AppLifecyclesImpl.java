/*
 * Hooks into the application lifecycle for the framework. attachBaseContext reads the user consent
 * flag into CommonConfig before onCreate runs. onCreate stores the Application in a static field
 * that other classes read through getApp(). In the main process only, it then runs the one-time
 * setup on an IO thread and subscribes to NaEvent so that each event's name is shown to the user.
 */
package com.mitara.giant.assistantclient.home.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.giantoslib.common.utils.utils.ProcessUtils;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.home.utils.InitUtil;
import com.mitara.giant.commonres.model.ScanQrManager;
import com.mitara.giant.commonsdk.bean.event.NaEvent;
import com.mitara.giant.commonsdk.core.CommonConfig;
import com.mitara.giant.commonsdk.http.NetReceiver;
import com.mitara.giant.commonsdk.tt.TTHelper;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLifecyclesImpl implements AppLifecycles {
    /**
     * Set in onCreate and read through getApp by the other config and connect classes; it is null
     * before onCreate.
     */
    private static Application sApp;
    /**
     * One listener instance, added to ScanQrManager during setup so scan results can start Wi-Fi
     * connections.
     */
    private static AppScanQrImpl sAppScanQr = new AppScanQrImpl();


    public static Application getApp() {
        return sApp;
    }


    @Override
    public void attachBaseContext(@NonNull Context base) {

        // Runs before onCreate, so the consent flag is already in place when setup checks
        // isUserAllow.
        CommonConfig.getInstance().setUserAllow(InitUtil.readUserAllow(base));
    }

    @Override
    public void onCreate(@NonNull Application application) {
        sApp = application;
        String procName = ProcessUtils.getCurrentProcessName(application);
        HLogger.tag().d("AppLifecyclesImpl onCreate  %s", procName);
        // Other processes skip setup and event registration, so they get no TT init, no network
        // receiver and no scan listener.
        if (ProcessUtils.isMainProcess(application)) {
            initWhenOnCreate(application);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NaEvent event) {
        // Runs on the main thread because of the subscribe mode, so showing the message from any
        // posting thread is allowed.
        ArmsUtils.makeText(sApp.getApplicationContext(), event.name);
    }

    @SuppressLint("CheckResult")
    private void initWhenOnCreate(Application application) {
        // The chain runs once on an IO thread; an exception in any step skips the remaining steps
        // and reaches the error logger instead of crashing.
        Observable.just(application)
                .subscribeOn(Schedulers.io())
                .map(app -> {
                    CommonConfig.getInstance().setApp(application)
                            .setBoe(false)
                            .setDebug(false)
                            .setAppId(NCAppContext.getIns().getAid());
                    // TTHelper is only set up when the user has allowed it; otherwise that step is
                    // skipped.
                    if (CommonConfig.getInstance().isUserAllow()) {
                        TTHelper.init(TTConfigImpl.getInstance());
                    }
                    ServiceManager.registerService(AppCommonContext.class,
                            UpdateAppContextImpl.getInstance());

                    // 捕获 RxJava 未处理的异常，避免崩溃
                    RxJavaPlugins.setErrorHandler(error -> error.printStackTrace());

                    // 注册网络切换广播
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // The receiver is registered with the Application, so it lives as long as the
                    // app process.
                    application.registerReceiver(new NetReceiver(), filter);

                    // From here on, scan results reach AppScanQrImpl, which may start a device
                    // connection.
                    ScanQrManager.getInstance().addListener(sAppScanQr);


                    return true;
                })
                .subscribe(b -> HLogger.tag().d("initWhenOnCreate success: %s", b),
                        e -> HLogger.tag().e("initWhenOnCreate error: %s", e));

    }
}
