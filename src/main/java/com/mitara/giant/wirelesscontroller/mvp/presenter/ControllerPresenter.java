/*
 * Drives the controller screen. It loads the tools list from the model once and hands it to the
 * view, and it watches Bluetooth discovery, forwarding results and stops to the view. When a
 * result names an auto-connect device, it stops watching and connects to that device. Each
 * subscription is skipped while the earlier one is still live, registered with addDispose and
 * bound to the view lifecycle. Each view call is gated by canUpdateUI. Destroying the presenter
 * stops discovery before the parent teardown runs.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonsdk.utils.RxUtil;
import com.mitara.giant.wirelesscontroller.app.AppLifecyclesImpl;
import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

@ActivityScope
public class ControllerPresenter extends BtPresenter<ControllerContract.Model, ControllerContract.View> {

    /**
     * Holds the tools subscription so getTools can refuse to start a second load while this one is
     * live.
     */
    private Disposable mToolsDisposable;

    @Inject
    public ControllerPresenter(ControllerContract.Model model, ControllerContract.View rootView) {
        super(model, rootView);
    }

    public void getTools() {
        // Repeated calls while the earlier load is still subscribed return at once instead of
        // stacking requests.
        if (!RxUtil.isDisposed(mToolsDisposable)) {
            return;
        }
        // Built on the io scheduler and delivered on the main thread. It is bound to the view
        // lifecycle and also registered through addDispose, so it is released on destroy either way.
        mToolsDisposable = mModel.getTools()
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                              .subscribe(data -> {
                                  // A result that arrives when canUpdateUI is false is dropped
                                  // rather than delivered to the view.
                                  if (canUpdateUI()) {
                                      mRootView.onToolsLoaded(data);
                                  }
                              }, e -> HLogger.tag().v(e));
        addDispose(mToolsDisposable);
    }

    @Override
    public void observeDiscovery(boolean verifyDevice) {
        // Guards against a second discovery subscription; the field is set in onSubscribe below,
        // so the guard sees the new subscription before any event arrives.
        if (!RxUtil.isDisposed(mObserveDiscoveryDisposable)) {
            return;
        }
        // Unlike getTools there is no subscribeOn here, so the upstream runs on whatever thread
        // the model uses; only delivery is moved to the main thread.
        mModel.observeDiscovery(this, verifyDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<BtDiscoveryEntity>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mObserveDiscoveryDisposable = d;
                        addDispose(d);
                        if (canUpdateUI()) {
                            // The view is told discovery has started as soon as the subscription
                            // exists, before any result arrives.
                            mRootView.onDiscoveryStart();
                        }
                    }

                    @Override
                    public void onNext(@NonNull BtDiscoveryEntity entity) {
                        HLogger.tag().d("observeDiscovery state = %s", entity.getState());
                        switch (entity.getState()) {
                            case RESULT:
                                if (canUpdateUI()) {
                                    mRootView.onDiscoveryResult(entity);
                                }
                                // Auto-connect happens only when the result names a device;
                                // otherwise the subscription stays open for further results.
                                BluetoothLeDevice autoDevice = entity.getAutoConnectDevice();
                                if (autoDevice == null) {
                                    return;
                                }
                                HLogger.tag().d("autoDevice = " + autoDevice.getName() + " | " + autoDevice.getLeAddress());
                                // Discovery observation ends before the connect call, which passes
                                // false as fromUser because the presenter, not the user, chose the
                                // device.
                                stopObserveDiscovery();
                                connect(autoDevice, false);
                                break;
                            case STOP:
                                if (canUpdateUI()) {
                                    mRootView.onDiscoveryStop(entity);
                                }
                                // A STOP event ends observation, so the next observeDiscovery call
                                // passes the guard and subscribes again.
                                stopObserveDiscovery();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (canUpdateUI()) {
                            mRootView.onDiscoveryFailed();
                        }
                        // On error the view is told first, then observation ends, which lets a
                        // later observeDiscovery call subscribe again.
                        stopObserveDiscovery();
                        HLogger.tag().v(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public BluetoothLeDevice getConnectedDevice() {
        // Reads the connected device from the shared BtConnectManager instance rather than from
        // the model.
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).getConnectedDevice();
    }

    @Override
    public void onDestroy() {
        stopDiscovery();
        super.onDestroy();
    }

}
