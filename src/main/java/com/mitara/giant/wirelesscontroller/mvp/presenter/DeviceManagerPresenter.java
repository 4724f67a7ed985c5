/*
 * Backs the device-manager screen. It turns discovery events into lists of BtDeviceItem for the
 * view, and turns connection events into a refreshed, sorted copy of the view's current items. In
 * both streams the mapping runs before the switch to the main thread, and the subscriptions are
 * kept in fields that block a second subscription while one is live. startDiscovery subscribes
 * before asking the model to start, and connect subscribes before requesting the connection, so
 * early events reach an observer. The remaining calls pass straight to the model.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectState;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryState;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.commonsdk.utils.RxUtil;
import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.BtDeviceItem;
import com.mitara.giant.wirelesscontroller.mvp.model.comparator.BtItemComparator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class DeviceManagerPresenter extends BaseBtPresenter<DeviceManagerContract.Model, DeviceManagerContract.View> {

    @Inject
    public DeviceManagerPresenter(DeviceManagerContract.Model model, DeviceManagerContract.View rootView) {
        super(model, rootView);
    }

    @Override
    public void observeDiscovery(boolean verifyDevice) {
        // A live discovery subscription makes this call a no-op.
        if (!RxUtil.isDisposed(mObserveDiscoveryDisposable)) {
            return;
        }
        mModel.observeDiscovery(this, verifyDevice)
                .map(entity -> {
                    // Each discovered device is wrapped in a new BtDeviceItem, and the stream is
                    // closed when the block exits. The explicit Function cast fixes the target
                    // type for the constructor reference.
                    try (Stream<BluetoothLeDevice> stream = Stream.of(entity.getDevices())) {
                        List<BtDeviceItem> items = stream.map((Function<BluetoothLeDevice, BtDeviceItem>) BtDeviceItem::new).toList();
                        return new MultiParam2<>(entity.getState(), items);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MultiParam2<BtDiscoveryState, List<BtDeviceItem>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mObserveDiscoveryDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(@NonNull MultiParam2<BtDiscoveryState, List<BtDeviceItem>> entity) {
                        // RESULT hands the view the full mapped list each time; STOP only signals
                        // the end, and any other state is ignored.
                        switch (entity.getParam1()) {
                            case RESULT:
                                mRootView.onDiscoveryResult(entity.getParam2());
                                break;
                            case STOP:
                                mRootView.onDiscoveryStop();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are logged, reported to the view, and end the subscription.
                        HLogger.tag().v(e);
                        mRootView.onDiscoveryFailed();
                        stopObserveDiscovery();
                    }

                    @Override
                    public void onComplete() {
                        // Completion is treated like a STOP event and also releases the
                        // subscription.
                        mRootView.onDiscoveryStop();
                        stopObserveDiscovery();
                    }
                });
    }

    @Override
    public void stopObserveDiscovery() {
        // Disposes the local subscription and then unregisters this presenter with the model. The
        // field stays non-null but disposed, so the next observeDiscovery call passes its guard.
        RxUtil.dispose(mObserveDiscoveryDisposable);
        mModel.stopObserveDiscovery(this);
    }

    @Override
    public void startDiscovery() {
        // Subscribing before the model starts means the first results already have an observer.
        observeDiscovery(false);
        mModel.startDiscovery();
        // Unlike the controller screen, the view is told discovery started right after the
        // request, without waiting for an event.
        mRootView.onDiscoveryStart();
    }

    @Override
    public void stopDiscovery() {
        mModel.stopDiscovery();
    }

    @Override
    public void observeConnect(boolean fromUser) {
        if (!RxUtil.isDisposed(mObserveConnectDisposable)) {
            return;
        }
        // Each connection event rebuilds the item list from the view's current items inside map,
        // before delivery moves to the main thread.
        mModel.observeConnect(this, fromUser)
                .map(entity -> {
                    List<BtDeviceItem> items;
                    // An empty or missing view list yields an empty list, and no sort is done.
                    if (CollectionUtil.isEmpty(mRootView.getDeviceItems())) {
                        items = new ArrayList<>();
                    } else {
                        // May be null, for example on a disconnect that reports no device.
                        BluetoothLeDevice connectedDevice = entity.getDevice();
                        items = new ArrayList<>(mRootView.getDeviceItems().size());
                        // Only BtDeviceItem entries carry over, so any other row type in the
                        // view's list is left out of the result.
                        for (Object baseItem : mRootView.getDeviceItems()) {
                            if (baseItem instanceof BtDeviceItem) {
                                BtDeviceItem item = (BtDeviceItem) baseItem;
                                // connection state 0 marks the item as not connected
                                if (connectedDevice == null &&
                                        (entity.getState() == BtConnectState.DISCONNECTED || entity.getState() == BtConnectState.FAILED)) {
                                    // Reached when no device is reported and the state is
                                    // DISCONNECTED or FAILED. Every item holding a device is then
                                    // marked not connected.
                                    if (item.isAvailable()) {
                                        item.getDevice().setConnectionState(0);
                                    }
                                } else {
                                    // Otherwise the reported device replaces any item with the
                                    // same traditional address, taking on its current state. Every
                                    // other item is reset to 0. Example: with rows A and B and a
                                    // connected A' of A's address, A's device becomes A' and B's
                                    // state becomes 0.
                                    if (item.isAvailable()) {
                                        if (TextUtils.equals(item.getDevice().getTraditionalAddress(), connectedDevice.getTraditionalAddress())) {
                                            item.setDevice(connectedDevice);
                                        } else {
                                            item.getDevice().setConnectionState(0);
                                        }
                                    }
                                }
                                // These are the view's own item objects, changed in place and
                                // re-added, not copies.
                                items.add(item);
                            }
                        }
                        // Reordered with BtItemComparator after the states are updated.
                        Collections.sort(items, new BtItemComparator());
                    }
                    // Pairs the refreshed list with the raw event so the view gets both.
                    return new MultiParam2<>(items, entity);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MultiParam2<List<BtDeviceItem>, BtConnectEntity>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mObserveConnectDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(@NonNull MultiParam2<List<BtDeviceItem>, BtConnectEntity> entity) {

                        // Dispatches by connection state. Only FAILED also ends observation;
                        // DISCONNECTED keeps listening for the next connection.
                        switch (entity.getParam2().getState()) {
                            case CONNECTING:
                                mRootView.onConnecting(entity);
                                break;
                            case CONNECTED:
                                mRootView.onConnected(entity);
                                break;
                            case DISCONNECTED:
                                mRootView.onDisconnected(entity);
                                break;
                            case FAILED:
                                mRootView.onConnectFailed(entity);
                                stopObserveConnect();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HLogger.tag().v(e);
                        // The view receives null here instead of a list-and-event pair, so its
                        // failure handler must accept null.
                        mRootView.onConnectFailed(null);
                        stopObserveConnect();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void stopObserveConnect() {
        // Mirrors stopObserveDiscovery: dispose locally, then unregister with the model.
        RxUtil.dispose(mObserveConnectDisposable);
        mModel.stopObserveConnect(this);
    }

    @Override
    public void connect(BluetoothLeDevice device, boolean fromUser) {
        // Always observes with fromUser false; the caller's fromUser reaches only the model's
        // connect call.
        observeConnect(false);
        mModel.connect(device, fromUser);
    }

    @Override
    public void disconnect(boolean forceDisconnection) {
        mModel.disconnect(forceDisconnection);
    }

    @Override
    public void ignore(BluetoothLeDevice device, boolean isAuto) {
        mModel.ignore(device, isAuto);
    }

    @Override
    public boolean isConnected() {
        return mModel.isConnected();
    }
}
