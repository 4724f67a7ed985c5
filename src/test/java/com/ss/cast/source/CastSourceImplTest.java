/*
 * Tests CastSourceImpl directly against a CastReceivers started in setUp, with AuthManager
 * verification off. Every callback appends a string to the shared events list, which waitFor polls
 * and prints on failure. bind creates a source and returns once the bind callback has reported.
 * The connect tests build a ServiceInfo aimed at the local receivers' ports and check what the
 * connect listener reports. tearDown stops the receivers' four servers.
 */
package com.ss.cast.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mitara.tvstandin.cast.CastReceivers;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.ServiceInfo;
import com.zaltatro.cast.common.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Binding (auth and config, cached or not) and the joined ByteLink + BDLink connect. */
@RunWith(RobolectricTestRunner.class)
public class CastSourceImplTest {
    private final CastReceivers tv = new CastReceivers();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because SDK callbacks append from their own threads while the test thread
     * reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AuthManager.verify = false;
        tv.start();
    }

    @After
    public void tearDown() throws Exception {
        tv.bdLink.stop();
        tv.mirror.stop();
        tv.cloud.stop();
        tv.dlna.stop();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s, idling the main looper each round in case a
        // callback is posted there.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check with the event log as message, so a timeout shows what did arrive.
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    private CastSourceImpl bind() throws InterruptedException {
        CastSourceImpl source = new CastSourceImpl();
        source.bindSdk(app, "device", "YOUR_APP_ID", "YOUR_APP_KEY", success -> events.add("bind " + success));
        // Waits only for the first event, the bind result.
        waitFor(() -> !events.isEmpty());
        return source;
    }

    /** The TV as a scan finds it: BDLink and ByteLink, with both ports. */
    private ServiceInfo tvWithBothLinks() {
        ServiceInfo info = new ServiceInfo();
        info.ip = "127.0.0.1";
        // BDLink port in port and mirror port in portMirror; the connect test checks that the
        // report keeps both.
        info.port = tv.bdLinkPort;
        info.portMirror = tv.mirrorPort;
        info.protocols = "ByteLink,BDLink";
        return info;
    }

    @Test
    public void bindFailsWithoutTheCastServerUnlessAuthIsCached() throws Exception {
        // With no server property and nothing cached, binding fails. With the property on the
        // receivers' cloud port, it succeeds. With the property cleared again, it must still
        // succeed from what the successful bind cached.
        System.clearProperty("zaltatro.cast.server");
        bind();
        assertEquals("[bind false]", events.toString());

        System.setProperty("zaltatro.cast.server", "http://127.0.0.1:" + tv.cloudPort);
        events.clear();
        bind();
        assertEquals("[bind true]", events.toString());

        System.clearProperty("zaltatro.cast.server");
        AuthManager.verify = false;
        events.clear();
        bind();
        assertEquals("cached auth and config bind offline", "[bind true]", events.toString());
    }

    @Test
    public void connectReportsOnceBothProtocolsAnswered() throws Exception {
        CastSourceImpl source = bind();
        ServiceInfo[] connected = {null};
        source.setConnectListener(new ConnectListener() {
            @Override
            public void onConnect(ServiceInfo serviceInfo, int extra) {
                events.add("connect");
                connected[0] = serviceInfo;
            }

            @Override
            public void onDisconnect(ServiceInfo serviceInfo, int what, int extra) {
                events.add("disconnect " + serviceInfo.types + " " + extra);
            }
        });
        ServiceInfo tvInfo = tvWithBothLinks();
        source.connect(tvInfo);
        waitFor(() -> events.contains("connect"));
        // 300 ms more shows that only one connect is reported, although both protocols answered.
        Thread.sleep(300);
        assertEquals(1, events.stream().filter("connect"::equals).count());
        assertEquals(tv.mirrorPort, connected[0].portMirror);
        assertEquals(tv.bdLinkPort, connected[0].port);
        assertTrue(connected[0].protocols.contains("BDLink") && connected[0].protocols.contains("ByteLink"));

        // With the mirror receiver stopped, a reconnect must report only a disconnect, naming
        // ByteLink with extra 211036; the 500 ms pause below makes sure nothing else follows.
        tv.mirror.stop();
        events.clear();
        source.connect(tvInfo);
        waitFor(() -> !events.isEmpty());
        Thread.sleep(500);
        assertEquals("[disconnect ByteLink 211036]", events.toString());
    }

    @Test
    public void connectToABDLinkOnlyDeviceReportsNothingOfTheDeviceBefore() throws Exception {
        CastSourceImpl source = bind();
        List<ServiceInfo> connected = new CopyOnWriteArrayList<>();
        source.setConnectListener(new ConnectListener() {
            @Override
            public void onConnect(ServiceInfo serviceInfo, int extra) {
                events.add("connect");
                connected.add(serviceInfo);
            }

            @Override
            public void onDisconnect(ServiceInfo serviceInfo, int what, int extra) {
            }
        });
        ServiceInfo both = tvWithBothLinks();
        source.connect(both);
        waitFor(() -> connected.size() == 1);

        // Lists only BDLink and leaves portMirror at its default, so the report must not carry
        // over the mirror port or the protocols of the earlier connect.
        ServiceInfo bdLinkOnly = new ServiceInfo();
        bdLinkOnly.ip = "127.0.0.1";
        bdLinkOnly.port = tv.bdLinkPort;
        bdLinkOnly.protocols = "BDLink";
        source.connect(bdLinkOnly);
        waitFor(() -> connected.size() == 2);
        assertEquals("BDLink", connected.get(1).protocols);
        assertEquals(0, connected.get(1).portMirror);
    }

    @Test
    public void playOnUnknownDeviceDoesNothing() throws Exception {
        CastSourceImpl source = bind();
        com.ss.cast.source.api.PlayInfo info = new com.ss.cast.source.api.PlayInfo();
        ServiceInfo other = new ServiceInfo();
        other.ip = "127.0.0.2";
        info.setDevice(other);
        info.setType(2);
        info.setLocalPath("/a.jpg");
        source.play(info);
        Thread.sleep(300);
        assertNull(tv.bdLink.player.url);
        assertTrue(tv.bdLink.commands.isEmpty());
    }
}
