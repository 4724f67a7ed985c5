/*
 * Extends BtModel for the controller screen with a tool list and with a discovery stream that also
 * picks a device to connect to automatically. The tool list is built once per subscription, based
 * on whether the device supports a gyroscope. The discovery override keeps the parent's five
 * one-second polls, and on each tick it may mark the entity stopped and choose the auto-connect
 * device.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryState;
import com.mitara.giant.commonconnect.wifi.utils.BtUtil;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.app.AppLifecyclesImpl;
import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.ToolItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@ActivityScope
public class ControllerModel extends BtModel implements ControllerContract.Model {
    @Inject
    public ControllerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<ToolItem>> getTools() {
        // Emits one list synchronously on subscribe and then completes; the empty disposable means
        // the emission cannot be cancelled.
        return new Observable<List<ToolItem>>() {
            @Override
            protected void subscribeActual(Observer<? super List<ToolItem>> observer) {
                observer.onSubscribe(Disposables.empty());
                List<ToolItem> tools = new ArrayList<>(4);
                // The mouse mode item is added first, and only when a gyroscope is supported. That
                // gives three items, otherwise two: key mode then written board.
                if (BtUtil.isSupportGyroscope(AppLifecyclesImpl.getApp())) {
                    tools.add(new ToolItem(PadMode.MOUSE_MODE, R.drawable.wc_selector_tool_mouse_mode));
                }
                tools.add(new ToolItem(PadMode.DPAD_MODE, R.drawable.wc_selector_tool_key_mode));
                tools.add(new ToolItem(PadMode.WRITTEN_BOARD, R.drawable.wc_selector_tool_written_board));
                observer.onNext(tools);
                observer.onComplete();
            }
        };
    }

    @Override
    public Observable<BtDiscoveryEntity> observeDiscovery(Object observerKey, boolean fromLifecycle) {
        mDiscoveryObserveKeys.add(observerKey);
        return Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(MAX_DISCOVERY_COUNT)
                .map(n -> {
                    BtDiscoveryEntity entity = getBtDiscoveryEntity();
                    // When this check is true, the entity is marked stopped and no auto-connect
                    // device is set on it.
                    if (BtUtil.isConnectedDevicesEmpty(AppLifecyclesImpl.getApp())) {
                        entity.setState(BtDiscoveryState.STOP);
                    } else {
                        // On the last tick, n = 4 when MAX_DISCOVERY_COUNT is 5, the state is
                        // forced to STOP, so the final entity in this branch reports that
                        // discovery has ended.
                        if (n >= MAX_DISCOVERY_COUNT - 1) {
                            entity.setState(BtDiscoveryState.STOP);
                        }
                        BluetoothLeDevice device;
                        // A stopped state, whether forced or reported by the manager, uses
                        // getAutoConnectDevice. Earlier ticks while discovery runs, such as n = 2,
                        // use getFirstAutoConnectDevice instead.
                        if (entity.getState() == BtDiscoveryState.STOP) {
                            device = BtUtil.getAutoConnectDevice(AppLifecyclesImpl.getApp(), entity.getDevices());
                        } else {
                            device = BtUtil.getFirstAutoConnectDevice(AppLifecyclesImpl.getApp(), entity.getDevices());
                        }
                        HLogger.tag().d("setAutoConnectDevice: %s", device);
                        entity.setAutoConnectDevice(device);
                    }
                    return entity;
                });
    }
}
