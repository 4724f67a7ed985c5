/*
 * Runs BDLinkSink as a receiver and the app's own BDLinkSource as its sender, both over 127.0.0.1.
 * The receiver's server listener keeps the port from onStart in port, which the source then
 * targets. The receiver's reverse control and server listener write what arrives into sink, while
 * the source's player listener writes into events. runUntil sleeps in real time and advances
 * Robolectric's main looper by a second per round, so work posted to that looper runs, and it
 * fails with both lists if the condition never holds. source(events) is static, so it builds a
 * bound source without any of this test's state.
 */
package com.zaltatro.link.sink.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.cast.common.sink.CastInfo;
import com.zaltatro.cast.common.sink.ServerInfo;
import com.zaltatro.link.source.api.BDLinkServiceInfo;
import com.zaltatro.link.source.api.BDLinkSource;
import com.zaltatro.link.source.api.IPlayerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The phone as BDLink receiver, driven by the app's own BDLink source over 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BDLinkSinkTest {
    private final List<String> sink = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final BDLinkSink receiver = new BDLinkSink();
    /**
     * Filled in by onStart; the test reads it right after startServer returns, so it expects
     * onStart to have run by then, or the source would target port 0.
     */
    private int port;

    @After
    public void tearDown() {
        receiver.stopServer();
    }

    /**
     * At most 20 rounds: about 3 s of real sleep and 20 s of main-looper time.
     */
    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(150);
            // In Robolectric's paused looper mode, tasks posted to the main looper run only when
            // idleFor moves its clock forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(sink + " " + events, condition.getAsBoolean());
    }

    /** The app's BDLink source; what its player listener hears goes into events. */
    public static BDLinkSource source(List<String> events) {
        BDLinkSource source = new BDLinkSource();
        // Binds with the application context and the id "id".
        source.bindSdk(RuntimeEnvironment.getApplication(), "id");
        source.setPlayerListener(new IPlayerListener() {
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            // Stop, completion, loading, volume, seek-complete and info callbacks are ignored;
            // only start, pause, errors and positions are recorded, a position as "at " plus its
            // value.
            public void onStop() { }
            public void onCompletion() { }
            public void onLoading() { }
            public void onError(int code, int extra) { events.add("error " + code + " " + extra); }
            public void onPositionUpdate(long duration, long position) { events.add("at " + position); }
            public void onVolumeChanged(float percent) { }
            public void onSeekComplete(long position) { }
            public void onInfo(int what, int extra) { }
        });
        return source;
    }

    @Test
    public void sourceCastsAndDrivesTheReceiversPlayer() throws Exception {
        receiver.bindSdk(RuntimeEnvironment.getApplication());
        receiver.setServerListener(new IServerListener() {
            public void onAuthSDK(int status, int errorCode) { }
            public void onStart(int id, ServerInfo info) { port = info.serverPort; }
            public void onStop(int id) { }
            public void onError(int id, int what, int extra) { sink.add("error " + what); }
            // Recorded as "cast", the info type and the url; the test expects 101 with the media
            // url when the cast arrives and 102 with a null url last.
            public void onCast(int id, CastInfo info) { sink.add("cast " + info.infoType + " " + info.url); }
        });
        // Accepts every preempt request, so the source's cast is taken at once.
        receiver.setPreemptListener(client -> receiver.notifyPreempt(true, client));
        receiver.setMultipleReverseControl(new IMultipleReverseControl() {
            // Fixed answers for every client: 60 s duration, 1 s position, volume 50 and PLAYING.
            public int getDuration(String clientId) { return 60_000; }
            public int getCurrentPosition(String clientId) { return 1_000; }
            public int getVolume(String clientId) { return 50; }
            public String getPlayState(String clientId) { return "PLAYING"; }
            public void onPlay(String clientId, float speed) { sink.add("resume"); }
            public void onPause(String clientId) { sink.add("pause"); }
            // The client id is recorded; the test expects it to be the source's address,
            // 127.0.0.1.
            public void onStop(String clientId) { sink.add("stop " + clientId); }
            public void onSeek(String clientId, long position, int time) { sink.add("seek " + position); }
            public void onVolume(String clientId, int volume) { sink.add("volume " + volume); }
            public void onSpeed(String clientId, float speed) { }
        });
        receiver.startServer("Phone");

        BDLinkSource source = source(events);
        BDLinkServiceInfo device = new BDLinkServiceInfo();
        device.ip = "127.0.0.1";
        // Only the ip and the port that the receiver reported are filled in.
        device.port = port;
        source.play(device, "http://127.0.0.1:8000/trip.mp4", 0, false);
        runUntil(() -> events.contains("start"));
        source.pause();
        source.seekTo(5000, 0);
        source.stop();
        // Waits for five entries: the cast, pause, seek, stop and the final cast event.
        runUntil(() -> sink.size() >= 5);
        // No resume is expected, and seekTo(5000, 0) arrives as "seek 5000".
        assertEquals(Arrays.asList("cast 101 http://127.0.0.1:8000/trip.mp4", "pause", "seek 5000", "stop 127.0.0.1", "cast 102 null"), sink);
    }
}
