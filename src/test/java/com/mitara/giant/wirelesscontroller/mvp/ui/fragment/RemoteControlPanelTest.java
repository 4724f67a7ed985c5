package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity;
import com.mitara.giant.wirelesscontroller.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The remote-control panel in the home screen's sliding panel: opened by a tap on its header, it
 * looks for TVs over Bluetooth and, with none known yet, shows the device list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteControlPanelTest {
    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(adapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        RxJavaPlugins.reset();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A TV advertising the service 0x1899 with "<6-char id><name>" as its service data. */
    private void advertiseTv(String mac, String id, String name) {
        byte[] data = (id + name).getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(3);
        record.write(0x03);
        record.write(0x99);
        record.write(0x18);
        record.write(data.length + 3);
        record.write(0x16);
        record.write(0x99);
        record.write(0x18);
        record.write(data, 0, data.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record.toByteArray()));
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter().getRemoteDevice(mac), scanRecord, -50, 0L));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
    }

    private HomeFragment openPanel() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.mitara.giant.assistantclient.R.id.wc_container);
        assertNotNull(home);
        home.getView().findViewById(R.id.layout_header_collapse).performClick();
        idle();
        return home;
    }

    /** The footer row of the device list ("search again"): the item around its text. */
    private static View footerOf(TextView footerText) {
        View view = footerText;
        while (view.getId() != R.id.item_text) {
            view = (View) view.getParent();
        }
        return view;
    }

    private Fragment shownPage(HomeFragment home) {
        return home.getChildFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void openingThePanelSearchesAndShowsTheDeviceListWhenNoTvIsKnown() {
        HomeFragment home = openPanel();
        ControllerFragment controller = (ControllerFragment) shownPage(home);
        TextView title = controller.getView().findViewById(R.id.tv_header_desc);
        assertEquals(app.getString(R.string.commonres_device_searching), title.getText().toString());

        tick(1);
        assertTrue(shownPage(home) instanceof DeviceManagerFragment);
    }

    @Test
    public void deviceListShowsTheAdvertisedTvAndTheFooterSearchesAgain() {
        advertiseTv("00:11:22:33:44:55", "A1B2C3", "Living room TV");
        HomeFragment home = openPanel();
        tick(1);
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        tick(5);
        RecyclerView rows = list.getView().findViewById(R.id.rv_devices);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getDeviceItems().size());
        TextView footer = rows.getRootView().findViewById(R.id.tv_mid);
        assertEquals(app.getString(R.string.commonres_device_search), footer.getText().toString());

        footerOf(footer).performClick();
        idle();
        assertEquals(app.getString(R.string.commonres_device_searching), footer.getText().toString());
        assertTrue(list.getDeviceItems().isEmpty());
    }

    @Test
    public void anEmptySearchEndsWithTheNoTvToastAndTheFooterEnabledAgain() {
        HomeFragment home = openPanel();
        tick(1);
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        tick(5);
        assertEquals(app.getString(R.string.commonres_discovery_empty), ShadowToast.getTextOfLatestToast());
        TextView footer = list.getView().getRootView().findViewById(R.id.tv_mid);
        assertTrue(footerOf(footer).isEnabled());
        assertEquals(app.getString(R.string.commonres_device_search), footer.getText().toString());
    }
}
