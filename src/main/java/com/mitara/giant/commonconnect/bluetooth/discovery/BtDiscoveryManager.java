/*
 * Tracks one Bluetooth LE scan at a time and publishes its progress. startDiscovery registers a
 * kit callback and starts a timed scan. The callback empties the device maps on scan start, adds
 * each found device, and unregisters itself when the scan stops. Every event updates one shared
 * entity, which goes both to this manager's observers and to BtStateManager. The currently
 * connected device is kept in the maps across scans, so it stays in the published list.
 */
package com.mitara.giant.commonconnect.bluetooth.discovery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.bluetoothkit.BtConstants;
import com.mitara.bluetoothkit.DiscoveryLeManager;
import com.mitara.giant.commonconnect.base.BaseManager;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.commonconnect.bluetooth.state.BtStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BtDiscoveryManager extends BaseManager<BtDiscoveryEntity> {
    /**
     * Scan length in milliseconds passed to the kit's startDiscovery; 6 * 1000 is six seconds.
     */
    private static final int MS_DISCOVERY_DURATION = 6 * 1000;
    private static final String TAG = "Bt_DiscoveryManager";
    // Connection state value the bluetooth kit reports for a connected device
    private static final int STATE_CONNECTED = 3;
    private static volatile BtDiscoveryManager sInstance;
    /**
     * Found devices keyed by LE address; addDevice and clearDevices keep it in step with
     * mTradDeviceMap. Both maps are concurrent, so readers can iterate while callbacks write.
     */
    private final Map<String, BluetoothLeDevice> mLeDeviceMap = new ConcurrentHashMap<>();
    /**
     * Same devices keyed by traditional address; getDevices reads this map, so the published list
     * holds at most one device per traditional address.
     */
    private final Map<String, BluetoothLeDevice> mTradDeviceMap = new ConcurrentHashMap<>();
    private final Context mContext;
    /**
     * Kit callback that startDiscovery registers and that unregisters itself when the scan stops;
     * only the three scan events do anything.
     */
    private final BtConstants.OnLeDeviceCallback mDiscoveryCallback = new BtConstants.OnLeDeviceCallback() {

        @Override
        public void onAudioFuncEnabled(String address, boolean res) {
            // Intentionally empty
        }

        @Override
        public void onLeScanStarted() {
            // Clears before notifying, so the START event carries only the connected device, if
            // there is one, and nothing from an earlier scan.
            clearDevices();
            notifyDiscoveryStart();
        }

        @Override
        public void onLeDeviceFound(BluetoothLeDevice device) {
            HLogger.tag(TAG).d("onLeDeviceFound = %s", device.toString());
            addDevice(device);
            // Each found device republishes the whole list, not just the new device.
            notifyDiscoveryResult();
        }

        @Override
        public void onLeScanStopped(boolean res) {
            // Unregisters so no late callbacks reach this manager between scans; the next
            // startDiscovery registers again.
            DiscoveryLeManager.getInstance().unregisterCallback();
            notifyDiscoveryStop();
        }

        @Override
        public void onDataSentCallback(boolean res, Bundle data) {
            // Intentionally empty
        }

        @Override
        public void onDeviceConnectionStateChanged(String address, int prevState, int newState, int reason) {
            // Intentionally empty
        }

    };

    public static BtDiscoveryManager getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (BtConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new BtDiscoveryManager(context);
                }
            }
        }
        return sInstance;
    }


    private BtDiscoveryManager(Context context) {
        // Keeps the application context so the singleton holds no shorter-lived context.
        mContext = context.getApplicationContext();
    }

    public void startDiscovery() {
        // Registered before the scan starts so onLeScanStarted is not missed.
        DiscoveryLeManager.getInstance().registerCallback(mDiscoveryCallback);
        DiscoveryLeManager.getInstance().startDiscovery(MS_DISCOVERY_DURATION);
    }

    public void stopDiscovery() {
        DiscoveryLeManager.getInstance().stopDiscovery();
    }

    /**
     * Stores a device under both of its addresses. If it matches the connected device by
     * traditional address and that device is STATE_CONNECTED, it is marked connected and the
     * earlier entry for that address is dropped from the LE map, whose key may differ. Example:
     * the seeded entry is LE A, trad T, and the scan finds LE B, trad T; A is removed, and both B
     * and T now map to the new object.
     */
    public void addDevice(BluetoothLeDevice device) {
        if (device == null) {
            return;
        }

        BluetoothLeDevice connectedDevice = BtConnectManager.getInstance(mContext).getConnectedDevice();
        if (null != connectedDevice && connectedDevice.getConnectionState() == STATE_CONNECTED && TextUtils.equals(device.getTraditionalAddress(), connectedDevice.getTraditionalAddress())) {
            device.setConnectionState(STATE_CONNECTED);
            BluetoothLeDevice oldDevice = mTradDeviceMap.get(device.getTraditionalAddress());
            if (oldDevice != null) {
                mLeDeviceMap.remove(oldDevice.getLeAddress());
            }
        }
        mLeDeviceMap.put(device.getLeAddress(), device);
        mTradDeviceMap.put(device.getTraditionalAddress(), device);
    }

    /**
     * Runs at each scan start, then adds the connected device back so it stays listed even if the
     * scan never reports it.
     */
    public void clearDevices() {
        mLeDeviceMap.clear();
        mTradDeviceMap.clear();

        BluetoothLeDevice connectedDevice = BtConnectManager.getInstance(mContext).getConnectedDevice();
        if (null != connectedDevice && connectedDevice.getConnectionState() == STATE_CONNECTED) {
            mLeDeviceMap.put(connectedDevice.getLeAddress(), connectedDevice);
            mTradDeviceMap.put(connectedDevice.getTraditionalAddress(), connectedDevice);
        }
    }

    /**
     * Returns a copy, so callers can keep it across later scan updates.
     */
    public List<BluetoothLeDevice> getDevices() {
        return new ArrayList<>(mTradDeviceMap.values());
    }

    /**
     * Returns the live map, not a copy; changes made through it show up in later updates.
     */
    public Map<String, BluetoothLeDevice> getLeDeviceMap() {
        return mLeDeviceMap;
    }

    public Map<String, BluetoothLeDevice> getTradDeviceMap() {
        return mTradDeviceMap;
    }

    /**
     * Creates the shared entity on first use; each notify method writes into this same object and
     * publishes it again.
     */
    @Override
    protected BtDiscoveryEntity lazyValue() {
        if (mValue == null) {
            mValue = new BtDiscoveryEntity();
        }
        return mValue;
    }

    private void notifyDiscoveryStart() {
        mValue.setState(BtDiscoveryState.START);
        mValue.setDevices(getDevices());
        // Notifies this manager's own observers first, then passes the same entity to
        // BtStateManager.
        onNotifyAll();
        BtStateManager.getInstance().notifyDiscovery(mValue);
    }

    private void notifyDiscoveryResult() {
        mValue.setState(BtDiscoveryState.RESULT);
        mValue.setDevices(getDevices());
        onNotifyAll();
        BtStateManager.getInstance().notifyDiscovery(mValue);
    }

    private void notifyDiscoveryStop() {
        // STOP leaves the device list from the last START or RESULT in place.
        mValue.setState(BtDiscoveryState.STOP);
        onNotifyAll();
        BtStateManager.getInstance().notifyDiscovery(mValue);
    }

    public BtDiscoveryState getState() {
        return getValue().getState();
    }
}
