/*
 * Wraps the Wi-Fi discovery and connection singletons for the device manager screen. A timed scan
 * is started, its results are polled once a second and sorted, and connect, disconnect and ignore
 * are forwarded to the connection manager. Keys passed to the two observe methods are kept in
 * separate sets, so the matching stop methods can detach one key or, when given null, every
 * recorded key. Dagger builds the model per activity through the injected constructor.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.annimon.stream.Stream;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.home.mvp.ui.adapter.comparator.WifiDeviceComparator;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryEntity;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryManager;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@ActivityScope
public class WifiDeviceManagerModel extends BaseModel implements WifiDeviceManagerContract.Model {

    private static final String TAG = "Wifi_DeviceManagerModel";

    /**
     * This is the number of one-second polls in observeDiscovery, so the stream lasts about 5
     * seconds.
     */
    protected static final int MAX_DISCOVERY_COUNT = 5;

    /**
     * These are keys passed to observeDiscovery. stopObserveDiscovery removes them from the
     * discovery manager, one key or all of them.
     */
    protected final Set<Object> mDiscoveryObserveKeys = new HashSet<>();

    /**
     * These are keys passed to observeConnect. stopObserveConnect removes them from the connection
     * manager, one key or all of them.
     */
    protected final Set<Object> mConnectObserveKeys = new HashSet<>();

    @Inject
    public WifiDeviceManagerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void startDiscovery() {
        // The value passed is 5 * 1000L = 5000, the same span in milliseconds as
        // MAX_DISCOVERY_COUNT one-second polls.
        WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).startDiscovery(5 * 1000L);
    }

    @Override
    public void stopDiscovery() {
        WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).stopDiscovery();
    }

    @Override
    public Observable<WifiDiscoveryEntity> observeDiscovery(Object key, boolean removeOnFirst) {
        mDiscoveryObserveKeys.add(key);
        return Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                // 每秒检查一次是否有设备在线。
                .take(MAX_DISCOVERY_COUNT)
                // 最大超时为5秒。
                .map(count -> {
                    // 这里不用管有没有在线设备，最长5秒以后结束。
                    WifiDiscoveryEntity entity = getWifiDiscoveryEntity();
                    return entity;
                });
    }

    @Override
    public void stopObserveDiscovery(Object key) {
        // A null key detaches and clears every recorded discovery key. Any other key is detached
        // from the manager and then dropped from the set.
        synchronized (mDiscoveryObserveKeys) {
            if (null == key) {
                for (Object k : mDiscoveryObserveKeys) {
                    WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(k);
                }
                mDiscoveryObserveKeys.clear();
            } else {
                WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                mDiscoveryObserveKeys.remove(key);
            }
        }
    }

    @Override
    public void connect(WifiDeviceEntity entity, boolean removeOnFirst) {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).connect(entity, removeOnFirst);
    }

    @Override
    public void disconnect(boolean removeOnFirst) {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).disconnect(removeOnFirst);
    }

    @Override
    public void ignore(WifiDeviceEntity entity, boolean removeOnFirst) {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).ignore(entity, removeOnFirst);
    }

    @Override
    public Observable<WifiDeviceEntity> observeConnect(Object key, boolean removeOnFirst) {
        // The key is recorded before the stream is returned, so stopObserveConnect(null) can
        // detach it. Subscription runs on the io scheduler.
        mConnectObserveKeys.add(key);
        return WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).observe(key, removeOnFirst).subscribeOn(Schedulers.io());
    }

    @Override
    public void stopObserveConnect(Object key) {
        // A null key detaches every recorded connect key and clears the set. Any other key is
        // detached and removed alone.
        synchronized (mConnectObserveKeys) {
            if (null == key) {
                for (Object k : mConnectObserveKeys) {
                    WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(k);
                }
                mConnectObserveKeys.clear();
            } else {
                WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                mConnectObserveKeys.remove(key);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    /**
     * Returns the discovery manager's current value, with its devices replaced by a sorted list
     * when CollectionUtil reports them non-empty. Otherwise the entity comes back unchanged. It is
     * called on each poll of observeDiscovery.
     */
    protected WifiDiscoveryEntity getWifiDiscoveryEntity() {
        WifiDiscoveryEntity entity = WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).cloneValue();
        if (!CollectionUtil.isEmpty(entity.getDevices())) {
            // Sort the discovered devices with WifiDeviceComparator.
            try (Stream<WifiDeviceEntity> stream = Stream.of(entity.getDevices())) {
                // The try-with-resources closes the stream once toList has collected the sorted
                // devices.
                entity.setDevices(stream.sorted(new WifiDeviceComparator()).toList());
            }
        }
        return entity;
    }
}
