package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitara.bluetoothkit.BluetoothLeService;
import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.tvstandin.TvBlePeripheral;
import com.mitara.tvstandin.TvState;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The remote-control panel in the home screen's sliding panel, against the BLE TV stand-in: a tap
 * on the header opens it, it searches, lists the TV, connects, and then sends keys and text that
 * the TV decodes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteControlPanelTest {
    private final TestScheduler clock = new TestScheduler();
    private final TvState tvState = new TvState();
    private final TvBlePeripheral tv = new TvBlePeripheral(tvState);
    private Application app;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // the system binds the Bluetooth service for the app
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        tv.stopAdvertising();
        EventBus.getDefault().removeAllStickyEvents();
        RxJavaPlugins.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Moves the polling clock on by whole seconds, running what it triggers on the main thread. */
    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
    }

    /** Runs the main thread until the condition holds (the BLE link works on its own threads). */
    private void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            SystemClock.sleep(10);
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

    private static Fragment shownPage(HomeFragment home) {
        return home.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The footer row of the device list ("search again"): the item around its text. */
    private static View footerOf(TextView footerText) {
        View view = footerText;
        while (view.getId() != R.id.item_text) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Opens the panel, waits for the TV in the device list and taps it. */
    private ControllerFragment connect(HomeFragment home) {
        tv.advertise();
        tick(1);
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        await(() -> {
            tick(1);
            return !list.getDeviceItems().isEmpty();
        });
        RecyclerView rows = list.getView().findViewById(R.id.rv_devices);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> tv.events.contains("AUTH ok") && shownPage(home) instanceof ControllerFragment);
        return (ControllerFragment) shownPage(home);
    }

    private static String title(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.tv_header_desc)).getText().toString();
    }

    @Test
    public void withNoKnownTvThePanelSearchesThenShowsTheEmptyDeviceList() {
        HomeFragment home = openPanel();
        assertEquals(app.getString(R.string.commonres_device_searching), title(shownPage(home)));

        tick(1);
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        tick(5);
        assertEquals(app.getString(R.string.commonres_discovery_empty), ShadowToast.getTextOfLatestToast());
        TextView footer = list.getView().getRootView().findViewById(R.id.tv_mid);
        assertTrue(footerOf(footer).isEnabled());
        assertEquals(app.getString(R.string.commonres_device_search), footer.getText().toString());
    }

    @Test
    public void deviceListConnectsTheTappedTvAndTheHeaderNamesIt() {
        HomeFragment home = openPanel();
        ControllerFragment controller = connect(home);
        assertTrue(title(controller).contains(tvState.deviceName));
        TextView collapsedHeader = home.getView().findViewById(R.id.layout_header_collapse)
                .findViewById(R.id.tv_header_desc);
        assertTrue(collapsedHeader.getText().toString().contains(tvState.deviceName));

        controller.getView().findViewById(R.id.title_view).performClick();
        idle();
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        TextView footer = list.getView().getRootView().findViewById(R.id.tv_mid);
        footerOf(footer).performClick();
        idle();
        assertEquals(app.getString(R.string.commonres_device_searching), footer.getText().toString());
        assertTrue(list.getDeviceItems().isEmpty());
    }

    @Test
    public void dpadAndButtonsSendKeyFrames() {
        ControllerFragment controller = connect(openPanel());
        RecyclerView tools = controller.getView().findViewById(R.id.rv_tools);
        tools.findViewHolderForAdapterPosition(0).itemView.performClick(); // key mode
        idle();
        View dpad = controller.getView().findViewById(R.id.dpad_view);
        float x = dpad.getWidth() / 2f;
        float y = dpad.getHeight() / 2f;
        dpad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dpad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        controller.getView().findViewById(R.id.wc_key_home).performClick();
        controller.getView().findViewById(R.id.iv_play_history).performClick();
        idle();
        controller.getView().findViewById(R.id.iv_ctrl_panel).performClick();

        await(() -> tv.events.contains("KEY action=1 keyCode=326 meta=0"));
        assertTrue(tv.events.toString(), tv.events.containsAll(Arrays.asList(
                "KEY action=0 keyCode=23 meta=0", "KEY action=1 keyCode=23 meta=0",
                "KEY action=0 keyCode=3 meta=0", "KEY action=1 keyCode=3 meta=0",
                "KEY action=0 keyCode=325 meta=0", "KEY action=1 keyCode=325 meta=0")));
    }

    @Test
    public void theTvInputMethodOpensTheTextOverlayWhichSendsTheText() {
        connect(openPanel());
        tv.showInputMethod(InputType.TYPE_CLASS_TEXT, true);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View[] overlay = new View[1];
        await(() -> {
            for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
                if (view.findViewById(R.id.wc_remote_et) != null) {
                    overlay[0] = view;
                }
            }
            return overlay[0] != null;
        });
        EditText editor = overlay[0].findViewById(R.id.wc_remote_et);
        editor.setText("hello tv");
        overlay[0].findViewById(R.id.wc_send_text).performClick();
        await(() -> tv.events.contains("TEXT hello tv"));

        // delete on an empty field deletes on the TV: a DEL key press, action first, key code second
        editor.setText("");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        await(() -> tv.events.contains("KEY action=1 keyCode=67 meta=0"));
        assertTrue(tv.events.contains("KEY action=0 keyCode=67 meta=0"));
    }
}
