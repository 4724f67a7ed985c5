/*
 * Holds the shared constants and callback interfaces for a BLE remote-control link: characteristic
 * UUIDs, timeouts and MTU limits, connection-state codes, message type codes, one-byte packet
 * headers and a tail byte, fixed packet sizes, characteristic selector indices, status codes and
 * Bundle keys. ConnectionLeManager implements LocalGattCallback. It passes connection, audio and
 * send-result events to every OnLeDeviceCallback, passes MTU and write results to one
 * GattTransferCallback, and routes LeDataReceivedCallback registration to DataDecoder.
 */
package com.mitara.bluetoothkit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

import java.util.UUID;

public class BtConstants {
    /**
     * All nine characteristic UUIDs use the standard Bluetooth base UUID form and differ only in
     * consecutive 16-bit short values, so a new characteristic takes the next short value in that
     * pattern.
     */
    public static final UUID BLE_CHARACTERISTIC_DATA = UUID.fromString("00001988-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_AUTHENTICATION = UUID.fromString("00001989-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_COMMAND = UUID.fromString("00001990-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_SCREEN = UUID.fromString("00001991-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_VOLUME = UUID.fromString("00001992-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_INPUT = UUID.fromString("00001993-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_REMOTE_STATE = UUID.fromString("00001994-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_AUDIO = UUID.fromString("00001995-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC_EXPAND = UUID.fromString("00001996-0000-1000-8000-00805f9b34fb");

    /**
     * The connect timeout (35000) is set above the disconnect timeout (30000), and service
     * discovery and authentication get shorter windows of 10000 and 5000.
     */
    public static final int GATT_DISCONNECT_TIMEOUT = 30000;
    public static final int GATT_CONNECT_TIMEOUT = 35000;
    public static final int GATT_DISCOVERY_TIMEOUT = 10000;
    public static final int AUTHENTICATE_TIMEOUT = 5000;
    /**
     * 20 equals the 23-byte default BLE ATT MTU minus the 3 header bytes in BLE_MTU_HEAD, so it is
     * the default usable payload per packet.
     */
    public static final int DEFAULT_BLE_MTU = 20;
    public static final int MAX_BLE_MTU = 500;
    /**
     * -1 lies outside the valid 20..500 range, so it can mark an MTU that has not been negotiated.
     */
    public static final int INVALID_BLE_MTU = -1;
    public static final int BLE_MTU_HEAD = 3;

    /**
     * Only WRITE_NO_RESPONSE reuses a platform write-type value; WRITE_WITH_RESPONSE is a local 0
     * and does not match any BluetoothGattCharacteristic WRITE_TYPE_* constant.
     */
    public static final int WRITE_WITH_RESPONSE = 0;
    public static final int WRITE_NO_RESPONSE = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
    /**
     * BLE aspect:
     */
        /**
         * Connection State
         */
        public static final int LE_STATE_DISCONNECTED = 0;
        /**
         * Together with LE_STATE_DISCONNECTED (0) these four codes are what getConnectionState
         * reports; ConnectionLeManager reports 0 whenever no service is bound.
         */
        public static final int LE_STATE_CONNECTING = 1;
        public static final int LE_STATE_DISCONNECTING = 2;
        public static final int LE_STATE_CONNECTED = 3;

    /**
     * communication protocols
     */

    // The regular data channel.
    public static final int TYPE_TOUCH_MOUSE_MOVE = 0;
    // touch mouse key event
    public static final int TYPE_TOUCH_MOUSE_KEY_EVENT = 1;
    // mouse reset
    public static final int TYPE_RESET_MOUSE = 2;
    // scale event
    public static final int TYPE_SCALE = 3;
    // swipe event
    public static final int TYPE_SWIPE = 4;
    // key event
    public static final int TYPE_KEY_EVENT = 5;
    // handle scroll event
    public static final int TYPE_SCROLL = 6;
    // handle pinch event
    public static final int TYPE_PINCH = 7;

    // handle volume event
    public static final int TYPE_VOLUME = 8;

    // send remote screen info
    public static final int TYPE_SCREEN = 10;

    // send remote mouse move info
    public static final int TYPE_SENSOR_MOUSE_MOVE = 11;

    // handle Submit text when typing finished
    public static final int TYPE_SUBMIT_TEXT = 12;

    // bt authentication
    public static final int TYPE_AUTHENTICATION = 13;

    // remote Keyboard state
    public static final int TYPE_KEYBOARD_STATE = 14;

    // sensor key event
    public static final int TYPE_SENSOR_MOUSE_KEY_EVENT = 15;

    // audio data
    public static final int TYPE_AUDIO_DATA = 16;

    // control remote audio
    public static final int TYPE_AUDIO_COMMAND = 17;

    // custom data
    public static final int TYPE_CUSTOM_DATA = 18;

    // written board drawing event
    public static final int TYPE_WRITTEN_BOARD_EVENT = 19;

    // game handle event
    public static final int TYPE_GAME_HANDLE_EVENT = 20;

    // bluetooth expand function
    public static final int TYPE_EXPAND = 21;

    /**
     * Each header is an ASCII letter cast to a byte, for example 'I' is 0x49, and it marks the
     * first byte of one packet kind.
     */
    public static final byte TOUCH_MOUSE_DATA_ARRAY_HEAD = (byte) 'I';
    public static final byte KEYBOARD_STATE_DATA_ARRAY_HEAD = (byte) 'H';
    public static final byte KEY_EVENT_ARRAY_HEAD = (byte) 'E';
    public static final byte AUDIO_ARRAY_HEAD = (byte) 'P';
    public static final byte AUDIO_COMMAND_ARRAY_HEAD = (byte) 'W';
    /**
     * VOLUME_ARRAY_HEAD shares 'H' with KEYBOARD_STATE_DATA_ARRAY_HEAD, so these two packets
     * cannot be told apart by the header byte alone.
     */
    public static final byte VOLUME_ARRAY_HEAD = (byte) 'H';
    public static final byte BLE_DEVICE_ID_HEADER = (byte) 'Q';
    /**
     * BLE_IP_ADDRESS_HEADER shares 'P' with AUDIO_ARRAY_HEAD, so the header byte alone does not
     * identify the packet.
     */
    public static final byte BLE_IP_ADDRESS_HEADER = (byte) 'P';

    public static final byte SENSOR_MOUSE_DATA_ARRAY_HEAD = (byte) 'M';

    /**
     * These two headers use the letters 'O' and 'N', which no other header uses.
     */
    public static final byte BLE_NAME_PACKAGE_HEADER = (byte) 'O';
    public static final byte BLE_STATE_PACKAGE_HEADER = (byte) 'N';

    public static final byte WRITTEN_BOARD_HEAD = (byte) 'S';
    public static final byte GAME_HANDLE_HEAD = (byte) 'T';
    public static final byte CUSTOM_DATA_HEAD = (byte) 'R';


    /**
     * These are fixed byte counts for individual packet kinds, matched by name to the headers
     * above; a packet builder or parser relying on them must change together with them.
     */
    public static final int BLE_MOUSE_DATA_PACKAGE_SIZE = 15;
    public static final int BLE_ADJUST_VOLUME_PACKAGE_SIZE = 10;
    public static final int BLE_SCROLL_PACKAGE_SIZE = 11;
    public static final int BLE_TOUCH_DATA_PACKAGE_SIZE = 19;
    public static final int BLE_KEY_EVENT_PACKAGE_SIZE = 14;
    public static final int BLE_MOUSE_RESET_PACKAGE_SIZE = 6;
    public static final int BLE_AUDIO_COMMAND_PACKAGE_SIZE = 5;
    public static final int BLE_EXPAND_COMMAND_PACKAGE_SIZE = 4;

    /**
     * A single ';' byte serves as the common tail marker paired with the per-kind header bytes.
     */
    public static final byte BLE_DATA_ARRAY_TAIL = (byte) ';';
    public static final byte SCROLL_ARRAY_HEAD = (byte) 'F';
    public static final byte PINCH_ARRAY_HEAD = (byte) 'G';
    public static final byte SWIPE_ARRAY_HEAD = (byte) 'D';
    public static final byte SCALE_ARRAY_HEAD = (byte) 'C';
    public static final byte MOUSE_RESET_ARRAY_HEAD = (byte) 'J';
    public static final byte SUBMIT_TEXT_DATA_ARRAY_HEAD = (byte) 'K';
    public static final byte AUTHENTICATION_DATA_ARRAY_HEAD = (byte) 'L';

    /**
     * The on value is 2, not 1, so these are codes to compare exactly rather than a boolean flag.
     */
    public static final int EXTRA_AUDIO_OFF = 0;
    public static final int EXTRA_AUDIO_ON = 2;

    /**
     * Codes 1 and 2 distinguish the two kinds of expand value, the IP address and the device id.
     */
    public static final int EXTRA_EXPAND_IP = 1;
    public static final int EXTRA_EXPAND_DEVICE_ID = 2;


    /**
     * These eight indices each select one characteristic, but their order differs from the UUID
     * list above: command comes before authentication, and REMOTE_STATE has no index.
     */
    public static final int EXEC_DATA_CHARACTER = 0;
    public static final int EXEC_CMD_CHARACTER = 1;
    public static final int EXEC_AUTH_CHARACTER = 2;
    public static final int EXEC_SCREEN_CHARACTER = 3;
    public static final int EXEC_VOLUME_CHARACTER = 4;
    public static final int EXEC_INPUT_TEXT_CHARACTER = 5;
    public static final int EXEC_INPUT_AUDIO_CHARACTER = 6;
    public static final int EXEC_EXPAND_CHARACTER = 7;

    /**
     * Success is 1 and failure is 2, unlike the platform BluetoothGatt.GATT_SUCCESS, which is 0.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * String keys for values stored in a Bundle; the sender and the reader must use the same key
     * text.
     */
    public static final String EXTRA_ACCELERATE_Y = "accelerate_axis_y";
    public static final String EXTRA_ACCELERATE_Z = "accelerate_axis_z";
    public static final String EXTRA_REL_X = "rel_x";
    public static final String EXTRA_REL_Y = "rel_y";

    public static final String EXTRA_REL_RX = "rel_rx";
    public static final String EXTRA_REL_RY = "rel_ry";

    public static final String EXTRA_H_SCROLL = "hScroll";
    public static final String EXTRA_V_SCROLL = "vScroll";
    public static final String EXTRA_SEQUENCEATE_NUM = "sequence_number";
    public static final String EXTRA_NEED_Fling = "needScrollFling";
    /**
     * Upper bound associated with the EXTRA_SEQUENCEATE_NUM value.
     */
    public static final int SEQUENCE_NUMBER_MAX = 100;

    /**
     * Bundle keys for key-event data: the keycode, the action, and shared int and size values.
     */
    public static final String KEY_EVENT = "key_event";
    public static final String KEY_COMMON_INT = "common_int";
    public static final String KEY_KEY_KECODE = "key_key_keycode";
    public static final String KEY_KEY_ACTION = "key_key_action";

    public static final String KEY_COMMON_SIZE = "common_size";

    /**
     * Receives raw events from BluetoothLeService; ConnectionLeManager is the implementation that
     * fans them out to the higher-level interfaces below.
     */
    public interface LocalGattCallback {
        void onConnectionStateChanged(String address, int oldState, int newState, int status);
        void onMtuChanged(int mtu, int status);
        void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
        void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);
        void onAudioFuncEnabled(BluetoothDevice device, boolean enabled);
        void onDataSentCallback(boolean success, Bundle bundle);
    }

    /**
     * callback when device scanned
     */
    public interface OnLeDeviceCallback {
        /**
         * callback when device has been connected/disconnected
         **/
        void onDeviceConnectionStateChanged(String address, int oldState, int newState, int status);

        /**
         * Receives a BluetoothLeDevice, the same type ConnectionLeManager.connect accepts.
         */
        void onLeDeviceFound(BluetoothLeDevice foundDevice);

        void onLeScanStarted();

        void onLeScanStopped(boolean enabled);

        /**
         * Takes an address string; ConnectionLeManager builds it from the BluetoothDevice given to
         * LocalGattCallback.onAudioFuncEnabled.
         */
        void onAudioFuncEnabled(String address, boolean enabled);

        void onDataSentCallback(boolean success, Bundle bundle);
    }

    /**
     * Signals that the stack is ready to accept more outgoing data.
     */
    public interface WriteSessionListener {
        /**
         *  this callback indicate that underlying stack request more data.
         */
        void onDataRequest();
    }


    /**
     * ble data Received callback from the to target local device
     */
    public interface LeDataReceivedCallback {
        /**
         * Listeners registered through ConnectionLeManager.addLeDataReceivedCallback are held by
         * DataDecoder, not by the manager itself.
         */
        void onExpandValue(int type, String value);
        void onDeviceDisplayResult(int width, int height, int densityDpi);
        void onInputMethodStatusChange(int inputType, boolean visible);
        void onVolumeInfo(int stream, int volume);
        void onMouseResetFinished();
        void onRemoteBtNameChanged(String remoteName);
    }

    /**
     * ble handler callback
     */
    public interface WriteResultCallback {
        /**
         * Reports one characteristic write as succeeded or failed.
         */
        void onWriteSucceed(BluetoothGattCharacteristic characteristic);
        void onWriteFail(BluetoothGattCharacteristic characteristic);
    }

    /**
     * Covers only the MTU and write events from LocalGattCallback, and ConnectionLeManager holds
     * at most one at a time.
     */
    public interface GattTransferCallback {
        void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);
        void onMtuChanged(int mtu, int status);
    }

}
