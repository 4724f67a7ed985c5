/*
 * Turns BLE characteristic notifications from a remote device into typed events for registered
 * listeners. parseCharacteristicData picks a decoder by the characteristic's UUID. Each decoder
 * checks the payload's length or format, reads numbers or text from fixed positions, then calls
 * the matching method on every non-null callback in deviceCallbacks while holding that list's
 * monitor, so add and remove calls wait until a dispatch ends. Only the remote-state decoder keeps
 * state between calls: remoteNameArray, remainByte and nameLength rebuild a name that arrives
 * split over several notifications, so those packets must be decoded in arrival order.
 */
package com.mitara.bluetoothkit;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;

import java.util.ArrayList;
import java.util.UUID;

public class DataDecoder {
    public static final String TAG = "DataDecoder";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    public static volatile DataDecoder sInstance;
    public static Object lock = new Object();
    /**
     * Buffer that the remote name is rebuilt into; null whenever no name transfer is in progress.
     */
    public byte[] remoteNameArray = null;
    /**
     * Name bytes still expected, where -1 means idle; nameLength - remainByte is the offset where
     * the next chunk is written.
     */
    public int remainByte = -1;
    /**
     * Total name length declared by the first packet of a transfer, or -1 when idle.
     */
    public int nameLength = -1;
    /**
     * Guarded by its own monitor for add, remove and every dispatch loop.
     */
    public ArrayList<BtConstants.LeDataReceivedCallback> deviceCallbacks = new ArrayList<>();

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
     * test inside the lock stops two racing first callers from each creating an instance.
     */
    public static DataDecoder getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new DataDecoder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null callbacks are ignored. ArrayList allows duplicates, so a callback added twice is called
     * twice per event.
     */
    public void addLeDataReceivedCallback(BtConstants.LeDataReceivedCallback callback) {
        if (callback == null) {
            return;
        }
        if (deviceCallbacks == null) {
            return;
        }
        synchronized (deviceCallbacks) {
            deviceCallbacks.add(callback);
        }
    }

    /**
     * ArrayList.remove(Object) removes only the first matching entry, so a callback added twice
     * needs two removals.
     */
    public void removeLeDataReceivedCallback(BtConstants.LeDataReceivedCallback callback) {
        if (callback == null) {
            return;
        }
        if (deviceCallbacks == null) {
            return;
        }
        synchronized (deviceCallbacks) {
            deviceCallbacks.remove(callback);
        }
    }

    /**
     * Dispatch is by exact UUID match; a characteristic with an unknown UUID is only logged.
     */
    public void parseCharacteristicData(BluetoothGattCharacteristic characteristic) {
        LogUtils.d(TAG, "parse characteristic<" + characteristic + ">");
        UUID charUuid = characteristic.getUuid();
        if (charUuid.equals(BtConstants.BLE_CHARACTERISTIC_SCREEN)) {
            decodeScreenCharacter(characteristic);
        } else if (charUuid.equals(BtConstants.BLE_CHARACTERISTIC_VOLUME)) {
            decodeVolumeCharacter(characteristic);
        } else if (charUuid.equals(BtConstants.BLE_CHARACTERISTIC_COMMAND)) {
            decodeCommandCharacter(characteristic);
        } else if (charUuid.equals(BtConstants.BLE_CHARACTERISTIC_INPUT)) {
            decodeInputCharacter(characteristic);
        } else if (charUuid.equals(BtConstants.BLE_CHARACTERISTIC_REMOTE_STATE)) {
            decodeRemoteStateCharacter(characteristic);
        } else if (charUuid.equals(BtConstants.BLE_CHARACTERISTIC_EXPAND)) {
            decodeExpandCharacter(characteristic);
        } else {
            LogUtils.d(TAG, "I have no idea about how to parse the Character<" + characteristic + ">");
        }
    }

    private void decodeInputCharacter(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        // Five bytes are required: an int read from the leading bytes, plus a visibility flag at
        // index 4. Longer payloads are accepted, and their extra bytes are ignored.
        if (values == null || values.length < 5) {
            LogUtils.e(TAG, "input status value params is illegal");
            return;
        }
        int inputtype = ConvertUtils.byteArray2Int(values);
        // Any nonzero byte counts as visible, not only 1.
        boolean visible = (values[4] != 0);
        LogUtils.d(TAG, "We received input characteristic callback, inputType ->" + inputtype + " visible -> " + visible);
        if (deviceCallbacks == null || deviceCallbacks.size() < 1) {
            return;
        }
        synchronized (deviceCallbacks) {
            for (BtConstants.LeDataReceivedCallback callback : deviceCallbacks) {
                if (callback != null) {
                    LogUtils.connectI(TAG, "Input type notify, dispatch callback->" + callback);
                    callback.onInputMethodStatusChange(inputtype, visible);
                }
            }
        }

    }

    private void decodeCommandCharacter(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        if (values == null || values.length <= 0) {
            return;
        }
        // Only a first byte of 'J' is acted on; any other command value is dropped without a log
        // entry.
        if (values[0] == 'J') {
            LogUtils.transferI(TAG, "reset mouse finished");

            if (deviceCallbacks == null || deviceCallbacks.size() < 1) {
                return;
            }
            synchronized (deviceCallbacks) {
                for (BtConstants.LeDataReceivedCallback callback : deviceCallbacks) {
                    if (callback != null) {
                        LogUtils.connectI(TAG, "Remote device mouse reset finished, dispatch callback->" + callback);
                        callback.onMouseResetFinished();
                    }
                }
            }
        }
    }

    private void decodeScreenCharacter(BluetoothGattCharacteristic characteristic) {
        // Reads the whole value as a string starting at offset 0, so the payload is text, not
        // binary fields.
        String screenValues = characteristic.getStringValue(0);
        if (TextUtils.isEmpty(screenValues)) {
            LogUtils.e(TAG, "Why the screen argument is null??");
            return;
        }
        LogUtils.d(TAG, "We get the remote device display args:" + screenValues);
        // For example, "1080;1920;320" gives the callback 1080, 1920 and 320; any fields after the
        // third are ignored.
        String[] parts = screenValues.split(";");
        if (parts.length < 3) {
            LogUtils.e(TAG, "Hey the screen argument is incorrect");
            return;
        }
        if (deviceCallbacks == null || deviceCallbacks.size() < 1) {
            return;
        }
        synchronized (deviceCallbacks) {
            for (BtConstants.LeDataReceivedCallback callback : deviceCallbacks) {
                if (callback != null) {
                    LogUtils.connectI(TAG, "Remote device screen display result, dispatch callback ->." + callback);
                    callback.onDeviceDisplayResult(Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                }
            }
        }
    }

    private void decodeVolumeCharacter(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        // Two 4-byte ints are read, at offsets 0 and 4. Shorter payloads are rejected, and bytes
        // past index 7 are ignored.
        if (values == null || values.length < 8) {
            LogUtils.e(TAG, "volumes value params is illegal");
            return;
        }
        int streamType = ConvertUtils.byteArray2Int(values, 0);
        int volumeIndex = ConvertUtils.byteArray2Int(values, 4);
        LogUtils.connectI(TAG, "Remote device volume read callback.."
                + "streamType<" + streamType + ">, volumeIndex<" + volumeIndex + ">");
        if (deviceCallbacks == null || deviceCallbacks.size() < 1) {
            return;
        }
        synchronized (deviceCallbacks) {
            for (BtConstants.LeDataReceivedCallback callback : deviceCallbacks) {
                if (callback != null) {
                    LogUtils.connectI(TAG, "dispatch volume changed. dispatch callback->" + callback);
                    callback.onVolumeInfo(streamType, volumeIndex);
                }
            }
        }
    }

    private void decodeExpandCharacter(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        if (values == null || values.length < 4) {
            LogUtils.e(TAG, "decodeExpandCharacter value params is null");
            return;
        }
        // The first byte picks the kind of value. Any header other than 'P' or 'Q' leaves address
        // null, so nothing is dispatched.
        byte header = values[0];
        String address = null;
        int addressType = 0;
        switch (header) {
            case 'P':

                // Every byte after the header becomes the text, decoded with the platform default
                // charset. For example, 'P' followed by 11 bytes yields an 11-character string.
                byte[] address_array  = new byte[values.length - 1];
                System.arraycopy(values, 1, address_array, 0 , values.length - 1);
                address = new String(address_array);
                LogUtils.connectI(TAG, "BLE_IP_ADDRESS : " + address);
                addressType = BtConstants.EXTRA_EXPAND_IP;
                break;
            case 'Q':
                addressType = BtConstants.EXTRA_EXPAND_DEVICE_ID;
                address_array  = new byte[values.length - 1];
                System.arraycopy(values, 1, address_array, 0 , values.length - 1);
                address = new String(address_array);
                LogUtils.connectI(TAG, "BLE_DEVICE_ID_HEADER : " + address);
                break;
            default:
                break;
        }
        if (address != null) {
            if ((deviceCallbacks != null) && (deviceCallbacks.size() >= 1)) {
                synchronized (deviceCallbacks) {
                    for (BtConstants.LeDataReceivedCallback callback : deviceCallbacks) {
                        if (callback != null) {
                            callback.onExpandValue(addressType, address);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a name from 'O' packets. A first packet has 0 at index 1, a 4-byte declared length
     * at index 2 and name bytes from index 6. Any other 'O' packet longer than 2 bytes is a
     * continuation whose name bytes start at index 2.
     */
    private void decodeRemoteStateCharacter(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        // An empty or null value also abandons any name that is half received.
        if (values == null || values.length < 1) {
            LogUtils.e(TAG, "Notify Character value params is null");
            resetNameInfo();
            return;
        }
        byte header = values[0];
        if (header == 'O' && values.length > 2) {
            // A new first packet always restarts the transfer, and any partial name is discarded
            // by the reset on the next line.
            if (values[1] == 0 && values.length > 5) {
                resetNameInfo();
                int length = ConvertUtils.byteArray2Int(values, 2);
                // Rejects a negative length, or a first chunk longer than the declared length. The
                // reset above has already run, so the decoder stays idle.
                if (length < 0 || values.length - 6 > length) {
                    LogUtils.e(TAG, "remote name length is illegal: " + length);
                    return;
                }
                nameLength = length;
                remoteNameArray = new byte[nameLength];
                remainByte = nameLength;
                // Worked example: with a declared length of 10 and a 14-byte first packet, 8 bytes
                // are copied to offset 0 and remainByte becomes 2. A following 4-byte continuation
                // then copies 2 bytes to offset 8 and brings remainByte to 0.
                System.arraycopy(values, 6, remoteNameArray, nameLength - remainByte, values.length - 6);
                remainByte -= (values.length - 6);
            } else {
                // Continuations are used only while a transfer is in progress; when idle
                // (remainByte -1, buffer null) they are silently ignored.
                if (remainByte > 0 && remoteNameArray != null) {
                    // A chunk longer than the bytes still owed aborts the whole transfer instead
                    // of writing past the buffer.
                    if (values.length - 2 > remainByte) {
                        LogUtils.e(TAG, "remote name data exceeds declared length");
                        resetNameInfo();
                        return;
                    }
                    System.arraycopy(values, 2, remoteNameArray, nameLength - remainByte, values.length - 2);
                    remainByte -= (values.length - 2);
                }
            }
        }
        // Fires after whichever packet completes the name, including a first packet that carries
        // the whole name. A declared length of 0 with a 6-byte packet dispatches an empty string.
        if (remainByte == 0 && remoteNameArray != null) {
            String remoteName = new String(remoteNameArray);
            if (deviceCallbacks != null && deviceCallbacks.size() >= 1) {
                synchronized (deviceCallbacks) {
                    for (BtConstants.LeDataReceivedCallback callback : deviceCallbacks) {
                        if (callback != null) {
                            LogUtils.connectI(TAG, "dispatch remote bt name changed. " + remoteName + "dispatch callback->" + callback);
                            callback.onRemoteBtNameChanged(remoteName);
                        }
                    }
                }
            }
            // Resetting after dispatch makes remainByte -1, so the next packet cannot trigger this
            // completion branch again.
            resetNameInfo();
        }

    }

    private void resetNameInfo() {
        remainByte = -1;
        remoteNameArray = null;
        nameLength = -1;
    }
}
