/*
 * Declares the discovery and connection contract between a Bluetooth view and its model. The model
 * starts and stops discovery, connects, disconnects or ignores a device, and exposes discovery and
 * connection state as Observables keyed by a caller-supplied object. The view receives discovery
 * start, failure, per-result and stop callbacks plus connection changes.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

/**
 * Bluetooth 搜索与连接.
 *
 */
public interface BtContract {

    interface View extends IView {

        void onDiscoveryStart();

        void onDiscoveryFailed();

        void onDiscoveryResult(BtDiscoveryEntity result);

        void onDiscoveryStop(BtDiscoveryEntity info);

        /**
         * The entity is annotated non-null with RxJava's annotation.
         */
        void onConnectChanged(@NonNull BtConnectEntity entity);
    }

    interface Model extends IModel {

        void startDiscovery();

        void stopDiscovery();

        Observable<BtDiscoveryEntity> observeDiscovery(Object key, boolean lifecycleCancel);

        void stopObserveDiscovery(Object key);

        /**
         * The flag here is named isAutoConnect, while disconnect, ignore and the observe methods
         * take lifecycleCancel.
         */
        void connect(BluetoothLeDevice device, boolean isAutoConnect);

        void disconnect(boolean lifecycleCancel);

        void ignore(BluetoothLeDevice device, boolean lifecycleCancel);

        Observable<BtConnectEntity> observeConnect(Object key, boolean lifecycleCancel);

        void stopObserveConnect(Object key);

        boolean isConnected();
    }
}
