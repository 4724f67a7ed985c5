/*
 * Robolectric tests of the Bluetooth LE frame format: DataEncoder's output is read back from the
 * queues of the shared LeWriteSession, and DataDecoder is fed built characteristic values while
 * its callbacks are recorded into lists. The encoder, decoder and session all come from
 * getInstance, so setUp empties the session queues and fixes the MTU, and the decoder tests remove
 * their callback afterwards. Expected layouts are built with ByteBuffer: big-endian ints in
 * command frames, and a little-endian float in sensor frames.
 */
package com.mitara.bluetoothkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {
    private LeWriteSession mSession;

    @Before
    public void setUp() {
        // The session is shared, so frames left in either deque by an earlier test would shift the
        // indexes checked below.
        mSession = LeWriteSession.getInstance();
        mSession.noResponseDeque.clear();
        mSession.mouseDeque.clear();
        // An MTU of 20 sets the chunk size that the text test counts on.
        mSession.leMtu = 20;
    }

    private List<byte[]> queued() {
        // Copies payloads in deque order, so index 0 is the oldest queued write.
        List<byte[]> frames = new ArrayList<>();
        for (BluetoothLeData data : mSession.noResponseDeque) {
            frames.add(data.getData());
        }
        return frames;
    }

    /** 'E' frame: action at 1, keyCode at 5, metaState at 9 (ints BE), ';' — on the command characteristic. */
    @Test
    public void keyFrameLayout() {
        DataEncoder.getInstance().sendKeyEventCmd(1, 19, 0);
        BluetoothLeData data = mSession.noResponseDeque.peek();
        assertEquals(BtConstants.EXEC_CMD_CHARACTER, data.getWriteCharacter());
        // 14 bytes: the 'E' byte, three 4-byte ints and ';', here action 1, keyCode 19 and
        // metaState 0.
        assertArrayEquals(ByteBuffer.allocate(14).put((byte) 'E').putInt(1).putInt(19).putInt(0).put((byte) ';').array(),
                data.getData());
    }

    /** Strings go as 'K'+byte length, then the UTF-8 bytes in MTU-sized chunks. */
    @Test
    public void textIsSentAsHeaderThenMtuChunks() {
        // The text has 25 characters, but é and ö take two UTF-8 bytes each, giving 27 bytes.
        DataEncoder.getInstance().sendInputText(BtConstants.TYPE_SUBMIT_TEXT, "héllo wörld, this is long");
        List<byte[]> frames = queued();
        // The header is 'K' then 27 as a big-endian int; with MTU 20 the 27 bytes split into 20
        // and 7, three frames in all.
        assertArrayEquals(ByteBuffer.allocate(5).put((byte) 'K').putInt(27).array(), frames.get(0));
        assertEquals(3, frames.size());
        assertEquals(20, frames.get(1).length);
        assertEquals(7, frames.get(2).length);
    }

    /** Motion with no button pressed keeps only the newest sensor frame; a touch frame is never dropped. */
    @Test
    public void idleSensorMotionIsCoalesced() {
        DataEncoder encoder = DataEncoder.getInstance();
        // Two sensor frames in a row leave only the second queued; its value 3 is read as a
        // little-endian float at offset 3.
        encoder.sendSensorMouseData(1f, 2f, 0f, 0, 1);
        encoder.sendSensorMouseData(3f, 4f, 0f, 0, 1);
        assertEquals(1, mSession.mouseDeque.size());
        byte[] sensor = mSession.mouseDeque.peek().getData();
        assertEquals(3f, ByteBuffer.wrap(sensor, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat(), 0f);

        // After the touch frame the mouse deque is empty, and the first write in the other queue
        // starts with 'I'.
        encoder.sendTouchMouseData(5f, 6f, 1f, 1f, 1, 0);
        assertEquals(0, mSession.mouseDeque.size());
        assertEquals('I', queued().get(0)[0]);
    }

    private static BluetoothGattCharacteristic notification(UUID uuid, byte[] value) {
        // Wraps a raw value in a characteristic under the given UUID so it can be passed to the
        // decoder like a notification.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, 0, 0);
        characteristic.setValue(value);
        return characteristic;
    }

    /** TV notifications: IP/device id on EXPAND, the screen read, and a name spread over two 'O' frames, told once. */
    @Test
    public void decodesTvNotifications() {
        List<String> got = new ArrayList<>();
        BtConstants.LeDataReceivedCallback callback = new BtConstants.LeDataReceivedCallback() {
            public void onExpandValue(int type, String value) { got.add("expand " + type + " " + value); }
            public void onDeviceDisplayResult(int w, int h, int dpi) { got.add("screen " + w + "x" + h + "@" + dpi); }
            public void onInputMethodStatusChange(int type, boolean visible) { got.add("ime " + type + " " + visible); }
            public void onVolumeInfo(int stream, int volume) { got.add("volume " + stream + " " + volume); }
            public void onMouseResetFinished() { got.add("reset"); }
            public void onRemoteBtNameChanged(String name) { got.add("name " + name); }
        };
        DataDecoder decoder = DataDecoder.getInstance();
        // Added to the shared decoder and removed at the end, so later tests do not receive its
        // calls.
        decoder.addLeDataReceivedCallback(callback);
        // On EXPAND, a leading 'P' gives type 1 with the rest as the value, and 'Q' gives type 2.
        decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_EXPAND, "P10.0.0.7".getBytes()));
        decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_EXPAND, "Qtv-42".getBytes()));
        // The screen value is width, height and dpi separated by ';'.
        decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_SCREEN, "1920;1080;320".getBytes()));
        // Name frames are 'O' and a sequence byte; frame 0 also holds the total length 6 as an int
        // and the first bytes, frame 1 adds 'ing' to reach 6 bytes so Living is told, and frame 2
        // afterwards must report nothing.
        decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_REMOTE_STATE,
                ByteBuffer.allocate(9).put((byte) 'O').put((byte) 0).putInt(6).put("Liv".getBytes()).array()));
        decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_REMOTE_STATE,
                ByteBuffer.allocate(5).put((byte) 'O').put((byte) 1).put("ing".getBytes()).array()));
        decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_REMOTE_STATE, new byte[]{'O', 2, 'x'}));
        decoder.removeLeDataReceivedCallback(callback);

        // The exact list also requires that nothing else was reported, such as IME, volume or
        // reset calls.
        assertEquals(List.of("expand 1 10.0.0.7", "expand 2 tv-42", "screen 1920x1080@320", "name Living"), got);
    }

    /** A volume value holding only the stream is skipped; stream + index (ints BE) is told. */
    @Test
    public void shortVolumeValueIsSkipped() {
        List<String> got = new ArrayList<>();
        BtConstants.LeDataReceivedCallback callback = new BtConstants.LeDataReceivedCallback() {
            public void onExpandValue(int type, String value) { }
            public void onDeviceDisplayResult(int w, int h, int dpi) { }
            public void onInputMethodStatusChange(int type, boolean visible) { }
            public void onVolumeInfo(int stream, int volume) { got.add("volume " + stream + " " + volume); }
            public void onMouseResetFinished() { }
            public void onRemoteBtNameChanged(String name) { }
        };
        DataDecoder decoder = DataDecoder.getInstance();
        decoder.addLeDataReceivedCallback(callback);
        try {
            // A 4-byte value holding only stream 3 must report nothing; the 8-byte value with
            // stream 3 and index 8 is reported.
            decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_VOLUME,
                    ByteBuffer.allocate(4).putInt(3).array()));
            decoder.parseCharacteristicData(notification(BtConstants.BLE_CHARACTERISTIC_VOLUME,
                    ByteBuffer.allocate(8).putInt(3).putInt(8).array()));
        } finally {
            // Removed in finally, so a parse failure cannot leave this callback on the shared
            // decoder.
            decoder.removeLeDataReceivedCallback(callback);
        }

        assertEquals(List.of("volume 3 8"), got);
    }
}
