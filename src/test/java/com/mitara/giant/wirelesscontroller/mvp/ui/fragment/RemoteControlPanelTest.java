/*
 * Drives the remote-control panel fragment under Robolectric's paused looper against a TvStandIn
 * that advertises over BLE and records each frame it decodes in ble.events. setUp clears the
 * Bluetooth kit singletons, runs Rx io work on the calling thread and Rx computation timers on a
 * TestScheduler, grants permissions, and turns on location and the adapter. openPanel then hosts
 * HomeFragment and expands the panel through WcService. Simulated time moves only through idle,
 * which advances the main looper and the Rx clock by the same 100 ms; tick and await are built on
 * it. Each test opens the panel, may reach the TV through tapTheTv or connect, and then checks
 * pages, dialogs, toasts or the TV's event log.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcService;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.tvstandin.TvBlePeripheral;
import com.mitara.tvstandin.TvStandIn;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The remote-control panel (the fragment of route /wirelessController/fragment/HomeFragment, fed
 * by the WcService provider as the home screen's sliding panel feeds it) against the BLE TV
 * stand-in: it searches, lists the TV, connects, and then sends keys and text that the TV decodes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteControlPanelTest {
    /**
     * Replaces every Rx computation scheduler (see setUp), so delayed and periodic Rx work fires
     * only when idle advances this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    private TvStandIn tv;
    /**
     * Set by tapTheTv; tearDown stops its advertising only when it is non-null.
     */
    private TvBlePeripheral ble;
    private Application app;
    /**
     * The WcService provider that ARouter resolves in openPanel; tests report panel slides through
     * it.
     */
    private WcService panel;
    /**
     * Set only by openPanel; tearDown destroys the activity only when this is non-null.
     */
    private ActivityController<FragmentActivity> host;

    /** The Bluetooth kit's singletons outlive a test (and keep the adapter of the first one). */
    private static final String[] LINK_SINGLETONS = {
            "com.mitara.bluetoothkit.ConnectionLeManager", "com.mitara.bluetoothkit.DataDecoder",
            "com.mitara.bluetoothkit.DataEncoder", "com.mitara.bluetoothkit.DiscoveryLeManager",
            "com.mitara.bluetoothkit.EventManager", "com.mitara.bluetoothkit.LeReadSession",
            "com.mitara.bluetoothkit.LeSendEventThread", "com.mitara.bluetoothkit.LeWriteSession",
            "com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager",
            "com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager"};

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Each class keeps its instance in either sInstance or mInstance; if neither field exists,
        // setUp throws and the test fails.
        for (String name : LINK_SINGLETONS) {
            Field field;
            try {
                field = Class.forName(name).getDeclaredField("sInstance");
            } catch (NoSuchFieldException e) {
                // Reached only when the class has no sInstance field.
                field = Class.forName(name).getDeclaredField("mInstance");
            }
            field.setAccessible(true);
            // A static field, so the receiver argument is null; writing null drops the instance
            // kept from an earlier test.
            field.set(null, null);
        }
        // Trampoline runs io-scheduled work synchronously on the subscribing thread, so no io
        // chain is left running in the background.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Every computation scheduler request gets the same TestScheduler, so Rx timers move only
        // when clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        // Both the Bluetooth runtime permissions and the location ones are granted, so a
        // permission check passes whichever set the panel asks for.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Screens.handOverBle(app);
        // A fresh TvStandIn for each test; the tests read its state (device name, LE address).
        tv = TvStandIn.start();
    }

    @After
    public void tearDown() {
        if (host != null) {
            // Walks the host through pause, stop and destroy; the idle that follows runs the work
            // this posts, and any due Rx timers, before the Rx hooks are reset.
            host.pause().stop().destroy();
            idle();
        }
        if (ble != null) {
            ble.stopAdvertising();
        }
        // The default bus is process-wide, so sticky events posted in one test would otherwise
        // reach the next.
        EventBus.getDefault().removeAllStickyEvents();
        // Restores the schedulers that setUp replaced.
        RxJavaPlugins.reset();
    }

    /** 100 ms pass, on the main thread's clock and on the Rx timers' clock alike. */
    private void idle() {
        // Runs main-looper tasks due within the next 100 ms. The Rx clock then advances by the
        // same amount, and its timers may post work back to the main looper, which the final idle
        // runs without moving time further.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tick(int seconds) {
        // Ten 100 ms steps per second. For example, tick(11) makes 110 idle calls, 11 s on both
        // clocks, which is enough to pass a 10 s timeout.
        for (int i = 0; i < seconds * 10; i++) {
            idle();
        }
    }

    /**
     * Lets time pass until the condition holds: the main looper's clock no faster than the BLE
     * link's own threads run (SystemClock.sleep only moves Robolectric's clock, so the link's
     * 10 s connect timeout would fire before the TV answered).
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // A real wall-clock limit of 15 s, separate from the simulated clocks.
        long end = System.currentTimeMillis() + 15_000;
        // The condition is checked before each step, so one that already holds returns without
        // moving time.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(100);
        }
    }

    /** Puts the panel fragment in a host screen and slides the host's panel open. */
    private HomeFragment openPanel() {
        // setup takes the activity through create, start and resume, so the fragment is added to a
        // live host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // ARouter builds the fragment for this route; the cast fails if the route maps to another
        // type.
        HomeFragment home = (HomeFragment) ARouter.getInstance().build("/wirelessController/fragment/HomeFragment")
                .navigation();
        // commitNow attaches the fragment synchronously, so its views exist before the service
        // gets it as listener.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        panel = (WcService) ARouter.getInstance().build("/wirelessController/service/WirelessControllerService")
                .navigation();
        // Registers the fragment as the service's listener, so the panel state changes reported
        // below reach home.
        panel.setWcListener(home);
        idle();
        // Reports a slide from collapsed to expanded; after it, the first test finds the searching
        // title.
        panel.onPanelStateChanged(PanelState.COLLAPSED.getState(), PanelState.EXPANDED.getState());
        idle();
        return home;
    }

    private static Fragment shownPage(HomeFragment home) {
        // Returns whichever child fragment fills R.id.container. Callers cast the result to the
        // page they expect, so a wrong page fails with ClassCastException.
        return home.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The footer row of the device list ("search again"): the item next to (or around) its text. */
    private static View footerOf(TextView footerText) {
        // Climbs the parents until one contains an R.id.item_text view; if no ancestor has one,
        // the walk ends in an exception.
        View view = footerText;
        while (view.findViewById(R.id.item_text) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.item_text);
    }

    /** Waits for the TV in the device list and taps it; a TV switched off by then answers nothing. */
    private DeviceManagerFragment tapTheTv(HomeFragment home, boolean switchedOff) throws InterruptedException {
        // Advertising starts only after the panel is open, so the running search is the one that
        // finds the TV.
        ble = tv.advertiseBle();
        // One second of simulated time lets the device-list page replace the searching page before
        // shownPage reads it.
        tick(1);
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        // Discovery results arrive from the BLE threads, so this waits in real time as well.
        await(() -> !list.getDeviceItems().isEmpty());
        // The TV is already listed, so its row stays. It stops advertising and the GATT connection
        // interceptor of its remote device is set to null, so the connect attempt goes unanswered.
        if (switchedOff) {
            ble.stopAdvertising();
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(tv.state.leAddress))
                    .setGattConnectionInterceptor(null);
        }
        idle();
        RecyclerView rows = list.getView().findViewById(R.id.rv_devices);
        // Row 0 is the TV, the only advertised device.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return list;
    }

    private ControllerFragment connect(HomeFragment home) throws InterruptedException {
        tapTheTv(home, false);
        // Both conditions matter: the TV's "AUTH ok" shows that the link authenticated, and the
        // page switch shows that the panel acted on it.
        await(() -> ble.events.contains("AUTH ok") && shownPage(home) instanceof ControllerFragment);
        return (ControllerFragment) shownPage(home);
    }

    private static String title(Fragment page) {
        // Reads the header title of a page; the searching, list and controller pages all have
        // tv_header_desc.
        return ((TextView) page.getView().findViewById(R.id.tv_header_desc)).getText().toString();
    }

    @Test
    public void withNoKnownTvThePanelSearchesThenShowsTheEmptyDeviceList() {
        // openPanel shows the searching page at once. After one second the device list replaces
        // it, and five more seconds with nothing advertising end the search with the
        // empty-discovery toast and an enabled search-again footer.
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
    public void aTvThatNeverAnswersEndsInTheConnectFailedDialogWhichSearchesAgain() throws InterruptedException {
        // switchedOff is true, so the tap starts a connect that never completes.
        DeviceManagerFragment list = tapTheTv(openPanel(), true);
        tick(11); // the 10 s connect timeout
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.wc_dialog_connect_fail),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The positive button closes the dialog and searches again, which shows as the searching
        // text in the footer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        TextView footer = list.getView().getRootView().findViewById(R.id.tv_mid);
        assertEquals(app.getString(R.string.commonres_device_searching), footer.getText().toString());
    }

    @Test
    public void deviceListConnectsTheTappedTvAndTheHeaderNamesIt() throws InterruptedException {
        HomeFragment home = openPanel();
        ControllerFragment controller = connect(home);
        assertTrue(title(controller).contains(tv.state.deviceName));
        // Collapsing is reported as expanded to collapsed; the collapsed header under
        // layout_header_collapse must also name the TV.
        panel.onPanelStateChanged(PanelState.EXPANDED.getState(), PanelState.COLLAPSED.getState());
        idle();
        TextView collapsedHeader = home.getView().findViewById(R.id.layout_header_collapse)
                .findViewById(R.id.tv_header_desc);
        assertTrue(collapsedHeader.getText().toString().contains(tv.state.deviceName));

        // The panel is expanded again, and tapping the controller page's title goes back to the
        // device list.
        panel.onPanelStateChanged(PanelState.COLLAPSED.getState(), PanelState.EXPANDED.getState());
        idle();
        ((ControllerFragment) shownPage(home)).getView().findViewById(R.id.title_view).performClick();
        idle();
        DeviceManagerFragment list = (DeviceManagerFragment) shownPage(home);
        TextView footer = list.getView().getRootView().findViewById(R.id.tv_mid);
        // Tapping search-again empties the list and restarts the search.
        footerOf(footer).performClick();
        idle();
        assertEquals(app.getString(R.string.commonres_device_searching), footer.getText().toString());
        assertTrue(list.getDeviceItems().isEmpty());
    }

    @Test
    public void dpadAndButtonsSendKeyFrames() throws InterruptedException {
        ControllerFragment controller = connect(openPanel());
        RecyclerView tools = controller.getView().findViewById(R.id.rv_tools);
        tools.findViewHolderForAdapterPosition(0).itemView.performClick(); // key mode
        idle();
        View dpad = controller.getView().findViewById(R.id.dpad_view);
        // A down and an up at the dpad's centre, 10 ms apart. The expected frames show this as key
        // code 23 (KEYCODE_DPAD_CENTER).
        float x = dpad.getWidth() / 2f;
        float y = dpad.getHeight() / 2f;
        dpad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dpad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        controller.getView().findViewById(R.id.wc_key_home).performClick();
        controller.getView().findViewById(R.id.iv_play_history).performClick();
        idle();
        controller.getView().findViewById(R.id.iv_ctrl_panel).performClick();

        // Waits for the up frame of key 326, the last one expected.
        await(() -> ble.events.contains("KEY action=1 keyCode=326 meta=0"));
        // The log is the failure message. Each press must appear as action=0 (ACTION_DOWN) and
        // action=1 (ACTION_UP); containsAll checks only presence, not order.
        assertTrue(ble.events.toString(), ble.events.containsAll(Arrays.asList(
                "KEY action=0 keyCode=23 meta=0", "KEY action=1 keyCode=23 meta=0",
                "KEY action=0 keyCode=3 meta=0", "KEY action=1 keyCode=3 meta=0",
                "KEY action=0 keyCode=325 meta=0", "KEY action=1 keyCode=325 meta=0")));
    }

    @Test
    public void theTvInputMethodOpensTheTextOverlayWhichSendsTheText() throws InterruptedException {
        connect(openPanel());
        // The TV reports that its input method is shown for a text field; the panel should answer
        // with an overlay window that holds wc_remote_et.
        ble.showInputMethod(InputType.TYPE_CLASS_TEXT, true);
        View overlay = awaitTextOverlay();
        EditText editor = overlay.findViewById(R.id.wc_remote_et);
        editor.setText("hello tv");
        // Send transmits the field's whole content, awaited below as one TEXT frame.
        overlay.findViewById(R.id.wc_send_text).performClick();
        await(() -> ble.events.contains("TEXT hello tv"));

        // delete on an empty field deletes on the TV: a DEL key press, action first, key code second
        editor.setText("");
        // Down then up, as a real key press dispatches them.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Only the up frame is awaited; the down frame is expected to have arrived by then and is
        // just checked.
        await(() -> ble.events.contains("KEY action=1 keyCode=67 meta=0"));
        assertTrue(ble.events.contains("KEY action=0 keyCode=67 meta=0"));
    }

    @Test
    public void aNumberFieldOnTheTvOpensANumberEditorNotAPhoneOne() throws InterruptedException {
        connect(openPanel());
        ble.showInputMethod(InputType.TYPE_CLASS_NUMBER, true);
        View overlay = awaitTextOverlay();
        idle();
        EditText editor = overlay.findViewById(R.id.wc_remote_et);
        // Masking with TYPE_MASK_CLASS keeps only the class bits and drops variation and flag
        // bits, so a phone-class editor fails this comparison.
        assertEquals(InputType.TYPE_CLASS_NUMBER, editor.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    /** The text overlay the TV's input method opens, once it is in the window manager. */
    private View awaitTextOverlay() throws InterruptedException {
        // ShadowWindowManagerImpl lists the views added straight to the window manager, where the
        // overlay lives outside the activity's hierarchy.
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // A one-element array lets the lambda hand out the view it finds; if several views hold
        // the editor, the last one listed wins.
        View[] overlay = new View[1];
        await(() -> {
            for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
                if (view.findViewById(R.id.wc_remote_et) != null) {
                    overlay[0] = view;
                }
            }
            return overlay[0] != null;
        });
        return overlay[0];
    }
}
