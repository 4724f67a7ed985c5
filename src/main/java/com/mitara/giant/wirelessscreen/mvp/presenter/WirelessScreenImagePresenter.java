/*
 * Presenter for the image cast screen. On create it subscribes to the shared connection stream
 * twice: once combined with an active flag to call refreshDisConnectUi on DISCONNECT, and once to
 * switch the view between connected and connecting. The flag goes false while the album is open
 * and back to true on return, so a disconnect seen meanwhile waits until the user comes back.
 * Album and image loading run on io and return on the main thread, and each subscription is added
 * for disposal with the presenter.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenImageContract;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

@ActivityScope
public class WirelessScreenImagePresenter extends BaseWirelessScreenPresenter<WirelessScreenImageContract.Model, WirelessScreenImageContract.View> {
    /**
     * Starts true so a disconnect counts from the start; combineLatest emits nothing until each
     * source has a value, and the default supplies this one.
     */
    BehaviorSubject<Boolean> mIsActive = BehaviorSubject.createDefault(true);

    @Inject
    public WirelessScreenImagePresenter(WirelessScreenImageContract.Model model, WirelessScreenImageContract.View rootView) {
        super(model, rootView);
    }

    /**
     * A disconnect closes the screen, except while the album is open.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        // Re-evaluated whenever either side changes: DISCONNECT while the album is open gives
        // false, then backFromAlbum pushes true, the pair yields true, and refreshDisConnectUi
        // runs.
        Observable.combineLatest(AppLifecyclesImpl.mAbsWirelessLocalCast.getConnectedSubject(), mIsActive,
                        (connectStatus, isActive) -> connectStatus == ConnectStatus.DISCONNECT && isActive)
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
        // Only CONNECTED and CONNECTING change the view here; DISCONNECT is left to the combined
        // stream above.
        AppLifecyclesImpl.mAbsWirelessLocalCast.getConnectedSubject()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<ConnectStatus>(mErrorHandler) {
                    @Override
                    public void onNext(ConnectStatus s) {
                        if (s == ConnectStatus.CONNECTED) {
                            mRootView.refreshConnectedUi();
                        } else if (s == ConnectStatus.CONNECTING) {
                            mRootView.refreshConnectingUi();
                        }
                    }
                });
    }

    public void startImageAlbum() {
        // Marked inactive before the Intent is even fetched. The activity calls backFromAlbum on
        // failure and on the album's result, which re-arms the check.
        mIsActive.onNext(false);
        mModel.getImageAlbumIntent(mRootView.getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDispose)
                .subscribe(intent -> mRootView.onGetImageAlbumSuccessful(intent), error -> mRootView.onGetImageAlbumFailed());
    }

    public void backFromAlbum() {
        // Pushing true re-runs the combined check at once.
        mIsActive.onNext(true);
    }

    public void getImagePaths(Intent intent) {
        // Errors go to the injected handler, so on failure the view gets no call.
        mModel.getImagePaths(intent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDispose)
                .subscribe(new ErrorHandleSubscriber<List<Uri>>(mErrorHandler) {
                    @Override
                    public void onNext(List<Uri> images) {
                        mRootView.refreshImageData(images);
                    }
                });
    }
}
