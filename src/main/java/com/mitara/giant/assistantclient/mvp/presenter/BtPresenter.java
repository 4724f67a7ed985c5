/*
 * Drives Bluetooth discovery and connection for a view, turning the model's discovery and
 * connection event streams into view callbacks on the main thread. Two subscriptions are tracked
 * in inherited disposable fields, one for discovery and one for connection, and each observe
 * method returns early while its subscription is live, so repeated calls do not stack observers.
 * startDiscovery and connect subscribe first and only then ask the model to act, so the events
 * they cause already have a listener. A discovery result that carries an auto-connect device ends
 * discovery observation and starts a connection.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.assistantclient.mvp.contract.BtContract;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectState;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

@ActivityScope
public class BtPresenter<M extends BtContract.Model, V extends BtContract.View>
        extends BaseBtPresenter<M, V> {
    private static final String TAG = "Bt_Presenter";

    @Inject
    public BtPresenter(M model, V rootView) {
        super(model, rootView);
    }

    @Override
    public void observeDiscovery(boolean isMainThread) {
        // already observing
        if (!RxUtil.isDisposed(mObserveDiscoveryDisposable)) {
            return;
        }
        // The model is handed this presenter here, and stopObserveDiscovery passes the same
        // presenter back to detach it.
        mModel.observeDiscovery(this, isMainThread)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<BtDiscoveryEntity>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored before any onNext runs so that stopObserveDiscovery, which onNext
                        // itself calls, disposes this very subscription; addDispose also registers
                        // it with the base presenter's disposables.
                        mObserveDiscoveryDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(@NonNull BtDiscoveryEntity btDiscoveryEntity) {
                        switch (btDiscoveryEntity.getState()) {
                            case START: {
                                mRootView.onDiscoveryStart();
                                break;
                            }
                            case RESULT: {
                                mRootView.onDiscoveryResult(btDiscoveryEntity);
                                //搜索过程中自动连接
                                BluetoothLeDevice autoDevice = btDiscoveryEntity.getAutoConnectDevice();
                                if (autoDevice != null) {
                                    HLogger.tag(TAG).d("autoDevice = " + autoDevice.getName() + " | " + autoDevice.getLeAddress());
                                    // Discovery observation ends before connecting so later
                                    // results cannot trigger another auto-connect while this one
                                    // is under way.
                                    stopObserveDiscovery();
                                    connect(autoDevice, false);
                                }
                                break;
                            }
                            case STOP: {
                                mRootView.onDiscoveryStop(btDiscoveryEntity);
                                // Disposing the subscription makes the early-return check pass
                                // again, so a later observeDiscovery can subscribe afresh.
                                stopObserveDiscovery();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HLogger.tag(TAG).v(e);
                        mRootView.onDiscoveryFailed();
                        stopObserveDiscovery();
                    }

                    @Override
                    public void onComplete() {
                        // Completion is reported as a stop with a null entity, so the view's
                        // onDiscoveryStop has to accept null as well as an entity.
                        mRootView.onDiscoveryStop(null);
                        stopObserveDiscovery();
                    }
                });
    }

    @Override
    public void stopObserveDiscovery() {
        // Both steps are needed: disposing ends the Rx subscription, and the model call detaches
        // the presenter the model received in observeDiscovery.
        RxUtil.dispose(mObserveDiscoveryDisposable);
        mModel.stopObserveDiscovery(this);
    }

    @Override
    public void startDiscovery() {
        // Subscribing before the model starts means the START event is not missed.
        this.observeDiscovery(false);
        mModel.startDiscovery();
    }

    @Override
    public void stopDiscovery() {
        mModel.stopDiscovery();
    }

    @Override
    public void observeConnect(boolean needRescan) {
        // already observing
        if (!RxUtil.isDisposed(mObserveConnectDisposable)) {
            return;
        }
        mModel.observeConnect(this, needRescan)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<BtConnectEntity>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mObserveConnectDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(@NonNull BtConnectEntity connectEntity) {
                        mRootView.onConnectChanged(connectEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors reach the view as an ordinary FAILED state, so the view handles a
                        // single callback for both cases; observation then stops and the next
                        // connect subscribes again.
                        mRootView.onConnectChanged(new BtConnectEntity(BtConnectState.FAILED));
                        stopObserveConnect();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void stopObserveConnect() {
        RxUtil.dispose(mObserveConnectDisposable);
        mModel.stopObserveConnect(this);
    }

    @Override
    public void connect(BluetoothLeDevice device, boolean needRescan) {
        // Connection observation always starts with needRescan false, whatever the caller passed;
        // the caller's value goes only to the model's connect.
        this.observeConnect(false);
        mModel.connect(device, needRescan);
    }

    @Override
    public void disconnect(boolean isForever) {
        mModel.disconnect(isForever);
    }

    @Override
    public void ignore(BluetoothLeDevice device, boolean isForever) {
        mModel.ignore(device, isForever);
    }

    @Override
    public boolean isConnected() {
        return mModel.isConnected();
    }

    @Override
    public void onDestroy() {
        // Stopping connection observation also detaches this presenter from the model before the
        // base teardown runs.
        this.stopObserveConnect();
        super.onDestroy();
    }
}
