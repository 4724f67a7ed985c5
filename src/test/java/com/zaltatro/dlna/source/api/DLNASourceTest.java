/*
 * Exercises DLNASource as a control point, first against a DlnaRenderer on loopback and then
 * against the local media server. The first test points discovery at the renderer's port through a
 * system property and browses until a renderer is reported. It then casts a photo that
 * LocalServerUtil serves, pauses and stops it, and checks both what the renderer saw and the
 * player events. Last, it stops the renderer and expects the next play to end in an error event.
 * The second test checks which files the local server hands out and that a length beyond the int
 * range survives. until polls a condition for about five seconds and fails with the events and the
 * renderer's received actions.
 */
package com.zaltatro.dlna.source.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.mitara.tvstandin.cast.DlnaRenderer;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.server.LocalServerUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** DLNA casting: SSDP search finds the TV's MediaRenderer, then AVTransport actions drive it. */
@RunWith(RobolectricTestRunner.class)
public class DLNASourceTest {
    private final DlnaRenderer tv = new DlnaRenderer();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        tv.stop();
    }

    /**
     * 100 rounds of 50 ms give about 5 s; the condition is checked once more after the loop, so
     * one that turns true during the last sleep still passes.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            fail(events + " " + tv.actions);
        }
    }

    @Test
    public void findsTheRendererAndCastsAPhotoThenPausesAndStops() throws Exception {
        System.setProperty("zaltatro.ssdp.address", "127.0.0.1:" + tv.start());
        LocalServerUtil.start();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 3000 zero bytes; the renderer is expected to fetch exactly this many through the
            // local server.
            out.write(new byte[3000]);
        }
        DLNASource source = new DLNASource();
        List<Device> found = new CopyOnWriteArrayList<>();
        // Every reported renderer list is appended whatever the state, so found can hold repeats;
        // only its first entry is used.
        source.setBrowseListener((state, renderers) -> found.addAll(renderers));
        source.setPlayerListener(new IDLNAPlayerListener() {
            public void onLoading() { events.add("loading"); }
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            public void onStop() { events.add("stop"); }
            public void onError(int what, int extra) { events.add("error " + what + " " + extra); }
        });
        source.startBrowse();
        until(() -> !found.isEmpty());
        assertEquals("Living room TV", found.get(0).getFriendlyName());

        DLNAPlayerInfo info = new DLNAPlayerInfo();
        info.setDevice(found.get(0));
        // Type 2 is the value used here for the photo; the renderer is expected to report the same
        // 2 as mimeType.
        info.setType(2);
        info.setLocalPath(photo.getAbsolutePath());
        source.play(info);
        until(() -> events.contains("start"));
        assertEquals(3000, tv.player.fetchedBytes);
        assertEquals(2, tv.player.mimeType);
        // Exactly these two actions, in this order, before start is reported.
        assertEquals("[SetAVTransportURI, Play]", tv.actions.toString());

        source.pause();
        until(() -> events.contains("pause"));
        assertEquals("PAUSED_PLAYBACK", tv.player.state);
        source.stop();
        until(() -> events.contains("stop"));
        assertEquals("STOPPED", tv.player.state);

        // With the renderer stopped, the same play must end in onError, recorded as "error 210010
        // 210012".
        tv.stop();
        source.play(info);
        until(() -> events.contains("error 210010 210012"));
        // indexOf finds the first loading and the first start, both from the first cast.
        assertTrue(events.indexOf("loading") < events.indexOf("start"));
    }

    @Test
    public void theTvFetchesOnlySharedMediaAndWholeLargeFiles() throws Exception {
        LocalServerUtil.start();
        File privateFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.xml");
        try (FileOutputStream out = new FileOutputStream(privateFile)) {
            out.write(new byte[10]);
        }
        // A file in the app's private files directory is refused with 404 even though the path
        // exists.
        assertEquals(404, fetch("GET", privateFile).getResponseCode());

        File film = new File(Environment.getExternalStorageDirectory(), "film.mp4");
        try (RandomAccessFile out = new RandomAccessFile(film, "rw")) {
            // 3L << 30 is 3 221 225 472 bytes, more than Integer.MAX_VALUE; setLength gives the
            // file that length without the test writing its content.
            out.setLength(3L << 30);
        }
        HttpURLConnection head = fetch("HEAD", film);
        assertEquals(200, head.getResponseCode());
        // HEAD must report the full length, so the server has to carry it past the int range.
        assertEquals(3L << 30, head.getHeaderFieldLong("Content-Length", -1));
        film.delete();
    }

    private static HttpURLConnection fetch(String method, File file) throws Exception {
        // The URL path is the file's absolute path under the server root; nothing is sent until
        // the caller asks for the response code.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + LocalServerUtil.getLocalServerPort() + file.getAbsolutePath()).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }
}
