package com.mitara.giant.commonconnect.bluetooth.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;

import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.bluetoothkit.ConnectionLeManager;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.commonconnect.Waits;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.utils.BtDataUtil;
import com.mitara.tvstandin.TvBlePeripheral;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BtLinkTest {
    private Application mApp;
    private TvStandIn mTv;
    private TvBlePeripheral mBle;
    private BtConnectManager mManager;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mTv = TvStandIn.start();
        mBle = mTv.advertiseBle();
        Screens.handOverBle(mApp);
        ConnectionLeManager.getInstance().bindLeService(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        mManager = BtConnectManager.getInstance(mApp);
        WifiConnectManager.getInstance(mApp); // its Handler needs the main thread, as in the app
    }

    /**
     * The BLE jobs in one run, since Robolectric resets the Bluetooth shadows (and so the link)
     * between tests. J1 + J2: the scan finds the TV; a token it refuses drops the link, the right
     * one (DES/Base64) connects. J3 + J9: a key goes out, Wi-Fi follows. J7 + J8 + J16 + J13: the
     * TV's input field opens, text and volume go out, the TV answers volume and mouse reset, voice
     * is streamed. J11: with Wi-Fi first, the TV's Bluetooth address comes over the WebSocket and
     * the BLE link follows.
     */
    @Test
    public void bleJobsAgainstTheTv() {
        BtDiscoveryManager discovery = BtDiscoveryManager.getInstance(mApp);
        discovery.startDiscovery();
        Waits.until("the TV in the scan", () -> discovery.getTradDeviceMap().containsKey(mTv.state.btAddress));
        BluetoothLeDevice device = discovery.getTradDeviceMap().get(mTv.state.btAddress);
        assertEquals(mTv.state.deviceName, device.getName());
        String address = mTv.state.btAddress;
        mTv.state.btAddress = "ZZZZZZ"; // a token the TV does not accept: refused, link dropped
        mManager.connect(device, true);
        Waits.until("refused", () -> mBle.events.contains("AUTH refused")
                && mManager.getValue().getState() == BtConnectState.DISCONNECTED);
        settle();
        mTv.state.btAddress = address;
        mManager.connect(device, true);
        Waits.until("BLE connected", () -> mManager.getValue().getState() == BtConnectState.CONNECTED);
        assertTrue(mBle.events.contains("AUTH ok"));
        EventManager.getInstance().keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
        Waits.until("the key on the TV", () -> mBle.events.contains("KEY action=0 keyCode=19 meta=0"));
        WifiConnectManager wifi = WifiConnectManager.getInstance(mApp);
        Waits.until("Wi-Fi from the BLE hand-over", () -> wifi.isConnected(mTv.state.tvId));
        assertEquals(mTv.state.ip, mManager.getConnectedDevice().getIpAddress());

        List<String> phone = new CopyOnWriteArrayList<>();
        ConnectionLeManager.getInstance().addLeDataReceivedCallback(new SimpleLeDataReceivedCallback() {
            @Override
            public void onInputMethodStatusChange(int inputType, boolean visible) {
                phone.add("ime " + inputType + " " + visible);
            }

            @Override
            public void onVolumeInfo(int stream, int volume) {
                phone.add("volume " + volume);
            }

            @Override
            public void onMouseResetFinished() {
                phone.add("reset");
            }
        });
        mBle.showInputMethod(InputType.TYPE_CLASS_TEXT, true);
        EventManager.getInstance().singleParamEvent(12, "héllo TV");
        EventManager.getInstance().adjustVolume(1, 3);
        EventManager.getInstance().singleParamEvent(2, 0);
        Waits.until("the TV's answers", () -> phone.size() >= 3);
        assertTrue(phone.toString(), phone.containsAll(List.of("ime 1 true", "volume 8", "reset")));
        Waits.until("the text on the TV", () -> mBle.events.contains("TEXT héllo TV"));
        EventManager.getInstance().sendAudioState(2);
        EventManager.getInstance().singleParamEvent(16, new byte[640]);
        Waits.until("voice on the TV", () -> mBle.events.contains("AUDIO_CMD 2") && mBle.audio.size() == 640);

        mManager.disconnect(true);
        wifi.disconnect(true);
        Waits.until("both links down", () -> mManager.getValue().getState() == BtConnectState.DISCONNECTED
                && !mTv.webSocket.hasClient());
        settle();
        WifiDeviceEntity target = new WifiDeviceEntity();
        target.setIp(TvStandIn.HOST);
        wifi.connect(target, true);
        Waits.until("BLE from the Wi-Fi hand-over", () -> mManager.isConnected(mTv.state.btAddress));
        mManager.disconnect(true);
        Waits.until("BLE down", () -> mManager.getValue().getState() == BtConnectState.DISCONNECTED);
    }

    /** Ignoring a remembered TV while the state holds no device forgets it instead of crashing. */
    @Test
    public void ignoreWithNoDeviceInTheStateForgetsTheTv() {
        // a drop reported for a device the scan never listed leaves the state without a device
        ConnectionLeManager.getInstance().onConnectionStateChanged("00:11:22:33:44:55", 0, 0, 0);
        BluetoothLeDevice device = new BluetoothLeDevice();
        device.setTraditionalAddress(mTv.state.btAddress);
        Context store = ReflectionHelpers.getField(mManager, "mContext"); // the singleton keeps the first test's app
        BtDataUtil.getInstance().saveConnectDevice(store, mTv.state.btAddress);
        mManager.ignore(device, true);
        assertFalse(BtDataUtil.getInstance().isConnectDevice(store, mTv.state.btAddress));
    }

    /** A user dials again later: the closed links' threads have finished their close. */
    private static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
