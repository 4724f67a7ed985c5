/*
 * Drives BDLinkSource against a BDLinkReceiver on loopback to check status polling and the error
 * codes reported through the player listener. setUp starts the receiver and writes a 2048-byte
 * clip to external storage. It also starts LocalServerUtil so the receiver can fetch the clip, and
 * binds a source whose listener logs every event except position, volume, seek and info callbacks.
 * polls counts the GetStatusInfo commands the receiver has received, which is how the tests see
 * whether the source still polls after completion, for a photo, and after repeated failures.
 * runUntil advances the main looper a second per round, which drives the poll clock without real
 * waiting.
 */
package com.zaltatro.link.source.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.mitara.tvstandin.cast.BDLinkReceiver;
import com.zaltatro.cast.common.server.LocalServerUtil;
import com.zaltatro.link.source.api.BDLinkServiceInfo;
import com.zaltatro.link.source.api.BDLinkSource;
import com.zaltatro.link.source.api.IPlayerListener;
import com.zaltatro.link.source.api.PlayerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** BDLink status polling and error codes, against the TV's BDLink receiver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BDLinkSourceImplTest {
    private final BDLinkReceiver tv = new BDLinkReceiver();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BDLinkSource source;
    private BDLinkServiceInfo device;
    /**
     * Path that play hands to the source; set in setUp and replaced before play where a test wants
     * a file that does not exist.
     */
    private String media;

    @Before
    public void setUp() throws Exception {
        device = new BDLinkServiceInfo();
        device.ip = "127.0.0.1";
        // The receiver listens on the port tv.start returns.
        device.port = tv.start();
        File file = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        media = file.getAbsolutePath();
        LocalServerUtil.start();
        source = new BDLinkSource();
        source.bindSdk(RuntimeEnvironment.getApplication(), "id");
        source.setPlayerListener(new IPlayerListener() {
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            public void onStop() { events.add("stop"); }
            public void onCompletion() { events.add("completion"); }
            public void onLoading() { events.add("loading"); }
            public void onError(int code, int extra) { events.add("error " + code + " " + extra); }
            public void onPositionUpdate(long first, long second) { }
            public void onVolumeChanged(float percent) { }
            public void onSeekComplete(long position) { }
            public void onInfo(int what, int extra) { }
        });
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    /** Runs the poll clock a second at a time until the condition holds (at most 20 s of it). */
    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // With a condition that is already true the loop runs zero times, so runUntil(() -> true)
        // only sleeps these 150 ms and moves no looper time.
        Thread.sleep(150);
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    private long polls() {
        // Each GetStatusInfo the receiver got is one poll; other commands such as Play are not
        // counted.
        return tv.commands.stream().filter("GetStatusInfo"::equals).count();
    }

    private void play(int type) {
        PlayerInfo info = new PlayerInfo();
        info.setServiceInfo(device);
        info.setType(type);
        info.setLocalPath(media);
        source.play(info);
    }

    @Test
    public void pollReportsChangesOnceAndEndsOnCompletion() throws Exception {
        // A 2500 ms clip, so the receiver's player reaches completion within a few seconds of
        // looper time.
        tv.player.durationMs = 2500;
        play(0);
        runUntil(() -> events.contains("completion"));
        // Several polls see the clip playing, yet start must be reported only once.
        assertEquals(1, events.stream().filter("start"::equals).count());
        long polls = polls();
        runUntil(() -> true);
        runUntil(() -> true);
        // The count taken after completion must not grow across two more waits.
        assertEquals("no poll after COMPLETED", polls, polls());
    }

    @Test
    public void photoIsNotPolled() throws Exception {
        play(2);
        // With type 2 the receiver fetches all 2048 bytes, yet no GetStatusInfo may be sent and
        // start is never reported.
        runUntil(() -> tv.player.fetchedBytes == 2048);
        runUntil(() -> true);
        assertEquals(0, polls());
        assertFalse(events.contains("start"));
    }

    @Test
    public void stoppedBeforeAnyOtherStateIsIgnored() throws Exception {
        play(0);
        // A real-time wait with no timeout: it spins until the receiver has got Play.
        while (!tv.commands.contains("Play")) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        // STOPPED while the source has seen no other state; after two polls no stop may have been
        // reported.
        tv.player.state = "STOPPED";
        runUntil(() -> polls() >= 2);
        assertFalse(events.contains("stop"));
        tv.player.state = "PLAYING";
        // Once PLAYING has been seen, a later STOPPED must be reported as stop.
        runUntil(() -> events.contains("start"));
        tv.player.state = "STOPPED";
        runUntil(() -> events.contains("stop"));
    }

    @Test
    public void unreachableMediaIsError210014() throws Exception {
        // The path does not exist, so the receiver cannot fetch the media and play must report
        // error 210010 with extra 210014.
        media = "/no/such/clip.mp4";
        play(0);
        runUntil(() -> events.contains("error 210010 210014"));
    }

    @Test
    public void failedCommandsGiveTheirCodes() throws Exception {
        play(0);
        runUntil(() -> events.contains("start"));
        // From here every command to the receiver fails; exactly four failed polls are expected,
        // each recorded as "error 210060 210012".
        tv.failing = true;
        runUntil(() -> events.stream().filter("error 210060 210012"::equals).count() == 4);
        long polls = polls();
        source.pause();
        source.resume();
        source.seekTo(1000, 0);
        // The pause, resume and seek failures together must yield these three codes, each with
        // extra 210012; the test does not tie a code to a command.
        runUntil(() -> events.contains("error 210020 210012") && events.contains("error 210040 210012")
                && events.contains("error 210070 210012"));
        // No poll may follow the fourth failure, even though three more commands were sent.
        assertEquals("polling ends after 4 failures", polls, polls());
        play(0);
        // A new play while the receiver fails must report error 210010 with extra 210012.
        runUntil(() -> events.contains("error 210010 210012"));
    }
}
