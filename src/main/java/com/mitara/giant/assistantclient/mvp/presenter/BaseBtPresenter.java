/*
 * Abstract presenter typed on BtContract's model and view. Subclasses supply every step, from
 * starting discovery and observing its results to connecting, disconnecting, ignoring a device and
 * reporting connection state. Two protected fields keep the current discovery and connection
 * subscriptions for subclasses to dispose.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.assistantclient.mvp.contract.BtContract;

import io.reactivex.disposables.Disposable;

/**
 * Bluetooth discovery and connection steps shared by the Bluetooth presenters.
 */
public abstract class BaseBtPresenter<M extends BtContract.Model, V extends BtContract.View>
        extends BasePresenter<M, V> {

    protected Disposable mObserveDiscoveryDisposable;

    protected Disposable mObserveConnectDisposable;

    public BaseBtPresenter(M model, V rootView) {
        super(model, rootView);
    }

    public abstract void observeDiscovery(boolean isMainThread);

    public abstract void stopObserveDiscovery();

    public abstract void startDiscovery();

    public abstract void stopDiscovery();

    public abstract void observeConnect(boolean needRescan);

    public abstract void stopObserveConnect();

    public abstract void connect(BluetoothLeDevice device, boolean needRescan);

    public abstract void disconnect(boolean isForever);

    public abstract void ignore(BluetoothLeDevice device, boolean isForever);

    public abstract boolean isConnected();
}
