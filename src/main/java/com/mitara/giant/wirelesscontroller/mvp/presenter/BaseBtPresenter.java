/*
 * Declares the Bluetooth discovery and connect operations a presenter must provide. It also keeps
 * one subscription handle for each of the two streams. BtPresenter stores a handle when it
 * subscribes and disposes it when it stops, so a handle that is not yet disposed means that stream
 * is already being observed.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.mvp.IView;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;

import io.reactivex.disposables.Disposable;

/**
 * Bluetooth discovery and connect operations shared by the module's presenters.
 */
public abstract class BaseBtPresenter<M extends BtContract.Model, V extends IView>
        extends BasePresenter<M, V> {
    /**
     * Handle of the discovery subscription. While it is live, BtPresenter's observeDiscovery
     * returns early instead of subscribing again.
     */
    protected Disposable mObserveDiscoveryDisposable;
    protected Disposable mObserveConnectDisposable;

    public BaseBtPresenter(M model, V rootView) {
        super(model, rootView);
    }

    /**
     * False once the presenter is destroyed and the view released.
     */
    protected boolean canUpdateUI() {
        // Checks only that the view reference is still held; no other state is consulted.
        return mRootView != null;
    }

    public abstract void observeDiscovery(boolean verifyDevice);

    public abstract void stopObserveDiscovery();

    public abstract void startDiscovery();

    public abstract void stopDiscovery();

    public abstract void observeConnect(boolean fromUser);

    public abstract void stopObserveConnect();

    public abstract void connect(BluetoothLeDevice device, boolean fromUser);

    public abstract void disconnect(boolean fromUser);

    public abstract void ignore(BluetoothLeDevice device, boolean fromUser);

    public abstract boolean isConnected();
}
