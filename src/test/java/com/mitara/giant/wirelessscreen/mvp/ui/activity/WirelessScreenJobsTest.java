/*
 * Runs the wireless-screen activities under Robolectric against a TvStandIn and the CastReceivers
 * attached to it: mirroring, photo casting, video casting with playback control, refusals, and a
 * TV with no cast ports. Before each test, connectToTv turns AuthManager verification off, sets
 * ANDROID_ID, starts the TV and connects WifiConnectManager to it. closeScreen clears the
 * receivers' failure switches and destroys whatever screen was built. until polls in real time
 * while idling the main looper, since connection and cast traffic run on other threads. The photo
 * and video tests register a gallery for GET_CONTENT, write zero-filled files whose sizes are
 * matched against the receiver's fetch count, and deliver the pick as an activity result.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonservice.wirelesscreen.service.WirelessScreenService;
import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.tvstandin.TvStandIn;
import com.mitara.tvstandin.cast.CastReceivers;
import com.zaltatro.cast.common.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The cast jobs from their screens, against the TV stand-in and its cast receivers. */
@RunWith(RobolectricTestRunner.class)
public class WirelessScreenJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TvStandIn tv;
    private CastReceivers cast;
    /**
     * Holds any activity controller a test builds; closeScreen destroys it only when it is set.
     */
    private ActivityController<?> screen;

    @After
    public void closeScreen() {
        // Clears the failure switches a test may have set on the receivers.
        cast.bdLink.failing = false;
        cast.mirror.refusing = false;
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void connectToTv() throws Exception {
        // Turns off the cast library's auth verification before anything connects.
        AuthManager.verify = false;
        // Sets ANDROID_ID, the device identifier in secure settings, to the same value in every
        // run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a9c2b7d4e31");
        tv = TvStandIn.start();
        cast = CastReceivers.of(tv);
        WifiDeviceEntity device = new WifiDeviceEntity();
        // The device is given only the TV's host address; the connect then completes
        // asynchronously, which until waits for.
        device.setIp(TvStandIn.HOST);
        WifiConnectManager.getInstance(app).connect(device, true);
        until(() -> WifiConnectManager.getInstance(app).isConnected(tv.state.tvId));
    }

    private static void until(BooleanSupplier condition) {
        // 20 s of real time at most.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Each round runs the main-looper tasks due in the next 200 ms of simulated time, then
            // sleeps 30 ms of real time for the worker threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Checked after idling, so the condition gets one last looper pass before the failure.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new AssertionError(e);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File media(String name, int size) throws Exception {
        // Writes size zero bytes; the receiver counts the bytes it fetches, so the size tells
        // which file was cast.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** A gallery that answers GET_CONTENT for the type. */
    private void installGallery(String type) throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        // Registering an activity with a GET_CONTENT filter for the type makes the screen's pick
        // intent resolvable, so the screen can start its picker.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** Opens the mirror screen once it has taken in the connection (the manager keeps the TV's address after telling it). */
    private WirelessScreenHomeActivity openHome() {
        screen = Robolectric.buildActivity(WirelessScreenHomeActivity.class).setup();
        // Polls the static cast object until it holds the connect IP.
        until(() -> AppLifecyclesImpl.mAbsWirelessLocalCast.getConnectIp() != null);
        // One more pass runs the UI work posted while the connection was taken in.
        shadowOf(Looper.getMainLooper()).idle();
        return (WirelessScreenHomeActivity) screen.get();
    }

    @Test
    public void mirrorSwitchAsksForPortsAndMirrors() {
        WirelessScreenHomeActivity home = openHome();
        WirelessScreenService service = (WirelessScreenService) ARouter.getInstance()
                .build("/wirelessScreen/service/WirelessScreenService").navigation();
        assertFalse(service.isMirroring());

        // The first click turns mirroring on. Once the description reads ws_mirror_connect, both
        // the receiver and the service must report mirroring.
        home.mSwitchMirror.performClick();
        until(() -> text(home, R.id.tv_mirror_desc).equals(home.getString(R.string.ws_mirror_connect)));
        assertTrue(cast.mirror.mirroring);
        assertTrue(service.isMirroring());

        // The second click turns mirroring off, shown by the default ws_desc_mirror description.
        home.mSwitchMirror.performClick();
        until(() -> text(home, R.id.tv_mirror_desc).equals(home.getString(R.string.ws_desc_mirror)));
        assertFalse(service.isMirroring());
    }

    @Test
    public void refusedMirrorSaysSoAndTurnsTheSwitchBackOff() throws Exception {
        // Set before the screen opens, so the very first mirror request is refused.
        cast.mirror.refusing = true;
        WirelessScreenHomeActivity home = openHome();
        home.mSwitchMirror.performClick();
        // Waits for one refusal, the switch unchecked, and the switch enabled again.
        until(() -> cast.mirror.refusals == 1 && !home.mSwitchMirror.isChecked() && home.mSwitchMirror.getSwitch().isEnabled());
        // A 300 ms real pause and an idle give a retry time to reach the receiver; refusals
        // staying at 1 shows that none was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no retry", 1, cast.mirror.refusals);
        assertFalse(home.mSwitchMirror.isChecked());
        assertEquals(home.getString(R.string.ws_desc_mirror), text(home, R.id.tv_mirror_desc));
        assertEquals(home.getString(R.string.ws_mirror_error), ShadowToast.getTextOfLatestToast());
        assertFalse(cast.mirror.mirroring);
        assertFalse(AppLifecyclesImpl.mAbsWirelessLocalCast.isMirroring());
    }

    @Test
    public void castsThePickedPhotosOneByOne() throws Exception {
        installGallery("image/*");
        File first = media("one.jpg", 1111);
        File second = media("two.jpg", 2222);
        this.screen = Robolectric.buildActivity(WirelessScreenImageActivity.class).setup();
        WirelessScreenImageActivity screen = (WirelessScreenImageActivity) this.screen.get();
        // The screen opens its picker by itself. peek leaves the request queued, so
        // getNextStartedActivityForResult can still take its intent for receiveResult.
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent picked = new Intent();
        // Two URIs in ClipData, as a multi-select pick returns them.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        picked.setClipData(clip);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);

        // 1111 bytes fetched means the first photo has been cast.
        until(() -> cast.bdLink.player.fetchedBytes == 1111);
        assertEquals(2, cast.bdLink.player.mimeType);
        assertEquals("1/2", text(screen, R.id.tv_image_index));
        // Moving to the next photo should make the receiver fetch the 2222-byte file and the index
        // read 2/2.
        screen.findViewById(R.id.btn_next_image).performClick();
        until(() -> cast.bdLink.player.fetchedBytes == 2222);
        assertEquals("2/2", text(screen, R.id.tv_image_index));
    }

    /** Opens the video screen, waits for its album request (sent once connected), then picks a 60 s clip. */
    private WirelessScreenVideoActivity pickVideo(Runnable whenConnected) throws Exception {
        installGallery("video/*");
        Uri uri = Uri.fromFile(media("clip.mp4", 4096));
        // Registers a duration of 60000 ms for this file's data source, so MediaMetadataRetriever
        // gives the screen a 60 s clip.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        this.screen = Robolectric.buildActivity(WirelessScreenVideoActivity.class).setup();
        WirelessScreenVideoActivity screen = (WirelessScreenVideoActivity) this.screen.get();
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // whenConnected runs after the picker request and before the result, so anything it sets,
        // such as a failing receiver, is in place when casting starts.
        whenConnected.run();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        return screen;
    }

    @Test
    public void castsAVideoAndDrivesIt() throws Exception {
        WirelessScreenVideoActivity screen = pickVideo(() -> { });
        String pause = screen.getString(R.string.ws_video_pause);
        String play = screen.getString(R.string.ws_video_resume);
        // While the TV plays, the status shows ws_video_pause; while it is paused,
        // ws_video_resume, as the receiver-state checks below confirm.
        until(() -> text(screen, R.id.tv_video_status).equals(pause));
        assertEquals("clip.mp4", text(screen, R.id.tv_video_name));
        // The whole 4096-byte file has been fetched.
        assertEquals(4096, cast.bdLink.player.fetchedBytes);

        screen.findViewById(R.id.iv_video_status).performClick();
        until(() -> text(screen, R.id.tv_video_status).equals(play));
        assertEquals("PAUSED_PLAYBACK", cast.bdLink.player.state);

        SeekBar bar = screen.findViewById(R.id.sb_video_progress);
        // setProgress alone moves the bar. The start and stop tracking callbacks are then called
        // as a drag would call them, and the receiver's position must reach 30000 ms.
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        until(() -> cast.bdLink.player.position() >= 30000);
        // 30 s of 60 s, shown as mm:ss/mm:ss.
        until(() -> text(screen, R.id.tv_video_progress).equals("00:30/01:00"));

        screen.findViewById(R.id.iv_video_status).performClick();
        until(() -> text(screen, R.id.tv_video_status).equals(pause));
        assertEquals("PLAYING", cast.bdLink.player.state);

        screen.findViewById(R.id.btn_stop_casting).performClick();
        // Stopping must put the receiver in STOPPED and turn the status back to ws_video_resume.
        until(() -> "STOPPED".equals(cast.bdLink.player.state) && text(screen, R.id.tv_video_status).equals(play));
    }

    @Test
    public void refusedVideoShowsTheFailureAndRetryCastsAgain() throws Exception {
        // The receiver fails from the first cast request, so the screen must show the
        // projection-failed status and description.
        WirelessScreenVideoActivity screen = pickVideo(() -> cast.bdLink.failing = true);
        until(() -> text(screen, R.id.tv_video_status).equals(screen.getString(R.string.ws_video_projection_failed)));
        assertEquals(screen.getString(R.string.ws_video_projection_failed_desc), text(screen, R.id.tv_video_desc));

        // Both switches are cleared before the retry, so the second attempt can succeed.
        cast.bdLink.failing = false;
        cast.mirror.refusing = false;
        screen.findViewById(R.id.tv_video_retry).performClick();
        until(() -> text(screen, R.id.tv_video_status).equals(screen.getString(R.string.ws_video_pause)));
        assertEquals("PLAYING", cast.bdLink.player.state);
    }

    @Test
    public void tvWithoutCastPortsClosesTheScreen() {
        // With -1 on both cast ports, the home screen must finish itself and toast the
        // cast-service error.
        tv.state.bytecastDblinkPort = -1;
        tv.state.bytecastMirrorPort = -1;
        screen = Robolectric.buildActivity(WirelessScreenHomeActivity.class).setup();
        until(() -> screen.get().isFinishing());
        assertEquals(app.getString(R.string.commonres_tv_cast_service_error), ShadowToast.getTextOfLatestToast());
    }
}
