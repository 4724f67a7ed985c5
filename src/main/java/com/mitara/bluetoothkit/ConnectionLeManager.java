/*
 * Connects app code to a bound BluetoothLeService and fans the service's GATT events out to
 * listeners. bindLeService starts a bind. The ServiceConnection then stores the service,
 * initializes Bluetooth and sets the singleton as its LocalGattCallback. Connect, write and read
 * calls go to that service, and each returns false or does nothing while none is bound.
 * Connection, audio and send-result events go to every OnLeDeviceCallback in a list locked on
 * itself. MTU and write results go to one GattTransferCallback, and changed characteristics go to
 * the shared DataDecoder.
 */
package com.mitara.bluetoothkit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;
import com.mitara.utils.Utils;

import java.util.ArrayList;

public class ConnectionLeManager implements BtConstants.LocalGattCallback {
    public static final String TAG = "ConnectionLeManager";
    /**
     * The field is volatile so that the double-checked locking in getInstance never gives another
     * thread a partly constructed instance.
     */
    public static volatile ConnectionLeManager sInstance;
    public BluetoothLeService leService;
    /**
     * Guarded by synchronizing on the list itself; the lock is reentrant, so a listener that adds
     * or removes itself during a dispatch would make the for-each throw
     * ConcurrentModificationException.
     */
    public ArrayList<BtConstants.OnLeDeviceCallback> deviceCallbacks;
    public DataDecoder dataDecoder;

    public ConnectionLeManager() {
        deviceCallbacks = new ArrayList<>();
        dataDecoder = DataDecoder.getInstance();
    }

    public static ConnectionLeManager getInstance() {
        if (sInstance == null) {
            synchronized (ConnectionLeManager.class) {
                if (sInstance == null) {
                    sInstance = new ConnectionLeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true at once if a service is already held. Otherwise it returns only whether binding
     * started: leService is filled in later by onServiceConnected, so calls made right after a
     * true result can still see no service.
     */
    public boolean bindLeService(Context context) {
        Utils.checkNotNull(context);
        if (leService != null) {
            LogUtils.e(TAG, "Ble service had been bind already..");
            return true;
        }
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        return context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the service callback before dropping the reference so no more events reach this
     * manager; unbindService throws IllegalArgumentException when nothing is bound, which is
     * caught and logged.
     */
    public void unbindLeService(Context context) {
        Utils.checkNotNull(context);
        if (leService != null) {
            leService.clearCallback();
            leService = null;
        } else {
            LogUtils.e(TAG, "Ble service is null..");
        }
        try {
            context.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "Ble service is not bound..");
        }
    }

    /**
     * Connects only from the disconnected state. The leService check is still needed, because
     * getConnectionState also reports DISCONNECTED when no service is bound.
     */
    public boolean connect(BluetoothLeDevice leDevice) {
        if (leDevice != null && getConnectionState() == BtConstants.LE_STATE_DISCONNECTED && leService != null) {
            return leService.connect(leDevice.getLeAddress(), leDevice.getTraditionalAddress());
        }
        return false;
    }

    /**
     * Acts only in the CONNECTED state; an attempt still in LE_STATE_CONNECTING is not stopped
     * here, and closeConnect handles that case.
     */
    public void disconnect() {
        if (!isConnected()) {
            return;
        }
        if (leService != null) {
            leService.disconnect();
        }
    }

    /**
     * add device callback
     */
    public void addLeDeviceCallback(BtConstants.OnLeDeviceCallback callback) {
        if (callback == null || deviceCallbacks == null) {
            LogUtils.e(TAG, "addLeDeviceCallback Failed, callback or deviceCallbacks is null");
            return;
        }
        synchronized (deviceCallbacks) {
            // The contains check keeps one callback from being registered twice and receiving each
            // event twice.
            if (!deviceCallbacks.contains(callback))
                deviceCallbacks.add(callback);
        }
    }

    public void removeLeDeviceCallback(BtConstants.OnLeDeviceCallback callback) {
        if (callback == null || deviceCallbacks == null) {
            return;
        }
        synchronized (deviceCallbacks) {
            deviceCallbacks.remove(callback);
        }
    }

    /**
     * This is a single slot, so registering a second callback replaces the first; MTU and write
     * results are dropped while it is null.
     */
    public BtConstants.GattTransferCallback transferCallback;
    public void registerLeTransferCallback(BtConstants.GattTransferCallback callback) {
        transferCallback = callback;
    }
    public void unregisterLeTransferCallback() {
        transferCallback = null;
    }

    public void addLeDataReceivedCallback(BtConstants.LeDataReceivedCallback receivedCallback) {
        dataDecoder.addLeDataReceivedCallback(receivedCallback);
    }

    public void removeLeDataReceivedCallback(BtConstants.LeDataReceivedCallback receivedCallback) {
        dataDecoder.removeLeDataReceivedCallback(receivedCallback);
    }

    public boolean isDisconnected() {
        return getConnectionState() == BtConstants.LE_STATE_DISCONNECTED;
    }

    public boolean isConnected() {
        return getConnectionState() == BtConstants.LE_STATE_CONNECTED;
    }

    /**
     * With no bound service the state is 0 (LE_STATE_DISCONNECTED), so isConnected is false and
     * isDisconnected is true.
     */
    public int getConnectionState() {
        return leService == null? BtConstants.LE_STATE_DISCONNECTED : leService.getConnectionState();
    }

    public boolean writeCharacteristic(int type, int writeType, byte[] data) {
        if (leService == null) {
            LogUtils.transferI(TAG, "leService is null, write failed");
            return false;
        }
        // The argument order changes here: (type, writeType, data) is passed to the service as
        // (type, data, writeType).
        return leService.writeCharacteristic(type, data, writeType);
    }

    public boolean readCharacteristic(int type) {
        if (leService == null) {
            LogUtils.transferI(TAG, "leService is null ,read failed");
            return false;
        }
        return leService.readCharacteristicById(type);
    }

    /**
     * callback from BluetoothService
     */
    @Override
    public void onConnectionStateChanged(String address, int oldState, int newState, int status) {
        if (deviceCallbacks == null) {
            LogUtils.connectI(TAG, "Connection state changed, but no one listening");
            return;
        }
        LogUtils.connectI(TAG, "Connection state changed, newState" + ConvertUtils.describeConnectionState(newState));
        // Dispatch runs on the calling thread while holding the list lock, so a slow listener
        // delays add and remove calls on other threads; null entries are skipped.
        synchronized (deviceCallbacks) {
            for (BtConstants.OnLeDeviceCallback callback : deviceCallbacks) {
                if (callback != null) {
                    LogUtils.connectI(TAG, "Dispatch device< " + address + "> connection state changed, newState"
                            + ConvertUtils.describeConnectionState(newState));
                    callback.onDeviceConnectionStateChanged(address, oldState, newState, status);
                }
            }
        }
    }

    @Override
    public void onMtuChanged(int mtu, int status) {
        if (transferCallback != null) {
            transferCallback.onMtuChanged(mtu, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // A null characteristic is ignored; a non-null one goes to DataDecoder, which holds the
        // listeners added through addLeDataReceivedCallback.
        if (characteristic != null) {
            LogUtils.d(TAG, "Received characteristic <" + characteristic.getUuid() + " >changed..");
            dataDecoder.parseCharacteristicData(characteristic);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (transferCallback != null) {
            transferCallback.onCharacteristicWrite(characteristic, status);
        }
    }

    /**
     * Service connection
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Assumes the binder is a BluetoothLeService.BluetoothBinder. The callback is still
            // set when initBluetooth fails, and that failure is only logged.
            leService = ((BluetoothLeService.BluetoothBinder) service).getService();
            if (!leService.initBluetooth()) {
                LogUtils.e(TAG, "Unable to initialize Bluetooth");
            }
            // Passes the shared sInstance rather than the enclosing object, so binding has to go
            // through an instance obtained from getInstance for events to arrive.
            leService.setCallback(sInstance);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After an unexpected loss of the service, getConnectionState reports disconnected,
            // but no listener is told here.
            leService = null;
        }
    };

    /**
     * interrupt the started connecting
     */
    public void closeConnect() {
        // Stops an attempt that is still connecting, which disconnect does not handle.
        if (leService != null) {
            leService.cancelConnecting();
        }
    }

    @Override
    public void onAudioFuncEnabled(BluetoothDevice device, boolean enabled) {
        if (deviceCallbacks == null) {
            LogUtils.connectI(TAG, "onAudioFuncEnabled, but no one listening");
            return;
        }
        LogUtils.connectI(TAG, "onAudioFuncEnabled : " + enabled);
        synchronized (deviceCallbacks) {
            for (BtConstants.OnLeDeviceCallback callback : deviceCallbacks) {
                if (callback != null) {
                    // Converts the BluetoothDevice to its address string, the form
                    // OnLeDeviceCallback expects.
                    callback.onAudioFuncEnabled(device.getAddress(), enabled);
                }
            }
        }
    }

    @Override
    public void onDataSentCallback(boolean success, Bundle bundle) {
        if (deviceCallbacks == null) {
            LogUtils.connectI(TAG, "onDataSentCallback, but no one listening");
            return;
        }
        LogUtils.connectI(TAG, "onDataSentCallback : state = " + success);
        synchronized (deviceCallbacks) {
            for (BtConstants.OnLeDeviceCallback callback : deviceCallbacks) {
                if (callback != null) {
                    // The Bundle is passed to every listener unchanged, so all of them share the
                    // same object.
                    callback.onDataSentCallback(success, bundle);
                }
            }
        }
    }
}
