/*
 * Drives the ToolboxService that ARouter returns, with a HomeActivity already set up. It covers
 * the screenshot and recording dialogs, which load media from URLs and save it under DCIM, the
 * local-APK disclaimer dialog, and the optimize-tile animation. The media URLs point at the HTTP
 * server that TvStandIn.start() brings up, on the port from the "tvstandin.uploadPort" system
 * property or the default. Loading and saving finish off the test thread and on the main looper,
 * so waitUntil keeps advancing the looper while it polls. The tests wait on visible UI state, such
 * as an enabled button or a toast's text.
 */
package com.mitara.giant.toolbox.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.commonservice.toolbox.service.ToolboxService;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.mvp.ui.activity.HomeActivity;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ToolboxServiceImplTest {
    private String base;
    private Activity activity;
    private ToolboxService service;

    @Before
    public void setUp() {
        // The screenshot and recording URLs the TV hands out are served by its HTTP server.
        TvStandIn.start();
        // Integer.getInteger falls back to DEFAULT_UPLOAD_PORT when the property is unset or not a
        // number.
        base = "http://" + TvStandIn.HOST + ":" + Integer.getInteger("tvstandin.uploadPort", TvStandIn.DEFAULT_UPLOAD_PORT);
        // External storage is marked mounted before the activity starts. saved() later lists files
        // from that storage's DCIM folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        service = ARouter.getInstance().navigation(ToolboxService.class);
    }

    /**
     * Runs up to 500 rounds. Each round advances the main looper's clock by 20 ms and sleeps 10 ms
     * of real time, so it gives up after about 5 s of real time and 10 s of looper time. The final
     * idle() runs any task posted during the last sleep. The assert then fails the test if the
     * condition never held.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * listFiles returns null when DCIM does not exist, and that becomes an empty array. A missing
     * folder therefore reads as zero saved files, not as an exception.
     */
    private static File[] saved(String suffix) {
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        File[] files = dcim.listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void screenshotDialogSavesThePictureToTheGallery() throws Exception {
        boolean[] dismissed = {false};
        // The first URL is the small picture and the second the full one. The flag records whether
        // the dismiss callback has run.
        service.showScreenshotDialog(activity, new String[]{base + "/screen/1_small.png", base + "/screen/1.png"}, d -> dismissed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView save = dialog.findViewById(R.id.tv_save);
        assertEquals(activity.getString(R.string.toolbox_screenshot_title), ((TextView) dialog.findViewById(R.id.tb_title)).getText().toString());
        // Save starts disabled and becomes enabled only once loading is done. Share follows it,
        // and the placeholder icon is hidden.
        assertFalse(save.isEnabled());
        waitUntil(save::isEnabled);
        assertTrue(dialog.findViewById(R.id.tv_share).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_icon_screenshot).getVisibility());

        save.performClick();
        // A toast ending in "_screenshot.jpg" is the signal that the save has finished. After it,
        // exactly one such file must exist, the dialog must have been dismissed, and its path must
        // have reached the media scanner.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("_screenshot.jpg"));
        assertEquals(1, saved("_screenshot.jpg").length);
        assertTrue(dismissed[0]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("_screenshot.jpg")[0].getPath()));
    }

    @Test
    public void recordingDialogDownloadsTheVideo() throws Exception {
        // The recording dialog gets a picture URL and a video URL, and shows no share button.
        service.showRecordScreenDialog(activity, new String[]{base + "/screen/2.png", base + "/record/2.mp4"});
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView save = dialog.findViewById(R.id.tv_save);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_share).getVisibility());
        waitUntil(save::isEnabled);

        save.performClick();
        // The dialog closes as soon as save is clicked, before the download has finished. The
        // toast then marks when the file is complete.
        assertFalse(dialog.isShowing());
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("_record.mp4"));
        // The whole saved file must equal exactly these eight bytes.
        assertArrayEquals(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'}, Files.readAllBytes(saved("_record.mp4")[0].toPath()));
    }

    @Test
    public void confirmingTheDisclaimerSetsTheFirstUploadFlag() {
        boolean[] confirmed = {false};
        service.showLocalApkDisclaimersDialog(activity, () -> confirmed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
        // Confirming also stores true under "local_apk_file_first_upload" in the app's
        // preferences.
        assertTrue(DataHelper.getBooleanSF(RuntimeEnvironment.getApplication(), "local_apk_file_first_upload"));
    }

    @Test
    public void optimizeTileIsGivenBackAfterTheFinishAnimation() throws Exception {
        ConstraintLayout tile = new ConstraintLayout(activity);
        LottieAnimationView icon = new LottieAnimationView(activity);
        TextView name = new TextView(activity);
        name.setText("Clean up");
        tile.addView(icon);
        tile.addView(name);
        // The tile is set as content so that its views are attached to a window while the
        // animations run.
        activity.setContentView(tile);
        service.startOptimizeAnimation(tile, icon, name, R.drawable.toolbox_screenshot_placeholder);
        // The tile stays disabled from the start of the animation until the finish animation gives
        // it back.
        assertFalse(tile.isEnabled());
        service.playOptimizeScrewAnimation(tile, icon, name);
        // During the screw animation the label is replaced with the optimizing text.
        assertEquals(activity.getString(R.string.toolbox_optimizing), name.getText().toString());

        service.playOptimizeFinishAnimation(tile, icon, name, R.drawable.toolbox_screenshot_placeholder, R.drawable.toolbox_screenshot_placeholder);
        // The finish animation runs on the main looper. waitUntil advances it until the tile is
        // enabled again, and the original "Clean up" label must then be back.
        waitUntil(tile::isEnabled);
        assertEquals("Clean up", name.getText().toString());
    }
}
