/*
 * Presents the video-casting screen by tracking the cast connection and driving the video picker
 * flow. Two subscriptions made at ON_CREATE split the work: one combines connection status with
 * the mIsActive flag, so the disconnected UI is shown only while the screen is active, and the
 * other handles the connected and connecting states. startVideoAlbum clears the flag before the
 * picker Intent is requested, and backFromAlbum sets it again. The picked result is then passed to
 * getVideoPath and turned into an entity for the view.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenVideoContract;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessScreenEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 视频投屏Presenter
 */
@ActivityScope
public class WirelessScreenVideoPresenter extends BaseWirelessScreenPresenter<WirelessScreenVideoContract.Model, WirelessScreenVideoContract.View> {
    @Inject
    AppManager mAppManager;
    @Inject
    Application mApplication;
    /**
     * Starts true, so combineLatest needs only the connection stream to emit before it can produce
     * a value; false means the user is away in the picker.
     */
    BehaviorSubject<Boolean> mIsActive = BehaviorSubject.createDefault(true);

    @Inject
    public WirelessScreenVideoPresenter(WirelessScreenVideoContract.Model model, WirelessScreenVideoContract.View rootView) {
        super(model, rootView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        // combineLatest re-evaluates whenever either source emits. For example, DISCONNECT
        // arriving while mIsActive is false gives false, which is filtered out; a later
        // backFromAlbum pushes true, and the pair then gives true, so the deferred disconnect UI
        // appears.
        Observable.combineLatest(AppLifecyclesImpl.mAbsWirelessLocalCast.getConnectedSubject(), mIsActive, (connectStatus, isActive) -> connectStatus == ConnectStatus.DISCONNECT && isActive)
                .filter(result -> result)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    @Override
                    public void onNext(Boolean s) {
                        if (mRootView != null) {
                            mRootView.refreshDisConnectUi();
                        }
                    }
                });
        // Handles only CONNECTED and CONNECTING, because DISCONNECT is routed through the gated
        // stream above.
        AppLifecyclesImpl.mAbsWirelessLocalCast.getConnectedSubject()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<ConnectStatus>(mErrorHandler) {
                    @Override
                    public void onNext(ConnectStatus s) {
                        switch (s) {
                            case CONNECTED:
                                mRootView.refreshConnectedUi();
                                break;
                            case CONNECTING:
                                mRootView.refreshConnectingUi();
                                break;
                            // DISCONNECT falls here and is deliberately left to the combined
                            // subscription.
                            default:
                                // DISCONNECT
                        }
                    }
                });
    }

    /**
     * 请求视频相册
     */
    public void startVideoAlbum() {
        // The flag is cleared before the picker Intent is built, so a disconnect that arrives
        // during picking does not refresh the UI yet.
        startAlbum();
        // A plain Observer is used so that a missing picker activity reaches onGetVideoAlbumFailed
        // instead of the shared error handler.
        mModel.getVideoIntent(mRootView.getActivity())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Intent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                    }

                    @Override
                    public void onNext(Intent intent) {
                        mRootView.onGetVideoAlbumSuccessful(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.onGetVideoAlbumFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void startAlbum() {
        mIsActive.onNext(false);
    }

    /**
     * Setting the flag back to true lets combineLatest re-check the latest connection status.
     */
    public void backFromAlbum() {
        mIsActive.onNext(true);
    }

    /**
     * 获取视频路径
     */
    public void getVideoPath(Intent intent) {
        // The conversion runs on an io thread, and the entity is handed to the view on the main
        // thread.
        mModel.getVideoPath(intent)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDispose)
                .subscribe(new ErrorHandleSubscriber<WirelessScreenEntity>(mErrorHandler) {
                    @Override
                    public void onNext(WirelessScreenEntity videoEntity) {
                        mRootView.refreshVideoData(videoEntity);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mIsActive is cleared only after super.onDestroy has run.
        mIsActive = null;
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mApplication = null;
    }
}
