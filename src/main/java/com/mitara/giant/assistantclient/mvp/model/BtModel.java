/*
 * Bluetooth model that starts and stops discovery and polls the discovery state once a second for
 * a bounded time, choosing a device to connect to automatically. It also passes connect,
 * disconnect and ignore calls to the shared BtConnectManager. The observe methods record each key
 * they receive in one of two sets. The stop methods use those sets to remove keys from the
 * managers, either one key or, given null, every recorded key. onDestroy clears both sets that
 * way.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.annimon.stream.Stream;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.BtContract;
import com.mitara.giant.commonconnect.bluetooth.comparator.BtDeviceComparator;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryState;
import com.mitara.giant.commonconnect.wifi.utils.BtUtil;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

@ActivityScope
public class BtModel extends BaseModel implements BtContract.Model {

    /**
     * Number of one-second polls in observeDiscovery; tick MAX_DISCOVERY_COUNT - 1, that is 4, is
     * the last one and forces the STOP state.
     */
    protected static final int  MAX_DISCOVERY_COUNT = 5;

    /**
     * Keys passed to observeDiscovery, kept so that stopObserveDiscovery(null) can remove each of
     * them from BtDiscoveryManager.
     */
    protected final Set<Object> mDiscoveryObserveKeys = new HashSet<>();

    /**
     * Same role for observeConnect keys and BtConnectManager.
     */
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

    @Override
    public Observable<BtDiscoveryEntity> observeDiscovery(Object observeKey, boolean isObserveForever) {
        mDiscoveryObserveKeys.add(observeKey);
        // interval emits 0, 1, 2 and so on, with the first value after one second, and take caps
        // it at five values. The stream therefore emits at ticks 0 to 4 and completes about five
        // seconds after subscription. Each tick reads the state through getBtDiscoveryEntity.
        return Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).take(MAX_DISCOVERY_COUNT)
                .map(aLong -> {
                    BtDiscoveryEntity entity = getBtDiscoveryEntity();
                    if (BtUtil.isConnectedDevicesEmpty(AppLifecyclesImpl.getApp())) {
                        // 没有已连接的设备，直接停止搜索
                        entity.setState(BtDiscoveryState.STOP);
                    } else {
                        // On tick 4 the state is forced to STOP, so the final emission always
                        // carries STOP; ticks 0 to 3 keep whatever state the manager reported.
                        if (aLong >= MAX_DISCOVERY_COUNT - 1) {
                            entity.setState(BtDiscoveryState.STOP);
                        }
                        BluetoothLeDevice autoConnectDevice;
                        // A STOP state, whether reported or forced, picks from the whole sorted
                        // list with getAutoConnectDevice; any other state uses
                        // getFirstAutoConnectDevice.
                        if (entity.getState() == BtDiscoveryState.STOP) {
                            autoConnectDevice = BtUtil.getAutoConnectDevice(AppLifecyclesImpl.getApp(), entity.getDevices());
                        } else {
                            autoConnectDevice = BtUtil.getFirstAutoConnectDevice(AppLifecyclesImpl.getApp(), entity.getDevices());
                        }
                        Timber.d("setAutoConnectDevice: %s", autoConnectDevice);
                        entity.setAutoConnectDevice(autoConnectDevice);
                    }
                    return entity;
                });
    }

    /**
     * Reads the manager's value through cloneValue. When the device list is not empty it is
     * replaced with a list sorted by BtDeviceComparator; an empty list is left as it is.
     */
    protected BtDiscoveryEntity getBtDiscoveryEntity() {
        BtDiscoveryEntity entity = BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).cloneValue();
        if (!CollectionUtil.isEmpty(entity.getDevices())) {
            entity.setDevices(Stream.of(entity.getDevices()).sorted(new BtDeviceComparator(AppLifecyclesImpl.getApp())).toList());
        }
        return entity;
    }

    @Override
    public void stopObserveDiscovery(Object observeKey) {
        // Holds the set's lock while iterating and clearing. A null key removes every recorded key
        // from the manager; a non-null key removes only that one, whether or not it was recorded.
        synchronized (mDiscoveryObserveKeys) {
            if (observeKey == null) {
                for (Object key: mDiscoveryObserveKeys) {
                    BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mDiscoveryObserveKeys.clear();
            } else {
                BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
                mDiscoveryObserveKeys.remove(observeKey);
            }
        }
    }

    @Override
    public void connect(BluetoothLeDevice bluetoothLeDevice, boolean byCloud) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).connect(bluetoothLeDevice, byCloud);
    }

    @Override
    public void disconnect(boolean byUser) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).disconnect(byUser);
    }

    @Override
    public void ignore(BluetoothLeDevice bluetoothLeDevice, boolean byUser) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).ignore(bluetoothLeDevice, byUser);
    }

    @Override
    public Observable<BtConnectEntity> observeConnect(Object observeKey, boolean isObserveForever) {
        // The key is recorded before the stream is returned, so stopObserveConnect(null) also
        // covers streams that were never subscribed.
        mConnectObserveKeys.add(observeKey);
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).observe(observeKey, isObserveForever).subscribeOn(Schedulers.io());
    }

    @Override
    public void stopObserveConnect(Object observeKey) {
        synchronized (mConnectObserveKeys) {
            if (observeKey == null) {
                for (Object key: mConnectObserveKeys) {
                    BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mConnectObserveKeys.clear();
            } else {
                BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
                mConnectObserveKeys.remove(observeKey);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null releases all recorded discovery keys, then all connect keys.
        stopObserveDiscovery(null);
        stopObserveConnect(null);
    }
}
