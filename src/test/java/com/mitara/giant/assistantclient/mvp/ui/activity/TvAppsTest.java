package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.find;
import static com.mitara.giant.assistantclient.Screens.longPressRow;
import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.tapRow;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.tvstandin.TvStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The TV app manager against the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvAppsTest {
    private Application app;
    private TvStandIn tv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started before connecting, so the connection has a TV to reach.
        tv = TvStandIn.start();
        WifiDeviceEntity target = new WifiDeviceEntity();
        target.setIp(TvStandIn.HOST);
        WifiConnectManager.getInstance(app).connect(target, true);
        until("connected", () -> WifiConnectManager.getInstance(app).isConnected());
    }

    @After
    public void tearDown() {
        WifiConnectManager.getInstance(app).disconnect(true);
        // Waiting on the TV side, not only on the phone's flag, means the next test does not race
        // a closing socket.
        until("the TV free", () -> !tv.webSocket.hasClient());
    }

    /** J23 + J24 + J25: the TV's apps are listed; one opens; a system app stays; a user app uninstalls. */
    @Test
    public void listsOpensAndUninstallsTheTvsApps() {
        TvAppManagerActivity manager = Robolectric.buildActivity(TvAppManagerActivity.class).setup().get();
        until("the TV's apps", () -> shows(manager, "Video Player"));
        assertTrue(shows(manager, "Settings"));

        tapRow(find(manager, "Video Player"));
        until("opened", () -> "com.tv.videoplayer".equals(tv.state.foregroundApp));
        until("the open toast", () -> "Video Player opened on the TV".equals(ShadowToast.getTextOfLatestToast()));

        // Settings is a system app: a long press only shows this toast and opens no popup, so the
        // assertion follows at once without waiting.
        longPressRow(find(manager, "Settings"));
        assertEquals("System apps cannot be uninstalled", ShadowToast.getTextOfLatestToast());

        longPressRow(find(manager, "Video Player"));
        // A long press on a user app opens a popup, and clicking its content confirms the
        // uninstall.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        // the row stops showing the name while it uninstalls, before the TV's answer shows the toast
        until("the uninstall toast", () -> "Video Player uninstalled".equals(ShadowToast.getTextOfLatestToast()));
        until("gone from the list", () -> !shows(manager, "Video Player"));
        assertNull(tv.state.get("com.tv.videoplayer"));
    }

    /** J23: when the TV link drops, the manager closes on its next resume. */
    @Test
    public void closesWhenTheTvIsGone() {
        org.robolectric.android.controller.ActivityController<TvAppManagerActivity> controller =
                Robolectric.buildActivity(TvAppManagerActivity.class).setup();
        // The activity is paused before the link drops, so the check happens on resume and not
        // while it is in front.
        controller.pause();
        WifiConnectManager.getInstance(app).disconnect(true);
        until("disconnected", () -> !WifiConnectManager.getInstance(app).isConnected());
        controller.resume();
        // Resuming without a connection makes the activity finish.
        assertTrue(controller.get().isFinishing());
    }
}
