/*
 * Adapts the app-wide WiFi discovery and connection managers to the device-manager contract,
 * running work on the IO scheduler. Discovery results are polled rather than pushed:
 * observeDiscovery emits a sorted snapshot of the discovery manager's state once a second, at most
 * MAX_DISCOVERY_COUNT times. Connection updates come from the connection manager's own observe
 * stream. Keys passed to either observe method are remembered in two sets. This lets the matching
 * stop method, called with null, unregister every key still held.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.annimon.stream.Stream;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.ui.adapter.comparator.WifiDeviceComparator;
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
    /**
     * With one emission per second, a discovery subscription completes after about five seconds.
     */
    protected static final int MAX_DISCOVERY_COUNT = 5;

    /**
     * Keys from observeDiscovery and observeConnect respectively. The stop methods lock on each
     * set while iterating and removing.
     */
    protected final Set<Object> mDiscoveryObserveKeys = new HashSet<>();
    protected final Set<Object> mConnectObserveKeys = new HashSet<>();

    @Inject
    public WifiDeviceManagerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void startDiscovery() {
        WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                .startDiscovery(5000L);
    }

    @Override
    public void stopDiscovery() {
        WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp())
                .stopDiscovery();
    }


    @Override
    public Observable<WifiDiscoveryEntity> observeDiscovery(Object observeKey, boolean force) {
        // The key is only recorded here; the returned stream polls instead of registering it.
        // stopObserveDiscovery later hands it to the discovery manager's removeObserver.
        mDiscoveryObserveKeys.add(observeKey);
        // The first tick comes after one second, then once a second. take ends the stream after
        // the fifth snapshot, and each tick maps to a newly sorted snapshot.
        return Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(MAX_DISCOVERY_COUNT)
                .map(aLong -> getWifiDiscoveryEntity());
    }

    @Override
    public void stopObserveDiscovery(Object observeKey) {
        synchronized (mDiscoveryObserveKeys) {
            // Null releases every recorded discovery key and empties the set; otherwise only the
            // given key is released.
            if (observeKey == null) {
                for (Object key : mDiscoveryObserveKeys) {
                    WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mDiscoveryObserveKeys.clear();
            } else {
                WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
                mDiscoveryObserveKeys.remove(observeKey);
            }
        }
    }

    /**
     * connect, disconnect and ignore pass their arguments straight to the connection manager
     * singleton.
     */
    @Override
    public void connect(WifiDeviceEntity device,boolean ignoreTemp) {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).connect(device, ignoreTemp);
    }

    @Override
    public void disconnect(boolean netChanged) {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).disconnect(netChanged);
    }

    @Override
    public void ignore(WifiDeviceEntity device, boolean ignoreTemp) {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).ignore(device, ignoreTemp);
    }

    @Override
    public Observable<WifiDeviceEntity> observeConnect(Object observeKey, boolean isRetry) {
        // Recording the key lets stopObserveConnect(null) release it later; the connection
        // manager's observe does the actual registration.
        mConnectObserveKeys.add(observeKey);
        return WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).observe(observeKey,isRetry).subscribeOn(Schedulers.io());
    }

    @Override
    public void stopObserveConnect(Object observeKey) {
        synchronized (mConnectObserveKeys) {
            // Null releases every recorded connect key and empties the set; otherwise only the
            // given key is released.
            if (observeKey == null) {
                for (Object key : mConnectObserveKeys) {
                    WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mConnectObserveKeys.clear();
            } else {
                WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
                mConnectObserveKeys.remove(observeKey);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    /**
     * Reads the discovery manager's value via cloneValue. When it holds devices, the device list
     * is replaced with a copy ordered by WifiDeviceComparator; an empty list is returned
     * unchanged.
     */
    protected WifiDiscoveryEntity getWifiDiscoveryEntity() {
        WifiDiscoveryEntity discoveryEntity = WifiDiscoveryManager.getInstance(AppLifecyclesImpl.getApp()).cloneValue();
        if (!CollectionUtil.isEmpty(discoveryEntity.getDevices())) {
            discoveryEntity.setDevices(Stream.of(discoveryEntity.getDevices())
                    .sorted(new WifiDeviceComparator())
                    .toList());
        }
        return discoveryEntity;
    }

}
