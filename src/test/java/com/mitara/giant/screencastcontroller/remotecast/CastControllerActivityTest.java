/*
 * Runs CastControllerActivity against a local VideoCallServer with a bound TV, and checks what
 * reaches the TV and how the screen reacts to timeouts. setUp starts the server and connects the
 * bound-device manager to a TV entity. Each test opens the activity through open, which keeps the
 * controller so tearDown can destroy it before stopping the server. The TV side is read through
 * TvScreenPeer: its received JSON messages are searched newest-first by message_type, and its
 * screen and volume state are polled with waitFor while the main looper is drained.
 */
package com.mitara.giant.screencastcontroller.remotecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitara.giant.common_rtc.server.VideoCallServer;
import com.mitara.giant.commonconnect.bind.BindDeviceManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.remotecast.view.ControllerScreenLayout;
import com.ss.video.rtc.engine.room.TvScreenPeer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CastControllerActivityTest {
    private static final String TV = "tv-udid-1";
    private VideoCallServer mServer;
    private ActivityController<CastControllerActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer = new VideoCallServer().start();
        BindDeviceEntity tv = new BindDeviceEntity();
        tv.setUdid(TV);
        tv.setProduct("giant10");
        BindDeviceManager.getInstance(RuntimeEnvironment.getApplication()).connect(tv);
    }

    @After
    public void tearDown() {
        // mController is null when a test never opened the screen; otherwise the activity is shut
        // down before the server it talks to stops.
        if (mController != null) mController.pause().stop().destroy();
        mServer.stop();
        System.clearProperty("giant.hosts");
    }

    private static void waitFor(BooleanSupplier condition) {
        // The five-second deadline is measured by wall clock because the server answers on real
        // threads, and on expiry waitFor throws AssertionError instead of returning.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the received messages from newest to oldest and returns the newest one whose
     * message_type equals type, or null. Every entry it reaches must parse as JSON, or the call
     * throws.
     */
    private static JSONObject last(TvScreenPeer tv, int type) throws Exception {
        List<String> received = tv.received();
        for (int i = received.size() - 1; i >= 0; i--) {
            JSONObject json = new JSONObject(received.get(i));
            if (json.getInt("message_type") == type) return json;
        }
        return null;
    }

    private CastControllerActivity open() {
        mController = Robolectric.buildActivity(CastControllerActivity.class).setup();
        return mController.get();
    }

    @Test
    public void touchesKeysAndVolumeReachTheTv() throws Exception {
        CastControllerActivity activity = open();
        TvScreenPeer tv = mServer.tvScreen(TV);
        View loading = activity.findViewById(R.id.content_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        waitFor(() -> tv.received().size() > 0);
        // The latest type 12 message carries mirror_width.
        assertTrue(last(tv, 12).has("mirror_width"));

        // The first child of the content frame is the controller layout, whose surface view and
        // volume bar are used below.
        ControllerScreenLayout layout = (ControllerScreenLayout)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // keys go out once the call request is answered: tap Home until the TV gets it
        waitFor(() -> {
            try {
                if (last(tv, 14) != null) return true;
                activity.findViewById(R.id.bt_home).performClick();
                SystemClock.sleep(50);
                return false;
            } catch (Exception e) {
                // A message that fails to parse counts as not yet arrived, so the loop keeps
                // tapping.
                return false;
            }
        });
        // Home arrives as keycode 3, the platform's KEYCODE_HOME.
        assertEquals(3, last(tv, 14).getInt("keycode"));
        long now = SystemClock.uptimeMillis();
        // This is a down touch at (120, 80) on the surface view, and the type 13 message must
        // carry the same coordinates within 0.01.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 80f, 0);
        layout.mSurfaceView.dispatchTouchEvent(down);
        activity.findViewById(R.id.bt_back).performClick();
        waitFor(() -> {
            try {
                // String.valueOf lets the check pass whether keycode is stored as a number or a
                // string. 4 is KEYCODE_BACK, so this waits until Back has followed Home.
                return last(tv, 13) != null && last(tv, 14) != null
                        && "4".equals(String.valueOf(last(tv, 14).get("keycode")));
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject touch = last(tv, 13);
        assertEquals(MotionEvent.ACTION_DOWN, touch.getInt("action"));
        JSONObject pointer = touch.getJSONArray("pointer").getJSONObject(0);
        assertEquals(120.0, pointer.getDouble("x"), 0.01);
        assertEquals(80.0, pointer.getDouble("y"), 0.01);

        // The screen button turns the TV's screen off, as seen through isScreenOn.
        activity.findViewById(R.id.bt_screen).performClick();
        waitFor(() -> !tv.isScreenOn());
        // Volume 30 must show both on the TV and in the layout's volume bar.
        activity.sendToggleVolume(30);
        waitFor(() -> tv.volume() == 30);
        waitFor(() -> layout.mVolume.getVolume() == 30);
    }

    @Test
    public void connectTimeoutClosesIdleTimeoutReconnectsAndTvForcesOffline() throws Exception {
        // With the TV offline the connection never completes, so the connect timeout applies.
        mServer.setOnline(TV, false);
        CastControllerActivity first = open();
        // 19 s of looper time leaves the screen open and one more second closes it, so the timeout
        // falls after 19 s and by 20 s, with the sc_please_repeat toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.isFinishing());
        assertEquals(first.getString(R.string.sc_please_repeat), ShadowToast.getTextOfLatestToast());
        // The timed-out activity is destroyed here because open replaces mController, and tearDown
        // only sees the second screen.
        mController.pause().stop().destroy();

        mServer.setOnline(TV, true);
        CastControllerActivity activity = open();
        View loading = activity.findViewById(R.id.content_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // Fifteen minutes of looper time with no input raises the idle dialog, but the screen
        // stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sc_no_action_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the positive button is pressed, the idle dialog is gone and the latest dialog is
        // not a ControllerDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ControllerDialog);
        assertFalse(activity.isFinishing());

        // When the TV forces the phone offline, a ControllerDialog shows the sc_fore_stop_message
        // text.
        mServer.tvScreen(TV).forceOffline();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ControllerDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog forceStop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sc_fore_stop_message),
                ((TextView) forceStop.findViewById(android.R.id.message)).getText().toString());
    }
}
