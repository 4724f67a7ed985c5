// Stand-in for the TV (not served): its BLE peripheral, played through Robolectric's Bluetooth shadows (advertising, GATT service 0x1899, notifications, frame decoding).
package com.mitara.tvstandin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;
import android.util.Base64;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class TvBlePeripheral {
    public static final UUID SERVICE = uuid(0x1899);
    public static final UUID DATA = uuid(0x1988);
    public static final UUID AUTH = uuid(0x1989);
    public static final UUID COMMAND = uuid(0x1990);
    public static final UUID SCREEN = uuid(0x1991);
    public static final UUID VOLUME = uuid(0x1992);
    public static final UUID INPUT = uuid(0x1993);
    public static final UUID REMOTE_STATE = uuid(0x1994);
    public static final UUID AUDIO = uuid(0x1995);
    public static final UUID EXPAND = uuid(0x1996);
    private static final String AUTH_KEY = "com.example";
    private static final int RSSI = -50;

    /** One frame the TV decoded from the phone, e.g. {@code KEY action=0 keyCode=19 meta=0}. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Raw PCM bytes the phone streamed on the AUDIO characteristic. */
    public final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    public volatile int volume = 7;
    public volatile int volumeStream = 3;

    private final TvState mState;
    private final ScheduledExecutorService mTv = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "TvStandIn BLE");
        t.setDaemon(true);
        return t;
    });
    private final Map<UUID, PendingString> mPending = new HashMap<>();
    private ScheduledFuture<?> mAdvertising;
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mPhone;

    private static class PendingString {
        final byte head;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final int length;

        PendingString(byte head, int length) {
            this.head = head;
            this.length = length;
        }
    }

    public TvBlePeripheral(TvState state) {
        mState = state;
    }

    private static UUID uuid(int shortId) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }

    /**
     * Turns Bluetooth on, advertises service 0x1899 with data = address + name every 100 ms to the
     * phone's running scans, and accepts GATT connections to its LE address.
     */
    public synchronized void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mState.leAddress);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setGattConnectionInterceptor(this::onGattConnection);
        ScanResult result = new ScanResult(device, scanRecord(), RSSI, SystemClock.elapsedRealtimeNanos());
        if (mAdvertising != null) {
            mAdvertising.cancel(false);
        }
        mAdvertising = mTv.scheduleAtFixedRate(() -> deliver(adapter, result), 0, 100, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopAdvertising() {
        if (mAdvertising != null) {
            mAdvertising.cancel(false);
            mAdvertising = null;
        }
    }

    private void deliver(BluetoothAdapter adapter, ScanResult result) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowScanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback == null) {
                continue;
            }
            boolean matches = scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters()) {
                matches |= filter.matches(result);
            }
            if (matches) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private ScanRecord scanRecord() {
        byte[] data = (mState.btAddress + mState.deviceName).getBytes(StandardCharsets.UTF_8);
        ByteBuffer adv = ByteBuffer.allocate(3 + 4 + 4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        adv.put(new byte[]{2, 0x01, 0x06});
        adv.put(new byte[]{3, 0x03}).putShort((short) 0x1899);
        adv.put((byte) (3 + data.length)).put((byte) 0x16).putShort((short) 0x1899).put(data);
        return ScanRecord.parseFromBytes(adv.array());
    }

    private BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        add(service, DATA, write, null);
        add(service, AUTH, write | notify, null);
        add(service, COMMAND, write | notify, null);
        add(service, SCREEN, read, (mState.screenWidth + ";" + mState.screenHeight + ";" + mState.screenDpi).getBytes(StandardCharsets.UTF_8));
        add(service, VOLUME, write | read | notify, ints(volumeStream, volume));
        add(service, INPUT, write | notify, null);
        add(service, REMOTE_STATE, notify, null);
        add(service, AUDIO, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | notify, null);
        add(service, EXPAND, write | notify, null);
        return service;
    }

    private static void add(BluetoothGattService service, UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (value != null) {
            characteristic.setValue(value);
        }
        service.addCharacteristic(characteristic);
    }

    private void onGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        shadowGatt.addDiscoverableService(service());
        BluetoothGattCallback phone = shadowGatt.getGattCallback();
        synchronized (this) {
            mGatt = gatt;
            mPhone = phone;
            mPending.clear();
        }
        shadowGatt.setGattCallback(new Link(phone));
        // The link comes up a moment after connectGatt returns, as on a device.
        mTv.schedule(() -> shadowGatt.notifyConnection(mState.leAddress), 50, TimeUnit.MILLISECONDS);
    }

    /** Forwards every callback to the phone and copies each written chunk to the TV. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            byte[] chunk = characteristic.getValue().clone();
            onTv(() -> receive(uuid, chunk));
            phone.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            phone.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The MTU exchange finishes after requestMtu returns, as on a device.
            onTv(() -> phone.onMtuChanged(gatt, mtu, status));
        }
    }

    /** Runs on the TV's thread; a failure of the phone's code there is printed, not lost. */
    private void onTv(Runnable task) {
        mTv.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
            }
        });
    }

    /** TV -> phone: a notification on one characteristic (a fresh object, so no write races it). */
    public void notifyPhone(UUID uuid, byte[] value) {
        onTv(() -> {
            BluetoothGatt gatt;
            BluetoothGattCallback phone;
            synchronized (this) {
                gatt = mGatt;
                phone = mPhone;
            }
            if (gatt == null || phone == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            characteristic.setValue(value);
            phone.onCharacteristicChanged(gatt, characteristic);
        });
    }

    /** The TV's input method opened (or closed) a text field of that EditorInfo input type. */
    public void showInputMethod(int inputType, boolean visible) {
        ByteBuffer value = ByteBuffer.allocate(5).putInt(inputType).put((byte) (visible ? 1 : 0));
        notifyPhone(INPUT, value.array());
    }

    /** The TV renames itself: the name goes out in 'O' frames of at most 20 bytes. */
    public void rename(String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        int first = Math.min(bytes.length, 14);
        notifyPhone(REMOTE_STATE, ByteBuffer.allocate(6 + first).put((byte) 'O').put((byte) 0)
                .putInt(bytes.length).put(bytes, 0, first).array());
        int seq = 1;
        for (int off = first; off < bytes.length; off += 18, seq++) {
            int n = Math.min(18, bytes.length - off);
            notifyPhone(REMOTE_STATE, ByteBuffer.allocate(2 + n).put((byte) 'O').put((byte) seq).put(bytes, off, n).array());
        }
    }

    /** The TV ends the BLE session. */
    public void drop() {
        notifyPhone(REMOTE_STATE, new byte[]{'N'});
    }

    private static byte[] ints(int a, int b) {
        return ByteBuffer.allocate(8).putInt(a).putInt(b).array();
    }

    private static float f32(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    private static int i32(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).getInt();
    }

    private void receive(UUID uuid, byte[] chunk) {
        PendingString pending = mPending.get(uuid);
        if (pending != null) {
            pending.bytes.write(chunk, 0, chunk.length);
            if (pending.bytes.size() >= pending.length) {
                mPending.remove(uuid);
                onString(pending.head, pending.bytes.toByteArray());
            }
            return;
        }
        if (uuid.equals(AUDIO)) {
            if (chunk.length == 5 && chunk[0] == 'W') {
                events.add("AUDIO_CMD " + i32(chunk, 1));
            } else {
                synchronized (audio) {
                    audio.write(chunk, 0, chunk.length);
                }
            }
            return;
        }
        if (uuid.equals(EXPAND)) {
            int what = i32(chunk, 0);
            events.add("EXPAND " + what);
            if (what == 1) {
                notifyPhone(EXPAND, ("P" + mState.ip).getBytes(StandardCharsets.UTF_8));
            } else if (what == 2) {
                notifyPhone(EXPAND, ("Q" + mState.tvId).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        byte head = chunk[0];
        if ((head == 'L' || head == 'K') && chunk.length == 5) {
            int length = i32(chunk, 1);
            if (length == 0) {
                onString(head, new byte[0]);
            } else {
                mPending.put(uuid, new PendingString(head, length));
            }
            return;
        }
        onFrame(uuid, head, chunk);
    }

    private void onString(byte head, byte[] payload) {
        String text = new String(payload, StandardCharsets.UTF_8);
        if (head == 'K') {
            events.add("TEXT " + text);
            return;
        }
        String token = decrypt(text);
        boolean ok = mState.btAddress.equals(token);
        events.add("AUTH " + (ok ? "ok" : "refused"));
        notifyPhone(AUTH, ByteBuffer.allocate(4).putInt(ok ? 1 : 2).array());
    }

    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(AUTH_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void onFrame(UUID uuid, byte head, byte[] f) {
        switch (head) {
            case 'I':
                events.add("TOUCH seq=" + f[1] + " buttons=" + f[2] + " x=" + f32(f, 3) + " y=" + f32(f, 7));
                break;
            case 'M':
                events.add("SENSOR seq=" + f[1] + " buttons=" + f[2] + " x=" + f32(f, 3) + " y=" + f32(f, 7));
                break;
            case 'E':
                events.add("KEY action=" + i32(f, 1) + " keyCode=" + i32(f, 5) + " meta=" + i32(f, 9));
                break;
            case 'C':
                events.add("SCALE " + f32(f, 1));
                break;
            case 'F':
                events.add("SCROLL x=" + f32(f, 1) + " y=" + f32(f, 5) + " fling=" + f[9]);
                break;
            case 'J':
                events.add("MOUSE_RESET");
                notifyPhone(COMMAND, new byte[]{'J'});
                break;
            case 'D':
                events.add("SWIPE " + i32(f, 1));
                break;
            case 'G':
                events.add("PINCH " + i32(f, 1));
                break;
            case 'H':
                if (uuid.equals(VOLUME)) {
                    volume = Math.max(0, Math.min(15, volume + (i32(f, 1) > 0 ? 1 : i32(f, 1) < 0 ? -1 : 0)));
                    events.add("VOLUME " + i32(f, 1) + "," + i32(f, 5) + " -> " + volume);
                    notifyPhone(VOLUME, ints(volumeStream, volume));
                } else {
                    events.add("KEYBOARD " + i32(f, 1));
                }
                break;
            case 'R':
                events.add("CUSTOM " + (f.length - 1));
                break;
            case 'S': {
                StringBuilder points = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    short v = ByteBuffer.wrap(f, 3 + 2 * i, 2).getShort();
                    if (v != -2) {
                        points.append(points.length() == 0 ? "" : ",").append(v);
                    }
                }
                events.add("BOARD seq=" + f[1] + " event=" + f[2] + " points=" + points);
                break;
            }
            default:
                events.add("UNKNOWN " + (char) head + " " + f.length);
                break;
        }
    }
}
