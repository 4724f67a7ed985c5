/*
 * Opens LocalControllerActivity through its ARouter route and checks the casts it receives: a TV
 * mirroring over a direct link, a DLNA control point driving its renderer over SOAP, and a source
 * driving its BDLink receiver found through DNS-SD. openScreen sets up the process state each test
 * needs: auth, receivers, a device id and an active Wi-Fi network. It then fills the fields the
 * tests read, which are the controller, the activity, its layout, the loading view and the device
 * name the receivers announce. A cast shows in the layout's frame as a child view tagged with its
 * URL, and until waits for each named condition while the receivers answer on their own threads.
 */
package com.mitara.giant.screencastcontroller.remotecast;

import static com.mitara.giant.assistantclient.Screens.until;
import static com.zaltatro.dlna.sink.impl.SinkDeviceTest.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.cast.utils.DeviceUtils;
import com.mitara.giant.screencastcontroller.remotecast.view.ControllerScreenLayout;
import com.mitara.tvstandin.cast.CastReceivers;
import com.zaltatro.cast.common.AuthManager;
import com.zaltatro.cast.sink.api.ByteLinkSink;
import com.zaltatro.cast.source.api.ByteLinkSource;
import com.zaltatro.dlna.sink.impl.SinkDeviceTest;
import com.zaltatro.link.sink.api.BDLinkSinkTest;
import com.zaltatro.link.source.api.BDLinkServiceInfo;
import com.zaltatro.link.source.api.BDLinkSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** The product casts over ByteCast: the TV mirrors to the phone's ByteCast receiver; DLNA and BDLink casts play in its frame. */
@RunWith(RobolectricTestRunner.class)
public class LocalControllerActivityTest {

    private ActivityController<LocalControllerActivity> controller;
    private LocalControllerActivity activity;
    private ControllerScreenLayout layout;
    private View loading;
    private String name;

    @After
    public void closeScreen() {
        // controller is null if openScreen failed before building it, and the mirror test destroys
        // its activity itself, so a second destroy is skipped.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Mirror control: the screen starts the phone's ByteCast receiver under its name. */
    private void openScreen() throws Exception {
        AuthManager.verify = false; // a new app process
        CastReceivers.get();
        // A fixed ANDROID_ID gives every run the same device identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a9c2b7d4e31");
        // the phone is on the TV's Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written into the field directly, so getTypeName also reports WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ARouter.getInstance().build("/screencastController/activity/LocalControllerActivity")
                .navigation(RuntimeEnvironment.getApplication());
        // Under Robolectric, navigation only records the start request, so the intent is taken
        // from the shadow application and the activity is built from it by hand.
        until("the screen started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalControllerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LocalControllerActivity.class, intent).setup();
        activity = controller.get();
        layout = (ControllerScreenLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        loading = activity.findViewById(R.id.content_loading);
        // The announced name is computed with the same prefix so the tests can look the receivers
        // up by it.
        name = DeviceUtils.createDeviceName(activity, "Giant_");
    }

    @Test
    public void tvMirrorsToThePhonesByteCastReceiver() throws Exception {
        openScreen();
        // Before any cast arrives, the loading view shows.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // the TV finds the phone's receiver by the announced name and mirrors to it
        until("the receiver is announced", () -> ByteLinkSink.find(name) > 0);
        List<String> tvEvents = new CopyOnWriteArrayList<>();
        ByteLinkSource tv = new ByteLinkSource();
        // The TV side connects over loopback to that port, and its callbacks only record events so
        // their order can be checked.
        tv.connect("127.0.0.1", ByteLinkSink.find(name), new ByteLinkSource.ConnectCallback() {
            public void onConnected() { tvEvents.add("connected"); }
            public void onDisconnected(int what, int extra) { tvEvents.add("disconnected"); }
        });
        until("the TV connected", () -> tvEvents.contains("connected"));
        tv.startMirror(30, 720, false, new ByteLinkSource.MirrorCallback() {
            public void onStart() { tvEvents.add("mirroring"); }
            public void onStop() { }
            public void onError(int what, int extra) { tvEvents.add("refused"); }
        });
        until("the mirror shows in the frame", () -> layout.mFrameLayout.findViewWithTag(mirrorUrl(layout)) != null
                && loading.getVisibility() == View.GONE);
        // Exactly these two events are expected, so a refusal or disconnect before mirroring would
        // show in the list.
        assertEquals("[connected, mirroring]", tvEvents.toString());

        // no channel leads back to the TV: the keys are dropped and the screen stays
        activity.findViewById(R.id.bt_home).performClick();
        activity.findViewById(R.id.bt_back).performClick();

        // the TV stops: the spinner shows again and the mirror leaves the frame
        tv.disconnect();
        // After the TV disconnects, the frame loses the mirror view and loading shows again.
        until("the TV is gone", () -> loading.getVisibility() == View.VISIBLE && mirrorUrl(layout) == null);

        controller.pause().stop().destroy();
        // Destroying the screen withdraws the receiver, so the name no longer resolves.
        assertEquals(-1, ByteLinkSink.find(name));
    }

    @Test
    public void dlnaCastPlaysInTheFrameAndTheRendererFollowsIt() throws Exception {
        openScreen();
        // a control point on the LAN reads the phone's renderer description (no multicast on loopback)
        int[] port = {-1};
        // The one-element array lets the lambda store the port it found, and rendererPort rescans
        // on each try until a description names this device.
        until("the renderer is up", () -> (port[0] = rendererPort(name)) > 0);
        String url = "http://127.0.0.1:8000/trip.mp4";
        // soap returns the raw HTTP reply, so a status line starting with 200 shows the renderer
        // accepted the URI.
        assertTrue(soap(port[0], "AVTransport", "SetAVTransportURI", SinkDeviceTest.SET_TRIP).startsWith("200 "));
        soap(port[0], "AVTransport", "Play", "<Speed>1</Speed>");
        until("the cast plays in the frame", () -> layout.mFrameLayout.findViewWithTag(url) != null);
        soap(port[0], "AVTransport", "Pause", "");
        // GetTransportInfo must report PAUSED_PLAYBACK after Pause; Stop then removes the view and
        // leaves the state STOPPED.
        until("the renderer reports the pause", () -> transportState(port[0]).equals("PAUSED_PLAYBACK"));
        soap(port[0], "AVTransport", "Stop", "");
        until("the cast left the frame", () -> layout.mFrameLayout.findViewWithTag(url) == null);
        assertEquals("STOPPED", transportState(port[0]));
    }

    @Test
    public void bdLinkCastFollowsTheSourcesControls() throws Exception {
        openScreen();
        // a source on the LAN finds the phone's BDLink receiver by its DNS-SD service
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName("BDLink");
        service.setServiceType("_BDLink._tcp.");
        // ShadowNsdManager records registrations, so the receiver's port is read from the
        // registered service info instead of a network lookup.
        ShadowNsdManager nsd = shadowOf(activity.getSystemService(NsdManager.class));
        // Waits until a service with this name and type has been registered.
        until("the receiver is announced", () -> nsd.getRegistrationListener(service) != null);
        BDLinkServiceInfo phone = new BDLinkServiceInfo();
        phone.ip = "127.0.0.1";
        phone.port = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(service)).getPort();
        List<String> events = new CopyOnWriteArrayList<>();
        // The source records its callbacks as strings in events, such as start, pause and at 5000.
        BDLinkSource source = BDLinkSinkTest.source(events);
        String url = "http://127.0.0.1:8000/trip.mp4";
        source.play(phone, url, 0, false);
        until("the cast plays in the frame", () -> layout.mFrameLayout.findViewWithTag(url) != null && events.contains("start"));
        source.pause();
        until("the source sees the pause", () -> events.contains("pause"));
        // Seeking to 5000 must come back as the event at 5000.
        source.seekTo(5000, 0);
        until("the source sees the new position", () -> events.contains("at 5000"));
        source.stop();
        until("the cast left the frame", () -> layout.mFrameLayout.findViewWithTag(url) == null);
        // The event list is the failure message, so a failing run prints every event.
        assertFalse(events.toString(), events.toString().contains("error"));
    }

    /** The port of the renderer named name, from 4004 on, or -1. */
    private static int rendererPort(String name) {
        // Tries the 101 ports from 4004 to 4104 in turn, and the one-second connect and read
        // timeouts keep a silent port from stalling the scan.
        for (int port = 4004; port <= 4104; port++) {
            try {
                URLConnection c = new URL("http://127.0.0.1:" + port + "/description.xml").openConnection();
                c.setConnectTimeout(1000);
                c.setReadTimeout(1000);
                try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                    // The \A delimiter makes next() return the whole response, which must name
                    // this device as friendlyName; a renderer for another device on a port in
                    // range is skipped.
                    if (in.useDelimiter("\\A").next().contains("<friendlyName>" + name + "</friendlyName>")) {
                        return port;
                    }
                }
            } catch (IOException e) {
                // nothing there
            }
        }
        return -1;
    }

    private static String transportState(int port) {
        try {
            String reply = soap(port, "AVTransport", "GetTransportInfo", "");
            // (?s) lets . match line breaks, so the whole reply collapses to the element's text.
            // If the element is missing, replaceAll leaves the reply unchanged and the state
            // comparison fails.
            return reply.replaceAll("(?s).*<CurrentTransportState>(.*)</CurrentTransportState>.*", "$1");
        } catch (Exception e) {
            // The checked exception is wrapped so the method can be called inside a lambda.
            throw new AssertionError(e);
        }
    }

    /** The tag of the mirror view in the frame, or null. */
    private static Object mirrorUrl(ControllerScreenLayout layout) {
        // Returns the first child whose tag is a String with the mirror URL scheme; the DLNA and
        // BDLink casts in these tests are tagged with http URLs, so they never match.
        for (int i = 0; i < layout.mFrameLayout.getChildCount(); i++) {
            Object tag = layout.mFrameLayout.getChildAt(i).getTag();
            if (tag instanceof String && ((String) tag).startsWith("bytelink://")) {
                return tag;
            }
        }
        return null;
    }
}
