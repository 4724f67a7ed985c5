/*
 * Drives SinkDevice as a UPnP renderer over loopback HTTP, the way a control point would.
 * startRenderer sets up three things and then starts the device: a preempt listener that answers
 * with the allow flag, an action listener that turns every callback into a string in calls, and a
 * reverse control with fixed answers. soap posts one SOAP action to the device's HTTP port and
 * returns the status and body. Each test posts a sequence of actions and compares calls with the
 * exact strings expected, in order. allow is read when a preempt request arrives, so a test that
 * refuses must set it before casting, and tearDown stops the device after each test.
 */
package com.zaltatro.dlna.sink.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.dlna.sink.api.IActionListener;
import com.zaltatro.dlna.sink.api.IReverseControl;
import com.zaltatro.dlna.sink.api.MediaType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone as DLNA renderer: a control point on 127.0.0.1 posts AVTransport SOAP actions to it. */
@RunWith(RobolectricTestRunner.class)
public class SinkDeviceTest {
    /**
     * Service type URN for AVTransport; soap builds the URN of any other service from its name
     * with the same pattern.
     */
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    /** SetAVTransportURI arguments of a video, "Trip" at http://127.0.0.1:8000/trip.mp4. */
    public static final String SET_TRIP = "<CurrentURI>http://127.0.0.1:8000/trip.mp4</CurrentURI><CurrentURIMetaData>"
            + "&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
            + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"&gt;&lt;item&gt;&lt;dc:title&gt;Trip&lt;/dc:title&gt;"
            + "&lt;upnp:class&gt;object.item.videoItem&lt;/upnp:class&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData>";
    /**
     * A concurrent list, so callbacks made on whatever thread the device uses can append while the
     * test thread compares it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private SinkDevice device;
    private boolean allow = true;

    private void startRenderer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileManager.init(context);
        device = new SinkDevice(context);
        // Every preempt request is answered at once with the current allow and the same client
        // object, so true accepts the cast and false refuses it.
        device.setPreemptListener(client -> device.notifyPreempt(allow, client));
        device.setDeviceListener(new IActionListener() {
            // Arguments are flattened into one string; onPlay(1f) becomes "play 1.0", since
            // concatenating a float prints a decimal.
            public void onSetUrlSuccess(MediaType type, String url, String title) { calls.add("url " + type + " " + url + " " + title); }
            public void onPlay(float speed) { calls.add("play " + speed); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onSeek(long position) { calls.add("seek " + position); }
            public void onVolume(int volume) { calls.add("volume " + volume); }
        });
        device.setReverseControl(new IReverseControl() {
            // Fixed answers: 90 000 ms is 0:01:30 and 65 000 ms is 0:01:05, the TrackDuration and
            // RelTime that GetPositionInfo is expected to report; the play state stays
            // PAUSED_PLAYBACK whatever is posted.
            public long getDuration() { return 90_000; }
            public long getCurrentPosition() { return 65_000; }
            public String getPlayState() { return "PAUSED_PLAYBACK"; }
        });
        assertTrue(device.start());
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Posts one action; returns "status body". */
    private String soap(String service, String action, String args) throws Exception {
        return soap(device.getHTTPPort(), service, action, args);
    }

    /** Posts one action to the renderer at 127.0.0.1:port, as a control point does; returns "status body". */
    public static String soap(int port, String service, String action, String args) throws Exception {
        String type = service.equals("AVTransport") ? AVT : "urn:schemas-upnp-org:service:" + service + ":1";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + service + "/control").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The header value is the quoted type#action pair, for example the AVTransport URN
        // followed by #Play.
        c.setRequestProperty("SOAPACTION", "\"" + type + "#" + action + "\"");
        try (OutputStream out = c.getOutputStream()) {
            // InstanceID 0 is always written before args, so callers pass only the action's own
            // elements, or an empty string.
            out.write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                    + " xmlns:u=\"" + type + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + "></s:Body></s:Envelope>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply.
        int status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream on an error status, so any non-200 reply,
        // such as a 500 fault, is read from the error stream instead.
        try (InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter makes next() return the whole body as one token, so a fault comes
            // back as "500 " followed by its body.
            return status + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void castFromControlPointReachesThePlayer() throws Exception {
        startRenderer();
        assertTrue(soap("AVTransport", "SetAVTransportURI", SET_TRIP).startsWith("200 "));
        soap("AVTransport", "Play", "<Speed>1</Speed>");
        soap("AVTransport", "Pause", "");
        soap("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>0:01:05</Target>");
        String position = soap("AVTransport", "GetPositionInfo", "");
        // The seek target and the reverse control's position are both 65 000 ms, so RelTime
        // 0:01:05 is expected whichever one the device reports; TrackURI echoes the URI set at the
        // start.
        assertTrue(position, position.contains("<TrackDuration>0:01:30</TrackDuration>") && position.contains("<RelTime>0:01:05</RelTime>")
                && position.contains("<TrackURI>http://127.0.0.1:8000/trip.mp4</TrackURI>"));
        soap("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>30</DesiredVolume>");
        soap("AVTransport", "Stop", "");
        // Only actions that reach the player are listed: GetPositionInfo adds nothing, the seek
        // target 0:01:05 arrives as 65000 ms, and SetVolume on RenderingControl gives "volume 30".
        assertEquals(Arrays.asList("url VIDEO http://127.0.0.1:8000/trip.mp4 Trip", "play 1.0", "pause", "seek 65000", "volume 30", "stop"), calls);
    }

    @Test
    public void castWhoseMetadataHasNoClassReachesThePlayer() throws Exception {
        startRenderer();
        String reply = soap("AVTransport", "SetAVTransportURI", "<CurrentURI>http://127.0.0.1:8000/trip.mp4</CurrentURI><CurrentURIMetaData>"
                + "&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"&gt;"
                + "&lt;item&gt;&lt;dc:title&gt;Trip&lt;/dc:title&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData>");
        assertTrue(reply, reply.startsWith("200 "));
        // Without upnp:class in the metadata the cast is still expected to come out as VIDEO with
        // its title.
        assertEquals(Arrays.asList("url VIDEO http://127.0.0.1:8000/trip.mp4 Trip"), calls);
    }

    @Test
    public void refusedCastAndUnknownActionsReachNoPlayer() throws Exception {
        // Set before the device starts, so the very first preempt request is refused.
        allow = false;
        startRenderer();
        soap("AVTransport", "SetAVTransportURI", "<CurrentURI>http://127.0.0.1:8000/a.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
        soap("AVTransport", "Play", "<Speed>1</Speed>");
        soap("AVTransport", "Stop", "");
        // Record gets a 500 reply; the three earlier replies are not checked, only that none of
        // them reached the listener.
        assertTrue(soap("AVTransport", "Record", "").startsWith("500 "));
        assertEquals(Arrays.asList(), calls);
    }
}
