package com.mitara.giant.commonconnect.bluetooth.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.bluetoothkit.BluetoothLeService;
import com.mitara.bluetoothkit.ConnectionLeManager;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.commonconnect.Waits;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.tvstandin.TvBlePeripheral;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtLinkTest {

    /** J1 + J2 + J3 + J9: scan finds the TV, the DES/Base64 auth connects, a key goes out, Wi-Fi follows. */
    @Test
    public void discoversConnectsSendsKeyAndHandsOverToWifi() {
        Application app = RuntimeEnvironment.getApplication();
        TvStandIn tv = TvStandIn.start();
        TvBlePeripheral ble = tv.advertiseBle();
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        ConnectionLeManager.getInstance().bindLeService(app);
        shadowOf(Looper.getMainLooper()).idle();

        BtDiscoveryManager discovery = BtDiscoveryManager.getInstance(app);
        discovery.startDiscovery();
        Waits.until("the TV in the scan", () -> discovery.getTradDeviceMap().containsKey(tv.state.btAddress));
        BluetoothLeDevice device = discovery.getTradDeviceMap().get(tv.state.btAddress);
        assertEquals(tv.state.deviceName, device.getName());

        BtConnectManager manager = BtConnectManager.getInstance(app);
        WifiConnectManager.getInstance(app); // its Handler needs the main thread, as in the app
        manager.connect(device, true);
        Waits.until("BLE connected", () -> manager.getValue().getState() == BtConnectState.CONNECTED);
        assertTrue(ble.events.contains("AUTH ok"));

        EventManager.getInstance().keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
        Waits.until("the key on the TV", () -> ble.events.contains("KEY action=0 keyCode=19 meta=0"));

        Waits.until("Wi-Fi from the BLE hand-over", () -> WifiConnectManager.getInstance(app).isConnected(tv.state.tvId));
        assertEquals(tv.state.ip, manager.getConnectedDevice().getIpAddress());
    }
}
