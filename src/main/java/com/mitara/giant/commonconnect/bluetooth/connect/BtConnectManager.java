/*
 * Keeps one Bluetooth LE connection for the app on top of ConnectionLeManager and publishes each
 * state change to BaseManager listeners, BtStateManager and EventBus. Connect and disconnect
 * requests run on the io scheduler through one Rx disposable, and each new request replaces the
 * previous one. A Handler message closes the link if no CONNECTED or DISCONNECTED callback cancels
 * it within 10 seconds. If another device is requested while one is connected, the old link is
 * dropped first and the queued device is connected 200 ms after DISCONNECTED arrives. Once
 * connected, the device id and IP are requested, and when both are known a Wi-Fi connection to the
 * same device is started.
 */
package com.mitara.giant.commonconnect.bluetooth.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.bluetoothkit.BtConstants;
import com.mitara.bluetoothkit.ConnectionLeManager;
import com.mitara.bluetoothkit.DiscoveryLeManager;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.commonconnect.base.BaseManager;
import com.mitara.giant.commonconnect.bluetooth.bean.BtDeviceInfo;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager;
import com.mitara.giant.commonconnect.bluetooth.state.BtStateManager;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.utils.BtDataUtil;
import com.mitara.giant.commonconnect.wifi.utils.WifiDataUtil;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton whose inherited mValue is a BtConnectEntity holding state, device and the fromUser
 * flag. notifyConnect updates that entity in place rather than replacing it.
 */
public class BtConnectManager extends BaseManager<BtConnectEntity> {
    private static final String TAG = "Bt_ConnectManager";
    /**
     * Counted from the moment the connect timer is subscribed, so it includes any start delay; a
     * queued reconnect with its 200 ms wait leaves 9800 ms for the link itself.
     */
    private static final int MS_CONNECT_TIMEOUT = 10000;
    private static final int MSG_CONNECT_TIMEOUT = 100;
    private final Context mContext;

    /**
     * Set only by a CONNECTED callback, and cleared by a DISCONNECTED callback or at the start of
     * disconnect().
     */
    @Nullable
    private BluetoothLeDevice mCurDevice;
    /**
     * Device waiting for the old link to drop; cleared when a link comes up or an attempt FAILS.
     */
    @Nullable
    private BluetoothLeDevice mNextDevice;
    private static volatile BtConnectManager sInstance;
    /**
     * Pending scheduled connect or disconnect work; each new request disposes it, so only the
     * latest request runs.
     */
    private Disposable mDisposable;
    /**
     * Pause between the old link's DISCONNECTED callback and connecting the queued device.
     */
    private static final int MS_DELAY_TO_CONNECT = 200;

    // 设备的来源，from user表示来自于用户触发的连接操作，否则来自于蓝牙ip/did同步以及自动连接，用于触发一些UI展示逻辑。
    private boolean mFromUser = false;

    /**
     * One shared instance, updated and posted again for every display result.
     */
    private final BtDeviceInfo mBtDeviceInfo = new BtDeviceInfo();

    /**
     * Only the application context is kept, so the singleton does not hold on to an activity; both
     * LE callbacks are registered once, here.
     */
    private BtConnectManager(Context context) {
        mContext = context.getApplicationContext();
        ConnectionLeManager.getInstance().addLeDeviceCallback(mLeConnectCallback);
        ConnectionLeManager.getInstance().addLeDataReceivedCallback(mLeDataReceivedCallback);
    }

    /**
     * Double-checked locking on the volatile sInstance; the context matters only on the first
     * call.
     */
    public static BtConnectManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BtConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new BtConnectManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Records the request source and stops BtDiscoveryManager discovery, then connects with no
     * delay.
     */
    public void connect(BluetoothLeDevice device, boolean fromUser) {
        mFromUser = fromUser;
        BtDiscoveryManager.getInstance(mContext).stopDiscovery();
        connect(device, 0);
    }

    /**
     * With zero delay the request is dropped while the link is busy (state neither 0 nor 3). The
     * delayed form, used only for the queued device, skips that check. The timeout message is
     * queued on subscription, and innerConnect runs on the io scheduler after the delay.
     */
    private void connect(@NonNull BluetoothLeDevice device, long delayToConnect) {
        if (delayToConnect <= 0 && isConnectBusy()) {
            HLogger.tag(TAG).d("connection is busy");
            return;
        }
        if (delayToConnect <= 0 && isConnectBusy()) {
            HLogger.tag(TAG).d("connection is busy");
            return;
        }
        // Cancels an earlier scheduled request so it cannot run after this one.
        RxUtil.dispose(mDisposable);
        mDisposable = Observable.timer(delayToConnect, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, MS_CONNECT_TIMEOUT))
                .subscribe(aLong -> innerConnect(device));
    }

    /**
     * Clears mCurDevice at once. Then, on the io scheduler, it either asks ConnectionLeManager to
     * disconnect or, if the link is already down, emits DISCONNECTED itself. That way listeners
     * still left on CONNECTED are updated.
     */
    public void disconnect(boolean fromUser) {
        mFromUser = fromUser;
        // 避免一些走不到逻辑出现的问题。
        this.mCurDevice = null;
        RxUtil.dispose(mDisposable);
        mDisposable = Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(aLong -> {
                    if (ConnectionLeManager.getInstance().isDisconnected()) {
                        // 没有触发断连的回调，在这里再次处理一下，但是仅当state是CONNECTED的时候再派发过去。
                        if (mValue.getState() == BtConnectState.CONNECTED) {
                            // 0 is the disconnected state in the state table used by innerConnect.
                            mValue.getDevice().setConnectionState(0);
                            notifyConnect(BtConnectState.DISCONNECTED, mValue.getDevice());
                        }
                    } else {
                        ConnectionLeManager.getInstance().disconnect();
                    }
                });
    }

    /**
     * Removes the saved Wi-Fi record for the device id of the published state, not the parameter,
     * and disconnects Wi-Fi. It then removes the parameter's saved traditional address and
     * disconnects Bluetooth.
     */
    public void ignore(BluetoothLeDevice mCurDevice, boolean fromUser) {
        BluetoothLeDevice stateDevice = mValue.getDevice();
        String did = stateDevice != null ? stateDevice.getDeviceId() : null;
        HLogger.tag(TAG).d("bt ignore, did = %s", did);
        WifiDataUtil.getInstance().removeConnectDevice(mContext, did);
        WifiConnectManager.getInstance(mContext).disconnect(fromUser);
        BtDataUtil.getInstance().removeConnectDevice(mContext, mCurDevice.getTraditionalAddress());
        disconnect(fromUser);
    }

    // 连接状态：0 断开，3 已连接，其余为忙碌中
    private void innerConnect(@NonNull BluetoothLeDevice device) {
        HLogger.tag(TAG).d("bt innerConnect = %s", device);
        int status = ConnectionLeManager.getInstance().getConnectionState();
        switch (status) {
            case 3:
                if (this.mCurDevice != null && TextUtils.equals(this.mCurDevice.getLeAddress(), device.getLeAddress())) {
                    mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                    HLogger.tag(TAG).d("The device is connected, we need do nothing!!");
                    return;
                } else {
                    // 需要在onDisconnected的时候再次连接目标设备。
                    HLogger.tag(TAG).d("connect new : " + device + ", disconnect old: " + this.mCurDevice);
                    mNextDevice = device;
                    ConnectionLeManager.getInstance().disconnect();
                }
                break;
            case 0:
                stopScan();
                ConnectionLeManager.getInstance().connect(device);
                break;
        }
    }


    public void stopScan() {
        DiscoveryLeManager.getInstance().stopDiscovery();
    }

    /**
     * Busy means connecting or disconnecting, that is any state other than 0 or 3.
     */
    public boolean isConnectBusy() {
        int status = ConnectionLeManager.getInstance().getConnectionState();
        return status != 3
                && status != 0;
    }

    public boolean isConnected() {
        return ConnectionLeManager.getInstance().isConnected();
    }

    /**
     * True only when the link is up and mCurDevice has a non-empty traditional address equal to
     * address; a null or empty address never matches.
     */
    public boolean isConnected(String address) {
        boolean result = isConnected() && mCurDevice != null && !TextUtils.isEmpty(mCurDevice.getTraditionalAddress()) && TextUtils.equals(mCurDevice.getTraditionalAddress(), address);
        HLogger.tag(TAG).d("isConnected: address = " + address + ", result = " + result);
        return result;
    }

    public BluetoothLeDevice getConnectedDevice() {
        return this.mCurDevice;
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                HLogger.tag(TAG).d("connect timeout, so close connection");
                ConnectionLeManager.getInstance().closeConnect();
            }
        }
    };

    /**
     * Handles data pushed over the LE link; the remaining events keep the no-op bodies of the base
     * class.
     */
    private final SimpleLeDataReceivedCallback mLeDataReceivedCallback = new SimpleLeDataReceivedCallback() {

        @Override
        public void onDeviceDisplayResult(int width, int height, int densityDpi) {
            HLogger.tag(TAG).d("onDeviceDisplayResult, width = " + width + ", height = " + height + ", density = " + densityDpi);
            mBtDeviceInfo.setScreenSize(width, height);
            mBtDeviceInfo.setDensity(densityDpi);
            // A plain post, not sticky, so only subscribers registered at this moment receive it.
            EventBus.getDefault().post(mBtDeviceInfo);
        }

        // type：1 为ip，2 为did
        @Override
        public void onExpandValue(int type, String value) {
            HLogger.tag(TAG).d("bt onExpandValue get type: %s, value: %s", type, value);
            // Whichever of IP or device id arrives second starts Wi-Fi. Example: the id arrives
            // while the IP is empty, so nothing happens; the IP arrives next, and a Wi-Fi connect
            // starts with name, IP and id.
            switch (type) {
                case BtConstants.EXTRA_EXPAND_IP:
                    if (mCurDevice != null) {
                        mValue.getDevice().setIpAddress(value);
                        mCurDevice.setIpAddress(value);
                        HLogger.tag(TAG).d("bt get ip: %s", value);
                    }
                    if (needAutoConnectWifiDevice()) {
                        // 获取ip之后就开始触发wifi连接
                        WifiDeviceEntity entity = new WifiDeviceEntity();
                        entity.setName(mCurDevice.getName());
                        entity.setIp(mCurDevice.getIpAddress());
                        entity.setDeviceId(mCurDevice.getDeviceId());
                        WifiConnectManager.getInstance(mContext).connect(entity, mFromUser);
                    }
                    break;
                case BtConstants.EXTRA_EXPAND_DEVICE_ID:
                    if (mCurDevice != null) {
                        mValue.getDevice().setDeviceId(value);
                        mCurDevice.setDeviceId(value);
                        HLogger.tag(TAG).d("bt get did: %s", value);
                    }
                    if (needAutoConnectWifiDevice()) {
                        WifiDeviceEntity entity = new WifiDeviceEntity();
                        entity.setName(mCurDevice.getName());
                        entity.setIp(mCurDevice.getIpAddress());
                        entity.setDeviceId(mCurDevice.getDeviceId());
                        WifiConnectManager.getInstance(mContext).connect(entity, mFromUser);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRemoteBtNameChanged(String value) {
            if (mCurDevice != null) {
                mCurDevice.setName(value);
            }
        }
    };

    /**
     * Also false when Wi-Fi already reports a connection to this device id, so repeated values do
     * not restart it.
     */
    private boolean needAutoConnectWifiDevice() {
        boolean result = mCurDevice != null && !TextUtils.isEmpty(mCurDevice.getDeviceId())
                && !TextUtils.isEmpty(mCurDevice.getIpAddress())
                && !WifiConnectManager.getInstance(mContext).isConnected(mCurDevice.getDeviceId());
        HLogger.tag(TAG).d("needAutoConnectWifiDevice: mCurDevice = " + mCurDevice + ", result = " + result);
        return result;
    }

    /**
     * Only connection state changes are acted on; scan, audio and data-sent events are ignored or
     * just logged.
     */
    private final BtConstants.OnLeDeviceCallback mLeConnectCallback = new BtConstants.OnLeDeviceCallback() {

        @Override
        public void onLeDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
        }

        // newState：0 断开，1 连接中，2 断开中，3 已连接
        @Override
        public void onDeviceConnectionStateChanged(String leAddress, int oldState, int newState, int errorCode) {
            HLogger.tag(TAG).d(this + "onDeviceConnectionStateChanged: leAddress = " + leAddress + ", newState = " + newState + ", status = " + errorCode);
            // The device object is looked up by LE address in BtDiscoveryManager's map, and its
            // state is updated there.
            BluetoothLeDevice device = BtDiscoveryManager.getInstance(mContext).getLeDeviceMap().get(leAddress);
            // For an address not in the map, a live link is closed, or, if it is already down, a
            // disconnect with no device is published.
            if (device == null) {
                HLogger.tag(TAG).d("cannot find device in map: %s, so clone connection", leAddress);
                mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                if (newState != BtConstants.LE_STATE_DISCONNECTED) {
                    ConnectionLeManager.getInstance().closeConnect();
                } else {
                    notifyConnect(getErrorState(oldState, newState), null);
                }
                return;
            }
            device.setConnectionState(newState);
            switch (newState) {
                case BtConstants.LE_STATE_DISCONNECTING:
                    notifyConnect(BtConnectState.DISCONNECTING, device);
                    break;
                case BtConstants.LE_STATE_DISCONNECTED:
                    // 无论何种原因断连都需要移除连接超时的消息
                    mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                    mCurDevice = null;
                    BtConnectState connectState = getErrorState(oldState, newState);
                    // A drop straight from connecting is a failed attempt, so the queued device
                    // and user flag are discarded and no reconnect follows. Example: old 1 to new
                    // 0 gives FAILED; old 3 to new 0 gives DISCONNECTED.
                    if (connectState == BtConnectState.FAILED) {
                        device.setConnectionState(newState);
                        notifyConnect(BtConnectState.FAILED, device);
                        mNextDevice = null;
                        mFromUser = false;
                        return;
                    } else {
                        notifyConnect(BtConnectState.DISCONNECTED, device);
                    }
                    // 断连后若有待连接的其他设备，延迟连接它。
                    if (mNextDevice != null && !TextUtils.equals(mNextDevice.getLeAddress(), device.getLeAddress())) {
                        HLogger.tag(TAG).d("disconnected and delay to connect: %s", mNextDevice);
                        connect(mNextDevice, MS_DELAY_TO_CONNECT);
                    } else {
                        // No follow-up connect, so the user flag ends with this disconnect.
                        mFromUser = false;
                    }
                    break;
                case BtConstants.LE_STATE_CONNECTING:
                    notifyConnect(BtConnectState.CONNECTING, device);
                    break;
                case BtConstants.LE_STATE_CONNECTED:
                    // 连接成功后需要移除连接超时的消息
                    mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                    mNextDevice = null;
                    // Set before notifyConnect, so the id and IP values requested there find
                    // mCurDevice non-null in onExpandValue.
                    mCurDevice = device;
                    // Saves the traditional address, the same key that ignore removes.
                    BtDataUtil.getInstance().saveConnectDevice(mContext, mCurDevice.getTraditionalAddress());
                    EventManager.getInstance().readInfo(BtConstants.TYPE_SCREEN, 0);
                    notifyConnect(BtConnectState.CONNECTED, device);
                    // Reset only after notifyConnect has copied the flag into mValue.
                    mFromUser = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLeScanStarted() {

        }

        @Override
        public void onLeScanStopped(boolean b) {
        }

        @Override
        public void onAudioFuncEnabled(String s, boolean b) {
            HLogger.tag(TAG).d("onAudioFuncEnabled: %s", b);
        }

        @Override
        public void onDataSentCallback(boolean success, Bundle bundle) {
        }

        // 仅当state为1且已断开时视为连接失败
        private BtConnectState getErrorState(int oldState, int newState) {
            switch (oldState) {
                case BtConstants.LE_STATE_DISCONNECTED:
                    if (newState == BtConstants.LE_STATE_DISCONNECTED) {
                        return BtConnectState.DISCONNECTED;
                    } else {
                        return BtConnectState.DISCONNECTED;
                    }
                case BtConstants.LE_STATE_DISCONNECTING:
                case BtConstants.LE_STATE_CONNECTED:
                default:
                    return BtConnectState.DISCONNECTED;
                case BtConstants.LE_STATE_CONNECTING:
                    if (newState == BtConstants.LE_STATE_DISCONNECTED) {
                        return BtConnectState.FAILED;
                    } else {
                        return BtConnectState.DISCONNECTED;
                    }
            }
        }

    };

    @Override
    protected BtConnectEntity lazyValue() {
        if (mValue == null) {
            mValue = new BtConnectEntity(BtConnectState.DISCONNECTED);
        }
        return mValue;
    }

    /**
     * Updates the shared entity, then notifies BaseManager listeners, BtStateManager and EventBus;
     * the new BtConnectEvent wraps the same entity. On CONNECTED it also requests the device id
     * and IP.
     */
    private void notifyConnect(BtConnectState state, BluetoothLeDevice bluetoothLeDevice) {
        mValue.setState(state);
        mValue.setDevice(bluetoothLeDevice);
        mValue.setFromUser(mFromUser);
        onNotifyAll();
        BtStateManager.getInstance().notifyConnect(mValue);
        // Sticky, so a subscriber registered later still receives the last state.
        EventBus.getDefault().postSticky(new BtConnectEvent(mValue));
        if (mValue.getState() == BtConnectState.CONNECTED) {
            HLogger.tag(TAG).d("bt connected to get did and ip");
            EventManager.getInstance().getDeviceID();
            EventManager.getInstance().getIPAddress();
        }
    }

    public BtDeviceInfo getBtDeviceInfo() {
        return mBtDeviceInfo;
    }
}
