/*
 * Checks how remembered Bluetooth TVs drive auto-connect and list order. Addresses saved with
 * BtDataUtil.saveConnectDevice count as more recent when saved later. They decide which scanned
 * BluetoothLeDevice BtUtil picks and how BtDeviceComparator sorts the list.
 */
package com.mitara.giant.commonconnect.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.comparator.BtDeviceComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BtUtilTest {

    /**
     * Builds a device with only the traditional address, RSSI and connection state set, which are
     * the values these checks vary.
     */
    private static BluetoothLeDevice tv(String address, int rssi, int state) {
        BluetoothLeDevice device = new BluetoothLeDevice();
        device.setTraditionalAddress(address);
        device.setRssi(rssi);
        device.setConnectionState(state);
        return device;
    }

    /** Auto-connect: while scanning only the TV used last; at the end the most recent one found. */
    @Test
    public void autoConnectPrefersTheMostRecentlyUsedTv() {
        Application app = RuntimeEnvironment.getApplication();
        // Before anything is saved, the remembered list must be empty.
        assertTrue(BtUtil.isConnectedDevicesEmpty(app));
        BtDataUtil.getInstance().saveConnectDevice(app, "AAAAAA");
        BtDataUtil.getInstance().saveConnectDevice(app, "BBBBBB");
        BluetoothLeDevice a = tv("AAAAAA", -60, 0);
        BluetoothLeDevice b = tv("BBBBBB", -70, 0);
        BluetoothLeDevice c = tv("CCCCCC", -40, 0);

        assertFalse(BtUtil.isConnectedDevicesEmpty(app));
        // B is the latest saved TV and is not among those found, so getFirstAutoConnectDevice
        // returns null even though A is present.
        assertNull(BtUtil.getFirstAutoConnectDevice(app, List.of(a, c)));
        // getAutoConnectDevice falls back to a remembered device that was found. It picks A, not
        // C, even though C has the stronger -40 signal.
        assertEquals(a, BtUtil.getAutoConnectDevice(app, List.of(a, c)));
        assertEquals(b, BtUtil.getFirstAutoConnectDevice(app, List.of(a, b, c)));
        // With B present it wins from any position in the list, despite its weaker -70 signal.
        assertEquals(b, BtUtil.getAutoConnectDevice(app, List.of(c, a, b)));
    }

    /** The list shows the connected TV first, then the ones used before (latest first), then by signal. */
    @Test
    public void devicesSortConnectedThenRememberedThenSignal() {
        Application app = RuntimeEnvironment.getApplication();
        BtDataUtil.getInstance().saveConnectDevice(app, "AAAAAA");
        BtDataUtil.getInstance().saveConnectDevice(app, "BBBBBB");
        BluetoothLeDevice a = tv("AAAAAA", -60, 0);
        BluetoothLeDevice b = tv("BBBBBB", -70, 0);
        BluetoothLeDevice c = tv("CCCCCC", -40, 0);
        // D is the only device given connection state 3, and nothing is saved for it.
        BluetoothLeDevice d = tv("DDDDDD", -50, 3);
        List<BluetoothLeDevice> devices = new ArrayList<>(List.of(a, b, c, d));

        devices.sort(new BtDeviceComparator(app));
        // D sorts first. B, saved last, comes before A. C, never saved, comes last although its
        // -40 signal is the strongest.
        assertEquals(List.of(d, b, a, c), devices);
    }
}
