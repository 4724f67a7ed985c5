/*
 * Presents the casting home screen by mirroring the shared cast connection state onto the view and
 * by asking the model for the TV's casting port. The connection subscription starts when the
 * lifecycle reaches ON_CREATE, and the port request runs only when getLeboPortAndConnect is
 * called. Both deliver results on the Android main thread.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenHomeContract;
import com.mitara.giant.wirelessscreen.util.WirelessCastLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 投屏首页Presenter
 */
@ActivityScope
public class WirelessScreenHomePresenter extends BaseWirelessScreenPresenter<WirelessScreenHomeContract.Model, WirelessScreenHomeContract.View> {

    @Inject
    AppManager mAppManager;
    @Inject
    Application mApplication;

    private Disposable connectDisposable;

    @Inject
    public WirelessScreenHomePresenter(WirelessScreenHomeContract.Model model, WirelessScreenHomeContract.View rootView) {
        super(model, rootView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        // The connection-status stream shared through AppLifecyclesImpl is subscribed on an io
        // thread and observed on the main thread, and addDispose registers the subscription with
        // the presenter's disposables.
        AppLifecyclesImpl.mAbsWirelessLocalCast.getConnectedSubject()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDispose)
                .subscribe(new ErrorHandleSubscriber<ConnectStatus>(mErrorHandler) {
                    @Override
                    public void onNext(ConnectStatus s) {
                        WirelessCastLog.d(s.name());
                        // Each of the three statuses maps to exactly one view refresh, and any
                        // status not listed is only logged.
                        switch (s) {
                            case CONNECTED:
                                mRootView.refreshConnectedUi();
                                break;
                            case CONNECTING:
                                mRootView.refreshConnectingUi();
                                break;
                            case DISCONNECT:
                                mRootView.refreshDisConnectUi();
                                break;
                        }
                    }
                });
    }

    @Override
    public void getLeboPortAndConnect() {
        // The port query runs on an io thread and its entity is delivered on the main thread; no
        // error callback is supplied here.
        mModel.getTvLeboPort().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((entity) -> {
            // The view is checked before use because the entity arrives asynchronously, possibly
            // after the screen has gone.
            if (mRootView != null) {
                mRootView.onLoadedPort(entity);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Injected references are cleared after the base presenter's own teardown has run.
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mApplication = null;
    }

}
