/*
 * Drives Wi-Fi device discovery and connection for its view. It subscribes to the model's
 * discovery and connection streams, wraps each emitted entity in a UI item in a map step, and
 * delivers that item on the main thread to view callbacks. Discovery results store each device's
 * list position in a token-keyed map, and connection updates read that map to match a device to
 * its row. An auto-connect flag set by startDiscovery makes the first matching result trigger one
 * connect. Both subscriptions are kept in fields, replaced on each observe call, and torn down in
 * onDestroy.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import androidx.annotation.Nullable;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDiscoveryItem;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryState;
import com.mitara.giant.commonconnect.wifi.utils.WifiUtil;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@ActivityScope
public class WifiDeviceManagerPresenter extends BasePresenter<WifiDeviceManagerContract.Model, WifiDeviceManagerContract.View> {

    /** 是否自动连接设备 */
    private boolean mIsAutoConnect = false;

    /**
     * Maps a device token to its position in the latest discovery list. Entries are only added or
     * overwritten here, so tokens from earlier scans keep their last known position.
     */
    private final Hashtable<String, Integer> mItemIndexMap = new Hashtable<>();

    /**
     * Holds the current discovery subscription, so a new observe call or a stop can dispose it
     * before anything else happens.
     */
    protected Disposable mObserveDiscoveryDisposable;

    protected Disposable mObserveConnectDisposable;

    @Nullable
    private WifiDiscoveryItem mDiscoveryResult;

    @Nullable
    private WifiDeviceItem mConnectResult;

    @Inject
    public WifiDeviceManagerPresenter(WifiDeviceManagerContract.Model model, WifiDeviceManagerContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Disposes any earlier discovery subscription first, so at most one is live and the view does
     * not get duplicate callbacks.
     */
    public void observeDiscovery(boolean autoConnect) {
        RxUtil.dispose(mObserveDiscoveryDisposable);
        mModel.observeDiscovery(this, autoConnect)
                .map(entity -> {
                    WifiDiscoveryItem item = new WifiDiscoveryItem(entity);
                    // Only RESULT emissions with a device list are indexed. Each device gets its
                    // list index both on the item and in the token map, for example the third
                    // device gets position 2.
                    if (item.getState() == WifiDiscoveryState.RESULT && item.getDevices() != null) {
                        for (int i=0; i<item.getDevices().size(); i++) {
                            WifiDeviceItem deviceItem = item.getDevices().get(i);
                            deviceItem.setPosition(i);
                            mItemIndexMap.put(deviceItem.getToken(), i);
                        }
                    }
                    // The auto-connect candidate is chosen in the map step, so onNext only has to
                    // check whether it is present.
                    if (mIsAutoConnect) {
                        WifiDeviceEntity deviceEntity = WifiUtil.findAutoConnectDevice(AppLifecyclesImpl.getApp(), entity);
                        if (deviceEntity != null) {
                            item.setAutoConnectDevice(new WifiDeviceItem(deviceEntity));
                        }
                    }
                    return item;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiDiscoveryItem>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        mObserveDiscoveryDisposable = disposable;
                        addDispose(disposable);
                        mRootView.onDiscoveryStart();
                    }

                    @Override
                    public void onNext(@NonNull WifiDiscoveryItem result) {
                        switch (result.getState()) {
                            case RESULT: {
                                mRootView.onDiscoveryResult(result.getDevices());
                                // Connects only if the flag is still set, no device is connected
                                // now, and a candidate was found. The flag is cleared after
                                // connect, so later results do not connect again.
                                if (mIsAutoConnect && isDisconnected() && result.getAutoConnectDevice() != null) {
                                    Timber.d("auto connect: %s", result.getAutoConnectDevice().toString());
                                    connect(result.getAutoConnectDevice().getDevice(), false);
                                    // connect() has already stopped discovery here while the flag
                                    // was still true, so the view got onDiscoveryStop(true).
                                    mIsAutoConnect = false;
                                }
                                // The result is stored even when this emission triggered a
                                // connect, so getDeviceItems still returns this list.
                                mDiscoveryResult = result;
                            }
                            break;

                            case STOP: {
                                mRootView.onDiscoveryStop(mIsAutoConnect);
                            }
                            break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.v(e);
                        // The flag is cleared before stopping, so the view is told the stop was
                        // not part of an auto-connect.
                        mIsAutoConnect = false;
                        stopObserveDiscovery();
                    }

                    @Override
                    public void onComplete() {
                        mIsAutoConnect = false;
                        stopObserveDiscovery();
                    }
                });
    }

    /**
     * The auto-connect choice is kept in this presenter's flag. The model's observation always
     * gets false from this path, and observation is set up before the scan starts so early
     * emissions are not lost.
     */
    public void startDiscovery(boolean autoConnect) {
        mIsAutoConnect = autoConnect;
        observeDiscovery(false);
        mModel.startDiscovery();
    }

    /**
     * Besides disposing and unregistering, this always tells the view discovery stopped, even if
     * no scan was running.
     */
    public void stopObserveDiscovery() {
        RxUtil.dispose(mObserveDiscoveryDisposable);
        mModel.stopObserveDiscovery(this);
        mRootView.onDiscoveryStop(mIsAutoConnect);
    }

    /**
     * When a device is already connected, only the connection stream is watched, with autoConnect
     * true, and no scan starts. Otherwise it watches connections and then scans.
     */
    public void discoveryAndConnect(boolean autoConnect) {
        if (isConnected()) {
            observeConnect(true);
        } else {
            observeConnect(false);
            startDiscovery(autoConnect);
        }
    }

    public void stopDiscovery() {
        mModel.stopDiscovery();
    }

    /**
     * Replaces any earlier connection subscription, in the same way as observeDiscovery.
     */
    public void observeConnect(boolean autoConnect) {
        RxUtil.dispose(mObserveConnectDisposable);
        mModel.observeConnect(this, autoConnect)
                .map(result -> {
                    WifiDeviceItem item = new WifiDeviceItem(result);
                    // Looks up the row of the updated device by its token. If the token was never
                    // seen in a discovery, the position is left unset.
                    Integer position = mItemIndexMap.get(result.getToken());
                    if (position != null) {
                        item.setPosition(position.intValue());
                    }
                    return item;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiDeviceItem>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        mObserveConnectDisposable = disposable;
                        addDispose(disposable);
                    }

                    @Override
                    public void onNext(@NotNull WifiDeviceItem result) {
                        mConnectResult = result;
                        mRootView.onConnectChanged(result);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // On a stream error the cached result is cleared and the view gets null,
                        // which it must accept.
                        mConnectResult = null;
                        Timber.v(e);
                        mRootView.onConnectChanged(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void stopObserveConnect() {
        RxUtil.dispose(mObserveConnectDisposable);
        mModel.stopObserveConnect(this);
    }

    /**
     * Discovery is stopped and connection observation is restarted before the model connects, so
     * the connection state updates are caught.
     */
    public void connect(WifiDeviceEntity entity, boolean switchWlan) {
        stopObserveDiscovery();
        stopDiscovery();
        observeConnect(false);
        mModel.connect(entity, switchWlan);
    }

    /**
     * Stops discovery but does not restart connection observation. Any updates come through an
     * existing connection subscription.
     */
    public void disconnect(boolean switchWlan) {
        stopObserveDiscovery();
        stopDiscovery();
        mModel.disconnect(switchWlan);
    }

    public void ignore(WifiDeviceEntity entity, boolean switchWlan) {
        mModel.ignore(entity, switchWlan);
    }

    public boolean isConnected() {
        return mModel.isConnected();
    }

    /**
     * Asks the WifiConnectManager singleton directly instead of the model. It returns true when
     * there is no connected device or its state is DISCONNECTED.
     */
    public boolean isDisconnected() {
        WifiDeviceEntity connectedDevice = WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getConnectedDevice();
        return connectedDevice == null || connectedDevice.getConnectState() == DeviceConnectState.DISCONNECTED;
    }

    @Override
    public void onDestroy() {
        // Observers are removed before the base presenter is destroyed.
        stopObserveDiscovery();
        stopObserveConnect();
        super.onDestroy();
    }

    @Nullable
    public List<WifiDeviceItem> getDeviceItems() {
        // Returns null until a discovery result with a device list has arrived.
        if (mDiscoveryResult != null && mDiscoveryResult.getDevices() != null) {
            return mDiscoveryResult.getDevices();
        }
        return null;
    }

    @Nullable
    public WifiDeviceItem getConnectResult() {
        return mConnectResult;
    }

    @Nullable
    public WifiDiscoveryItem getDiscoveryResult() {
        return mDiscoveryResult;
    }
}
