/*
 * Runs a bound Android service that owns one BLE GATT connection to a remote device and takes it
 * through connect, service discovery, authentication and MTU negotiation before data writes are
 * allowed. connect opens the GATT link. gattCallback then stores an encrypted session token in the
 * write session, discovers services, caches the known characteristics, enables their notifications
 * and starts authentication. An authorized result on the authentication characteristic requests a
 * high connection priority and a larger MTU, and onMtuChanged marks the link as connected. A
 * Handler holds one delayed message per phase (connect, discovery, authentication, disconnect)
 * that disconnects or reports a disconnect if the phase stalls, and the callback that completes a
 * phase removes its message; connectionState, gatt and the cached characteristics are shared
 * between the public methods and these callbacks.
 */
package com.mitara.bluetoothkit;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;
import com.mitara.utils.Utils;

import java.util.List;

public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Current GATT client; null before the first connect and after closeGatt, and most public
     * methods return early while it is null.
     */
    private BluetoothGatt gatt;
    /**
     * Write session singleton set up in onCreate; it receives the encrypted token once the link
     * comes up and runs the handshake when startAuthentication calls startAuth.
     */
    private LeWriteSession writeSession;

    // 0 = disconnected, 1 = connecting, 2 = disconnecting, 3 = connected with MTU changed
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Address from the last connect that opened a new client; a later connect to the same address
     * while gatt is still open reuses that client through gatt.connect() instead of creating one.
     * notifyConnectionStateChanged reports this address when no gatt is open.
     */
    private String lastConnectedAddress;
    /**
     * Single listener for state, data and write events; while it is null every notify path drops
     * its event.
     */
    private BtConstants.LocalGattCallback callback;
    /**
     * Token from the most recent connect call, encrypted with appKey when the link reaches
     * STATE_CONNECTED.
     */
    private String sessionToken;

    /**
     * Characteristics cached by initGattCharacteristics after discovery; each stays null if the
     * device does not expose it, or lacks the property checked for it, and the read and write
     * paths then return false for it.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic authCharacteristic;

    private BluetoothGattCharacteristic screenCharacteristic;
    private BluetoothGattCharacteristic volumeCharacteristic;
    private BluetoothGattCharacteristic inputCharacteristic;
    private BluetoothGattCharacteristic audioCharacteristic;
    private BluetoothGattCharacteristic expandCharacteristic;

    /**
     * Key passed with sessionToken to ConvertUtils.encryptString when the connection comes up.
     */
    private String appKey = "com.example";

    /**
     * Timeout handler: each phase posts one delayed message and the callback that ends the phase
     * removes it, so a message that gets handled means that phase stalled. Returning false hands
     * the message on to Handler's own handleMessage, which is not overridden here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 1001: // authentication timeout
                    LogUtils.d(TAG, "Authentication timeout...");
                    disconnect();
                    break;
                case 1000: // gatt connect timeout
                    LogUtils.e(TAG, "gattConnect timeout...");
                    disconnect();
                    // The disconnect() call above posts a 30 s disconnect timeout; it is removed
                    // because the disconnect is reported right away on the next line.
                    handler.removeMessages(1003);
                    notifyDisconnected();
                    break;
                case 1003: // gatt disconnect timeout
                    // Reports the disconnect even though no STATE_DISCONNECTED callback arrived,
                    // which also closes the gatt.
                    notifyDisconnected();
                    LogUtils.e(TAG, "gattDisconnect timeout...");
                    break;
                case 1002: // service discovery timeout
                    LogUtils.e(TAG, "gattDiscovery timeout...");
                    // A discovery timeout only starts a normal disconnect, whose own 30 s timeout
                    // covers a missing disconnect callback.
                    disconnect();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
                final int newState) {
            LogUtils.connectI(TAG, "connection state changed, newState->" + newState+"gatt status =" + status);
            // Any state change ends the connect phase, so the 35 s connect timeout is cleared
            // first.
            handler.removeMessages(1000);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The device is taken from the gatt field rather than from the callback's gatt
                // parameter.
                BluetoothDevice device = getConnectedDevice();
                Utils.checkNotNull(device);
                LogUtils.connectI(TAG, "connected device address <" + device.getAddress() + ">");
                // Stores the token, encrypted with appKey, in the write session before discovery
                // begins, so it is in place before authentication starts after discovery.
                writeSession.insertString(13, 2, 1,
                        ConvertUtils.encryptString(sessionToken, appKey));
                handler.removeMessages(1002);
                // Discovery must report within 10 s, or message 1002 disconnects.
                handler.sendEmptyMessageDelayed(1002, 10000L);
                BluetoothLeService.this.gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnect and authentication timeouts no longer apply once the link is down;
                // notifyConnectionStateChanged then records the state, passes the platform status
                // code on and closes the gatt.
                handler.removeMessages(1003);
                handler.removeMessages(1001);
                notifyConnectionStateChanged(connectionState, BluetoothProfile.STATE_DISCONNECTED,
                        status);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Clears the 10 s discovery timeout whatever the outcome.
            handler.removeMessages(1002);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Characteristics are cached first because startAuthentication returns early while
                // authCharacteristic is null.
                initGattCharacteristics();
                startAuthentication();
            } else {
                LogUtils.w(TAG, "onServicesDiscovered received: " + status);
                disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic, final int status) {
            LogUtils.d(TAG, "onCharacteristicRead...characteristic = " + characteristic.getUuid());

            // Successful reads are reported through onCharacteristicChanged, so the listener sees
            // reads and notifications the same way; failed reads are only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (callback != null) {
                    LogUtils.d(TAG, "onCharacteristicRead..character <" + characteristic + ">");
                    callback.onCharacteristicChanged(characteristic);
                }
            } else {
                LogUtils.e(TAG, "read character<" + characteristic.getUuid() + ">failed");
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic) {
            LogUtils.d(TAG, "onCharacteristicChanged..character <" + characteristic.getUuid().toString() + ">");
            // Notifications are split three ways: the authentication result, the remote state, and
            // all other characteristics, which go straight to the listener.
            if (characteristic.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_AUTHENTICATION)) {
                handler.removeMessages(1001);
                // Any authentication result ends the 5 s authentication timeout; byteArray2Int
                // turns the value into an int, where 1 means authorized, 2 refused and anything
                // else invalid.
                int value = ConvertUtils.byteArray2Int(characteristic.getValue());
                LogUtils.d(TAG, "onCharacteristicChanged...value = " + value);
                if (value == 1) { // authorized
                    // After authorization a high-priority connection and a 503-byte MTU are
                    // requested; the state becomes connected only when onMtuChanged arrives.
                    BluetoothLeService.this.gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    BluetoothLeService.this.gatt.requestMtu(503);

                    // Audio is reported as disabled here, then reported again from onMtuChanged
                    // according to whether the MTU request succeeded.
                    notifyAudioFuncEnabled(BluetoothLeService.this.gatt.getDevice(), false);
                    LogUtils.d(TAG, "Authentication success");
                } else {
                    if (value == 2) { // refused
                        LogUtils.e(TAG,
                                "Authentication failed, the reason is that ConnectionRequest was refused by server");
                    } else {
                        LogUtils.e(TAG,
                                "Authentication failed,the reason is that An invalid Authenticate Result("
                                        + value + ") was back from server");
                    }

                    // Both a refusal and an invalid result end the link through the normal
                    // disconnect path and its 30 s timeout.
                    disconnect();
                }
            } else if (characteristic.getUuid()
                    .equals(BtConstants.BLE_CHARACTERISTIC_REMOTE_STATE)) {
                byte[] data = characteristic.getValue();
                characteristic.getStringValue(0);
                // A null value is only logged; otherwise the first byte decides: 'N' starts a
                // disconnect and any other value is forwarded to the listener.
                if (data == null) {
                    LogUtils.e(TAG, "Notify Data is null, please check it");
                } else {
                    if (data[0] == 'N') {
                        LogUtils.e(TAG, "Remote state changed, we need to disconnect");
                        disconnect();
                    } else {
                        if (callback != null) {
                            LogUtils.d(TAG, "onCharacteristicChanged..character <" + characteristic + ">");
                            callback.onCharacteristicChanged(characteristic);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    LogUtils.d(TAG, "onCharacteristicChanged..character <" + characteristic + ">");
                    callback.onCharacteristicChanged(characteristic);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogUtils.d(TAG, "onCharacteristicWrite..status" + status + ", character <"+ characteristic.getUuid() + ">");
            // Write results go to the listener whether or not they succeeded.
            if (callback != null) {
                callback.onCharacteristicWrite(characteristic, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogUtils.d(TAG, "Mtu Changed To->" + mtu);
            // 3 = connected with MTU changed
            notifyConnectionStateChanged(connectionState, BtConstants.LE_STATE_CONNECTED, 0);

            // Audio is enabled only when the MTU request succeeded, while the state above is set
            // to connected either way.
            notifyAudioFuncEnabled(gatt.getDevice(), status == BluetoothGatt.GATT_SUCCESS);
            if (callback != null) {
                // Passes the usable payload per write, the MTU minus the 3-byte ATT header: an MTU
                // of 503 gives 500.
                callback.onMtuChanged(mtu - 3, status);
            }
        }
    };


    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setCallback(BtConstants.LocalGattCallback callback) {
        this.callback = callback;
    }

    /**
     * After this every event is dropped until setCallback is called again.
     */
    public void clearCallback() {
        callback = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The write session is obtained and initialised once per service creation, before any
        // connect can run.
        writeSession = LeWriteSession.getInstance();
        writeSession.initWriteSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending timeout messages so none fire after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the device of the open gatt, or null when none is open, for example after closeGatt.
     */
    public BluetoothDevice getConnectedDevice() {
        if (gatt == null) {
            return null;
        }
        return gatt.getDevice();
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Walks every discovered characteristic of every service and keeps those whose UUID matches a
     * known constant; data, command, authentication and screen must also have write, write, notify
     * and read respectively. If several services expose the same UUID, the last match wins.
     * Notifications are switched on through setCharacteristicNotification, which returns without
     * effect while the adapter or gatt is missing.
     */
    private void initGattCharacteristics() {
        List<BluetoothGattService> services = getServices();
        if (services == null) {
            LogUtils.e(TAG, "Gatt Services was null ,we could not init Gatt Characters");
            return;
        }
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic character : characteristics) {
                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_DATA)
                        && (character.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE)
                                != 0) {
                    dataCharacteristic = character;
                }

                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_COMMAND)
                        && (character.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE)
                                != 0) {
                    commandCharacteristic = character;
                    setCharacteristicNotification(commandCharacteristic, true);
                }

                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_AUTHENTICATION)
                        && (character.getProperties()
                                & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    authCharacteristic = character;
                    setCharacteristicNotification(authCharacteristic, true);
                }

                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_SCREEN)
                        && (character.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ)
                                != 0) {
                    screenCharacteristic = character;
                }

                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_VOLUME)) {
                    volumeCharacteristic = character;
                    setCharacteristicNotification(volumeCharacteristic, true);
                }

                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_INPUT)) {
                    inputCharacteristic = character;
                    setCharacteristicNotification(inputCharacteristic, true);
                }
                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_REMOTE_STATE)) {
                    // The remote state characteristic is not cached; only its notifications are
                    // enabled, and onCharacteristicChanged recognises it by UUID.
                    setCharacteristicNotification(character, true);
                }
                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_AUDIO)) {
                    audioCharacteristic = character;
                    setCharacteristicNotification(audioCharacteristic, true);
                    // The audio write properties are only logged; audio writes use no-response
                    // regardless.
                    boolean canWrite =
                            (character.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE)
                                    != 0;
                    boolean noResponse =
                            (character.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                                    != 0;
                    LogUtils.d(TAG,
                            "CanWrite, " + canWrite + ", " + "noResponse = " + noResponse);
                }
                if (character.getUuid().equals(BtConstants.BLE_CHARACTERISTIC_EXPAND)) {
                    expandCharacteristic = character;
                    setCharacteristicNotification(expandCharacteristic, true);
                }
            }
        }
    }

    /**
     * Opens the 5 s authentication window and hands the handshake to the write session; the result
     * comes back as a notification on the authentication characteristic. Without the adapter, gatt
     * or authentication characteristic it returns before arming the timer, so nothing ends the
     * link on its behalf.
     */
    private void startAuthentication() {
        if (bluetoothAdapter == null || gatt == null || authCharacteristic == null) {
            LogUtils.e(TAG, "BluetoothAdapter|mAuthCharacter|mBluetoothGatt not initialized");
            return;
        }
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 5000L);

        writeSession.startAuth();
        LogUtils.d(TAG, "Begin authenticate...");
    }

    /**
     * With no device the listener is not called at all.
     */
    private void notifyAudioFuncEnabled(BluetoothDevice device, boolean audioEnabled) {
        if (device == null) {
            LogUtils.connectI(TAG,
                    "Attention!!! Audio is changed, but remote device is null, the method was called incorrectly..");
            return;
        }

        LogUtils.d(TAG, "notifyAudioFuncEnabled -> " + audioEnabled);

        if (callback != null) {
            callback.onAudioFuncEnabled(device, audioEnabled);
        }
    }

    /**
     * Sets connectionState before calling the listener, so a listener that calls
     * getConnectionState sees the new value. The address passed on is the open gatt's device
     * address, or else lastConnectedAddress. On a disconnect the gatt is closed after the listener
     * returns, so getConnectedDevice returns null from then on.
     */
    private void notifyConnectionStateChanged(int prevState, int newState, int statusCode) {
        BluetoothDevice remoteDevice = getConnectedDevice();
        connectionState = newState;
        String lastConnectedAddress = this.lastConnectedAddress;
        if (remoteDevice == null) {
            LogUtils.connectI(TAG,
                    "Attention!!! State is changed, but remote device is null, the method was called incorrectly..");
        } else {
            lastConnectedAddress = remoteDevice.getAddress();
        }
        LogUtils.d(TAG,
                "notifyConnectionStateChanged, prevState--> " + ConvertUtils.describeConnectionState(prevState)
                        + ", newState-->" + ConvertUtils.describeConnectionState(newState));

        if (callback != null) {
            callback.onConnectionStateChanged(lastConnectedAddress, prevState, newState,
                    statusCode);
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            closeGatt();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to get this instance through BluetoothBinder.getService.
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Unbinding closes the gatt directly, so no disconnect state change is reported to the
        // listener.
        closeGatt();
        return super.onUnbind(intent);
    }

    public class BluetoothBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new BluetoothBinder();

    /**
     * Must succeed before connect, because connect, disconnect and the read and write methods all
     * return early while bluetoothAdapter is null. The manager is looked up once; the adapter is
     * fetched again on every call.
     */
    public boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtils.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Returns true when an attempt was started, not when the link is up; progress arrives through
     * the listener. A repeat connect to lastConnectedAddress with an open gatt reuses it without
     * arming a connect timeout. Any other case closes the old gatt, opens a new one with
     * autoConnect false over the LE transport and arms the 35 s connect timeout.
     */
    public boolean connect(final String address, final String token) {
        if (bluetoothAdapter == null || address == null || token == null) {
            LogUtils.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The token is stored before branching, so both the reuse path and the new-client path
        // encrypt this token when connected.
        this.sessionToken = token;
        // Previously connected device.  Try to reconnect.
        if (address.equals(lastConnectedAddress) && gatt != null) {
            LogUtils.d(TAG,
                    "Trying to use an existing mBluetoothGatt for connect device <" + address + ">");
            if (gatt.connect()) {
                notifyConnectionStateChanged(connectionState, BluetoothProfile.STATE_CONNECTING,
                        0);
                return true;
            }
            LogUtils.d(TAG, "gatt connect return false..");
            // gatt.connect() returning false is reported as a disconnect, which also closes the
            // reused gatt.
            notifyConnectionStateChanged(connectionState, BluetoothProfile.STATE_DISCONNECTED, 0);
            return false;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            LogUtils.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // The previous client is closed before the field is replaced by the new one.
        closeGatt();
        gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        LogUtils.d(TAG, "Trying to create a new connection. + " + device.getAddress()
                + ", mBluetoothGatt = " + gatt);
        lastConnectedAddress = address;
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 35000L);
        notifyConnectionStateChanged(connectionState, BluetoothProfile.STATE_CONNECTING, 0);
        return true;
    }

    /**
     * Reports a disconnect from the current state with status 0, which also closes the gatt.
     */
    public void notifyDisconnected() {
        notifyConnectionStateChanged(connectionState, BluetoothProfile.STATE_DISCONNECTED, 0);
    }

    /**
     * <p> disconnect to remote device, send a handling disconnect timeout message </p>.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || gatt == null) {
            LogUtils.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        LogUtils.d(TAG, "Trying to disconnect device,device =" + gatt.getDevice());
        // 2 = disconnecting
        connectionState = BtConstants.LE_STATE_DISCONNECTING;
        handler.removeMessages(1003);
        // If no STATE_DISCONNECTED callback arrives within 30 s, message 1003 reports the
        // disconnect anyway.
        handler.sendEmptyMessageDelayed(1003, 30000L);
        gatt.disconnect();
    }

    /**
     * cancel connecting
     */
    public void cancelConnecting() {
        // Acts only in the connecting state: the gatt is closed at once and the connect and
        // authentication timeouts are cleared. Because the gatt is closed before the notify call,
        // the reported address falls back to lastConnectedAddress; status 257 is passed to the
        // listener as it stands.
        if (connectionState != BluetoothProfile.STATE_CONNECTING) {
            LogUtils.d(TAG, "This method is only called during connecting!!");
            return;
        }
        closeGatt();
        handler.removeMessages(1000);
        handler.removeMessages(1001);
        notifyConnectionStateChanged(connectionState, BluetoothProfile.STATE_DISCONNECTED,
                257);
    }

    /**
     * Closing releases the client and nulling the field makes later calls see no connection; a
     * second call does nothing.
     */
    public void closeGatt() {
        if (gatt == null) {
            return;
        }
        gatt.close();
        gatt = null;
    }

    private boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || gatt == null || characteristic == null) {
            LogUtils.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        return gatt.readCharacteristic(characteristic);
    }

    /**
     * Only screen and volume can be read by id; the value arrives later through
     * onCharacteristicRead, which forwards it as onCharacteristicChanged. Other ids, or a
     * characteristic that was not cached, return false.
     */
    public boolean readCharacteristicById(int id) {
        if (bluetoothAdapter == null || gatt == null) {
            LogUtils.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        BluetoothGattCharacteristic character = null;
        switch (id) {
            case BtConstants.EXEC_SCREEN_CHARACTER: // screen
                character = screenCharacteristic;
                break;
            case BtConstants.EXEC_VOLUME_CHARACTER: // volume
                character = volumeCharacteristic;
                break;
            default:
                LogUtils.transferI(TAG, "the character" + ConvertUtils.describeCharacter(id)
                        + "is incorrect");
                return false;
        }
        return readCharacteristic(character);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
            boolean enabled) {
        if (bluetoothAdapter == null || gatt == null || characteristic == null) {
            LogUtils.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        gatt.setCharacteristicNotification(characteristic, enabled);
    }

    public List<BluetoothGattService> getServices() {
        if (gatt == null) {
            return null;
        }
        return gatt.getServices();
    }

    /**
     * Returns whether the platform accepted the write, while the outcome arrives later through
     * onCharacteristicWrite. A null values array throws, but an unknown id or an uncached
     * characteristic just returns false. onDataSentCallback fires whether or not the write was
     * accepted, for the ids buildCallbackBundle turns into a bundle.
     */
    public boolean writeCharacteristic(int characterUUid, byte[] values,int writeType) {
        boolean result = false;
        if (bluetoothAdapter == null || gatt == null) {
            LogUtils.e(TAG, "BluetoothAdapter|mDataCharacter|mBluetoothGatt not initialized");
            return result;
        }

        // only authentication may be written before the connection is complete (state 3)
        if (!(characterUUid == BtConstants.EXEC_AUTH_CHARACTER || connectionState == BtConstants.LE_STATE_CONNECTED)) {
            LogUtils.e(TAG, "BLE has not been connected");
            return result;
        }

        if (values == null) {
            throw new IllegalArgumentException("The value is illegal");
        }
        LogUtils.d(TAG, "writeCharacteristic " + ConvertUtils.describeCharacter(characterUUid));

        switch (characterUUid) {
            case BtConstants.EXEC_DATA_CHARACTER: // data
                if (dataCharacteristic != null) {
                    dataCharacteristic.setValue(values);

                    // setWriteType persists on the characteristic object, so WRITE_TYPE_DEFAULT is
                    // set again for any writeType other than no-response (callers pass 0 for a
                    // write with response).
                    if(writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE){
                        dataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        dataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }
                    result = gatt.writeCharacteristic(dataCharacteristic);
                }
                break;
            case BtConstants.EXEC_CMD_CHARACTER: // command
                if (commandCharacteristic != null) {
                    commandCharacteristic.setValue(values);

                    if(writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE){
                        commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }

                    result = gatt.writeCharacteristic(commandCharacteristic);
                }
                break;
            case BtConstants.EXEC_AUTH_CHARACTER: // authentication
                if (authCharacteristic != null) {
                    authCharacteristic.setValue(values);

                    if(writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE){
                        authCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        authCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }

                    result = gatt.writeCharacteristic(authCharacteristic);
                }
                break;
            case BtConstants.EXEC_VOLUME_CHARACTER: // volume
                if (volumeCharacteristic != null) {
                    volumeCharacteristic.setValue(values);

                    if(writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE){
                        volumeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        volumeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }

                    result = gatt.writeCharacteristic(volumeCharacteristic);
                }
                break;
            case BtConstants.EXEC_INPUT_TEXT_CHARACTER: // input
                if (inputCharacteristic != null) {
                    inputCharacteristic.setValue(values);

                    if(writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE){
                        inputCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        inputCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }

                    result = gatt.writeCharacteristic(inputCharacteristic);
                }
                break;
            case BtConstants.EXEC_INPUT_AUDIO_CHARACTER: // audio
                if (audioCharacteristic == null) {
                    LogUtils.d(TAG, "mAudioCharacter is null");
                }
                if (audioCharacteristic != null) {
                    audioCharacteristic.setValue(values);
                    LogUtils.d(TAG, "values.length =" + values.length);
                    // Audio writes use no-response whatever writeType was passed.
                    audioCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    result = gatt.writeCharacteristic(audioCharacteristic);
                }
                break;
            case BtConstants.EXEC_EXPAND_CHARACTER: // expand
                LogUtils.d(TAG, "EXEC_EXPAND_CHARACTER : " + values.length);
                if (expandCharacteristic != null) {
                    expandCharacteristic.setValue(values);

                    if(writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE){
                        expandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        expandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }

                    result = gatt.writeCharacteristic(expandCharacteristic);
                }
                break;
            default:
                LogUtils.d(TAG, "The character is unreachable");
                break;
        }

        // The bundle is built even when the write was not accepted, and result tells the listener
        // which case happened.
        Bundle data = buildCallbackBundle(characterUUid, values);
        if (data != null && callback != null) {
            callback.onDataSentCallback(result, data);
        }
        return result;
    }

    /**
     * Builds the data the listener gets for selected writes and returns null for every other id.
     * Command writes starting with 'E' carry event 5, the total length and three ints read by
     * byteArray2Int at offsets 1, 5 and 9 as action, key code and finger count; a 13-byte 'E'
     * write gives common_size 13. Command writes starting with any other byte return null, so no
     * callback is made for them.
     */
    private synchronized Bundle buildCallbackBundle(final int characterUUid,
            final byte[] values) {
        Bundle bundle = null;
        switch (characterUUid) {
            case BtConstants.EXEC_CMD_CHARACTER: // command
                if (values[0] == 'E') {
                    bundle = new Bundle();
                    int keyAction = ConvertUtils.byteArray2Int(values, 1);
                    int keyCode = ConvertUtils.byteArray2Int(values, 5);
                    int fingers = ConvertUtils.byteArray2Int(values, 9);
                    bundle.putInt("common_size", values.length);
                    bundle.putInt("key_event", 5);
                    bundle.putInt("key_key_action", keyAction);
                    bundle.putInt("key_key_keycode", keyCode);
                    bundle.putInt("common_int", fingers);
                }
                break;
            case BtConstants.EXEC_INPUT_AUDIO_CHARACTER: // audio
                bundle = new Bundle();
                // Only an audio write of exactly 5 bytes starting with 'W' gets event 17 plus the
                // int from offset 1; every other audio write, such as a 200-byte packet, gets
                // event 16 with only its size.
                if (values[0] == 'W' && values.length == 5) {
                    bundle.putInt("key_event", 17);
                    bundle.putInt("common_int", ConvertUtils.byteArray2Int(values, 1));
                } else {
                    bundle.putInt("key_event", 16);
                }
                bundle.putInt("common_size", values.length);
                break;
            default:
                break;
        }
        return bundle;
    }
}
