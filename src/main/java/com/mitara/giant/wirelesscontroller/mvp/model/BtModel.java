/*
 * Bridges the Bluetooth model contract to the app-wide discovery and connection managers, fetching
 * each for the application on every call. Discovery is observed by polling: a one-second timer
 * reads and sorts the discovery manager's current entity five times. Connection events come
 * straight from the connection manager's own observable. Each observer key handed in is recorded
 * in one of two sets, so onDestroy can remove every recorded key from its manager.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.annimon.stream.Stream;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.comparator.BtDeviceComparator;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.wirelesscontroller.app.AppLifecyclesImpl;
import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@ActivityScope
public class BtModel extends BaseModel implements BtContract.Model {
    /**
     * Number of discovery polls; with a one-second interval the stream emits ticks 0 to 4 and
     * completes about five seconds after subscribing.
     */
    protected static final int MAX_DISCOVERY_COUNT = 5;
    protected final Set<Object> mDiscoveryObserveKeys = new HashSet<>();
    protected final Set<Object> mConnectObserveKeys = new HashSet<>();

    @Inject
    public BtModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void startDiscovery() {
        BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).startDiscovery();
    }

    @Override
    public void stopDiscovery() {
        BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).stopDiscovery();
    }

    /**
     * The key is only recorded here for later removal, and the returned stream does not register
     * it with the discovery manager. Each tick's value is ignored in favour of a fresh read of the
     * manager's state.
     */
    @Override
    public Observable<BtDiscoveryEntity> observeDiscovery(Object observerKey,
            boolean fromLifecycle) {
        mDiscoveryObserveKeys.add(observerKey);
        return Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(MAX_DISCOVERY_COUNT)
                .map(n -> getBtDiscoveryEntity());
    }

    /**
     * Reads the discovery manager's entity via cloneValue and, when it has devices, replaces its
     * device list with one ordered by BtDeviceComparator; an empty list is left as it was.
     */
    protected BtDiscoveryEntity getBtDiscoveryEntity() {
        BtDiscoveryEntity clone = BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                .cloneValue();
        if (!CollectionUtil.isEmpty(clone.getDevices())) {
            // Try-with-resources closes the stream once the sorted list has been collected.
            try (Stream<BluetoothLeDevice> stream = Stream.of(clone.getDevices())) {
                clone.setDevices(stream.sorted(new BtDeviceComparator(AppLifecyclesImpl.getApp()))
                        .toList());
            }
        }
        return clone;
    }

    /**
     * A null key means all the keys this model recorded: each is removed from the manager and the
     * set is cleared. Otherwise only the given key is removed from both.
     */
    @Override
    public void stopObserveDiscovery(Object observerKey) {
        synchronized (mDiscoveryObserveKeys) {
            if (observerKey == null) {
                for (Object key : mDiscoveryObserveKeys) {
                    BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mDiscoveryObserveKeys.clear();
            } else {
                BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                        .removeObserver(observerKey);
                mDiscoveryObserveKeys.remove(observerKey);
            }
        }
    }

    @Override
    public void connect(BluetoothLeDevice device, boolean retry) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).connect(device, retry);
    }

    @Override
    public void disconnect(boolean manual) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).disconnect(manual);
    }

    @Override
    public void ignore(BluetoothLeDevice device, boolean ignore) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).ignore(device, ignore);
    }

    /**
     * Unlike discovery, the key is passed to the connection manager, and the stream is subscribed
     * on the io scheduler.
     */
    @Override
    public Observable<BtConnectEntity> observeConnect(Object observerKey, boolean fromLifecycle) {
        mConnectObserveKeys.add(observerKey);
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp())
                .observe(observerKey, fromLifecycle)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void stopObserveConnect(Object observerKey) {
        synchronized (mConnectObserveKeys) {
            if (observerKey == null) {
                for (Object key : mConnectObserveKeys) {
                    BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mConnectObserveKeys.clear();
            } else {
                BtConnectManager.getInstance(AppLifecyclesImpl.getApp())
                        .removeObserver(observerKey);
                mConnectObserveKeys.remove(observerKey);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    /**
     * Passing null removes every discovery and connection key recorded by this model, so its
     * observers do not outlive it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopObserveDiscovery(null);
        stopObserveConnect(null);
    }
}
