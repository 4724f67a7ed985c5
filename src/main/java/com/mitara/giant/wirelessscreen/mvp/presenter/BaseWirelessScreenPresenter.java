/*
 * Shared base for the cast screen presenters. It keeps the injected error handler for subclasses,
 * and it runs the TV port query off the main thread and hands the answer to the view.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.mitara.giant.wirelessscreen.mvp.contract.IBaseWirelessScreenModel;
import com.mitara.giant.wirelessscreen.mvp.contract.IBaseWirelessScreenView;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class BaseWirelessScreenPresenter<M extends IBaseWirelessScreenModel, V extends IBaseWirelessScreenView>
        extends BasePresenter<M, V> {
    /**
     * Field-injected after the constructor runs, so it is still null inside constructors;
     * subclasses pass it to ErrorHandleSubscriber.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    public BaseWirelessScreenPresenter(M model, V rootView) {
        super(model, rootView);
    }

    /**
     * Asks the TV for its cast ports; the view connects with them. No answer counts as no TV.
     */
    public void getLeboPortAndConnect() {
        // The query runs on io and is delivered on the main thread, and its subscription is added
        // for disposal with the presenter.
        mModel.getTvLeboPort().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDispose)
                .subscribe(entity -> {
                    // The view may already be detached when the answer arrives.
                    if (mRootView != null) {
                        mRootView.onLoadedPort(entity);
                    }
                }, error -> {
                    if (mRootView != null) {
                        mRootView.onLoadedPort(null);
                    }
                });
    }
}
