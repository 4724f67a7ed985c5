/*
 * Runs the Wi-Fi TV list and TV detail screens against a TvStandIn started for each test, with
 * discovery aimed at its host through a system property. The first test follows one TV from
 * discovery through connect, disconnect and forget, checking WifiConnectManager, the TV's
 * websocket and WifiDataUtil at each step. The second test aims discovery at a different address
 * and checks the empty-result toast.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.account.AccountStandIns.startedActivity;
import static com.mitara.giant.assistantclient.Screens.find;
import static com.mitara.giant.assistantclient.Screens.inRow;
import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.tapRow;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryManager;
import com.mitara.giant.commonconnect.wifi.utils.WifiDataUtil;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV list and the TV detail screen against the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private Application app;
    private TvStandIn tv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        tv = TvStandIn.start();
        // Set before any list screen is built, so that its discovery searches this host.
        System.setProperty(WifiDiscoveryManager.PROPERTY_DISCOVERY_HOST, TvStandIn.HOST);
    }

    /** J20 + J21 + J22: the TV found on the LAN connects on a tap; listed again as connected, its arrow opens the detail screen, which disconnects and forgets it. */
    @Test
    public void connectsAListedTvThenDisconnectsAndForgetsIt() {
        WifiDeviceManagerActivity list = Robolectric.buildActivity(WifiDeviceManagerActivity.class).setup().get();
        until("the TV listed", () -> shows(list, tv.state.deviceName));

        // A tap on the row connects, and then the list finishes on its own; the two waits check
        // these in that order.
        tapRow(find(list, tv.state.deviceName));
        until("connected", () -> WifiConnectManager.getInstance(app).isConnected());
        until("the list closes for the user's connect", list::isFinishing);

        // the list opened again shows the TV connected; its arrow opens the detail screen
        WifiDeviceManagerActivity again = Robolectric.buildActivity(WifiDeviceManagerActivity.class).setup().get();
        until("the TV listed as connected", () -> shows(again, app.getString(R.string.commonres_wifi_device_connected)));
        // R.id.right_view in the TV's row is the arrow; clicking it starts the detail screen,
        // which startedActivity returns.
        inRow(again, tv.state.deviceName, R.id.right_view).performClick();
        WifiConnectManagerActivity manage = startedActivity(WifiConnectManagerActivity.class);
        assertTrue(shows(manage, tv.state.deviceName));

        // Disconnect finishes the screen at once, but the websocket closes later, hence the wait.
        manage.findViewById(R.id.item_disconnect).performClick();
        assertTrue(manage.isFinishing());
        until("the link closed", () -> !tv.webSocket.hasClient());

        // A new detail screen is built from the same Intent, because the first one has finished.
        WifiConnectManagerActivity forget = Robolectric.buildActivity(WifiConnectManagerActivity.class, manage.getIntent()).setup().get();
        forget.findViewById(R.id.item_ignore).performClick();
        // Forgetting removes the saved record for the TV id, and the connection stays closed.
        until("forgotten", () -> !WifiDataUtil.getInstance().isConnectDevice(app, tv.state.tvId));
        assertFalse(WifiConnectManager.getInstance(app).isConnected());
    }

    /** J20: with no TV answering, the list ends empty and says so. */
    @Test
    public void saysSoWhenNoTvAnswers() {
        // Overrides the setUp value with another loopback address instead of the TV's host.
        System.setProperty(WifiDiscoveryManager.PROPERTY_DISCOVERY_HOST, "127.0.0.2");
        WifiDeviceManagerActivity list = Robolectric.buildActivity(WifiDeviceManagerActivity.class).setup().get();
        // The search label showing again marks the end of the search, so the toast is read only
        // after that.
        until("the search ends", () -> shows(list, app.getString(R.string.commonres_device_search)));
        assertEquals(app.getString(R.string.commonres_discovery_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
