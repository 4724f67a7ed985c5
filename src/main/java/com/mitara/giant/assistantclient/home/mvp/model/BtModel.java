/*
 * Bridges a presenter to the Bluetooth discovery and connection managers. Start, stop, connect,
 * disconnect and ignore calls go to the BtDiscoveryManager or BtConnectManager singleton for the
 * application. observeDiscovery polls the discovery manager once a second for five ticks and emits
 * a sorted entity with an auto-connect device chosen. Keys handed to the two observe methods are
 * kept in two sets, so stopObserveDiscovery and stopObserveConnect, given null, can remove every
 * observer at once; onDestroy does this for both sets.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.annimon.stream.f;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.BtContract;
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

/**
 * Bluetooth 搜索与连接.
 *
 */
@ActivityScope
public class BtModel extends BaseModel implements BtContract.Model {
    private static final String TAG = "Bt_Model";

    // 搜索 5 秒
    protected static final int MAX_DISCOVERY_COUNT = 5;

    /**
     * 保持对象的引用用于取消整个生命周期订阅.
     */
    protected final Set<Object> mDiscoveryObserveKeys = new HashSet<>();
    /**
     * Keys passed to observeConnect; stopObserveConnect(null) walks this set to remove each
     * observer from BtConnectManager, so only keys recorded here are covered by the null case.
     */
    protected final Set<Object> mConnectObserveKeys = new HashSet<>();

    @Inject
    public BtModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void startDiscovery() {
        BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                .startDiscovery();
    }

    @Override
    public void stopDiscovery() {
        BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                .stopDiscovery();
    }

    @Override
    public Observable<BtDiscoveryEntity> observeDiscovery(Object key, boolean lifecycleCancel) {
        // The key is recorded so that stopObserveDiscovery(null) can later pass it to the
        // discovery manager's removeObserver; the returned stream ends on its own after its fifth
        // tick.
        mDiscoveryObserveKeys.add(key);
        // interval emits 0, 1, 2, ... one second apart and take(MAX_DISCOVERY_COUNT) keeps five of
        // them, so a subscriber gets counts 0 to 4, the last about five seconds after subscribing,
        // and then completes.
        return Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(MAX_DISCOVERY_COUNT)
                .map(count -> {
                    // Each tick reads a fresh entity, so devices found since the previous tick
                    // appear, sorted, in this emission.
                    BtDiscoveryEntity entity = getBtDiscoveryEntity();
                    // When BtUtil reports no connected devices, the entity is marked STOP on this
                    // tick and no auto-connect device is set on it.
                    if(BtUtil.isConnectedDevicesEmpty(AppLifecyclesImpl.getApp())){
                        entity.setState(BtDiscoveryState.STOP);
                    }else {
                        // 最后一次轮询时标记搜索停止
                        if (count >= (MAX_DISCOVERY_COUNT - 1)) {
                            entity.setState(BtDiscoveryState.STOP);
                        }
                        BluetoothLeDevice device;
                        // 搜索停止时设置默认最佳通知连接设备
                        if (entity.getState() == BtDiscoveryState.STOP) {
                            // A stopped entity, whether from the last tick or already stopped by
                            // the manager, gets getAutoConnectDevice; earlier ticks use
                            // getFirstAutoConnectDevice over the same sorted list.
                            device = BtUtil.getAutoConnectDevice(AppLifecyclesImpl.getApp(),
                                    entity.getDevices());
                        } else {
                            device = BtUtil.getFirstAutoConnectDevice(AppLifecyclesImpl.getApp(),
                                    entity.getDevices());
                        }
                        HLogger.tag(TAG).d("setAutoConnectDevice: %s, count %s", device, count);
                        entity.setAutoConnectDevice(device);
                    }
                    return entity;
                });
    }

    /**
     * Takes the entity from the discovery manager's cloneValue() and replaces its device list with
     * the list produced by running it through the stream helper with a BtDeviceComparator; a list
     * that CollectionUtil reports empty is returned as is.
     */
    protected BtDiscoveryEntity getBtDiscoveryEntity() {
        BtDiscoveryEntity info = BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                .cloneValue();
        if (CollectionUtil.isEmpty(info.getDevices())) {
            return info;
        }

        // 动态排序
        try (f stream = f.a(info.getDevices())) {
            // The try-with-resources block closes the stream after the new list has been set.
            info.setDevices(stream
                    .a(new BtDeviceComparator(AppLifecyclesImpl.getApp()))
                    .c()
            );
        }
        return info;
    }

    @Override
    public void stopObserveDiscovery(Object key) {
        // Locking the set lets two calls of this method not change it at the same time, including
        // during the loop below.
        synchronized (mDiscoveryObserveKeys) {
            // null means every key recorded by observeDiscovery; for example, after keys A and B,
            // removeObserver runs for A and for B and the set ends empty.
            if (key == null) {
                // 停止所有观察
                for (Object observeKey : mDiscoveryObserveKeys) {
                    BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
                }
                mDiscoveryObserveKeys.clear();
            } else {
                // 停止单一观察
                BtDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                mDiscoveryObserveKeys.remove(key);
            }
        }
    }

    /**
     * 连接蓝牙.
     */
    @Override
    public void connect(BluetoothLeDevice device, boolean lifecycleCancel) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp())
                .connect(device, lifecycleCancel);
    }

    /**
     * 断开蓝牙连接.
     */
    @Override
    public void disconnect(boolean lifecycleCancel) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp())
                .disconnect(lifecycleCancel);
    }

    /**
     * 忽略蓝牙设备.
     */
    @Override
    public void ignore(BluetoothLeDevice device, boolean lifecycleCancel) {
        BtConnectManager.getInstance(AppLifecyclesImpl.getApp())
                .ignore(device, lifecycleCancel);
    }

    @Override
    public Observable<BtConnectEntity> observeConnect(Object key, boolean lifecycleCancel) {
        // Recorded so that stopObserveConnect(null) can pass it to the connect manager's
        // removeObserver.
        mConnectObserveKeys.add(key);
        // The same key goes to the manager's observe here and to its removeObserver in
        // stopObserveConnect.
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp())
                .observe(key, lifecycleCancel)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void stopObserveConnect(Object key) {
        synchronized (mConnectObserveKeys) {
            // null removes every key recorded by observeConnect; a non-null key is removed alone.
            if (key == null) {
                // 停止所有观察
                for (Object observeKey : mConnectObserveKeys) {
                    BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
                }
                mConnectObserveKeys.clear();
            } else {
                // 停止单一观察
                BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                mConnectObserveKeys.remove(key);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    @Override
    public void onDestroy() {
        // Null keys make both stop methods clear every recorded discovery and connect observer.
        super.onDestroy();
        stopObserveDiscovery(null);
        stopObserveConnect(null);
    }
}
