/*
 * Opens HomeActivity with a local CMS server mapped in giant.hosts, and takes the latest dialog
 * shown as the first-run dialog. Declining must finish the home screen before any request reaches
 * the server. Agreeing must fill the screen with the nine tool entries, the CMS groups, the video
 * call entry and the install label on an app row.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.find;
import static com.mitara.giant.assistantclient.Screens.inRow;
import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cms.CmsServer;

/**
 * The first run: the instructions dialog, then the home page from the CMS stand-in. Its own class (so its own JVM):
 * agreeing starts TT, which stays started for the rest of the process, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private CmsServer cms;
    private String hosts;
    private HomeActivity home;
    private AlertDialog consent;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cms = CmsServer.withHomePage();
        hosts = System.getProperty("giant.hosts", "");
        // The earlier value is kept so tearDown can restore it.
        System.setProperty("giant.hosts", hosts + ",https://cms.example=" + cms.start());
        Screens.handOverBle(app);
        // setup() takes the activity through resume, so the dialog is already showing when the
        // next line reads it.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The cast fails if the latest dialog is not an AlertDialog.
        consent = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        cms.stop();
        System.setProperty("giant.hosts", hosts);
    }

    /** J1: declining the first-run instructions closes the app; nothing is loaded. */
    @Test
    public void disagreeingClosesTheHomeScreen() {
        assertTrue(find(consent.getWindow().getDecorView(), "Legal Statement") != null);
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper's queued work so anything the click posted has taken effect before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // An empty request log shows that nothing was loaded after declining.
        assertTrue(cms.getRequests().isEmpty());
    }

    /** J1 + J2: agreeing loads the nine tools and the CMS groups with the call entries. */
    @Test
    public void agreeingLoadsToolsAndRecommendedApps() {
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Video Center comes from the CMS page, so seeing it means the page has loaded.
        until("recommended apps", () -> shows(home, "Video Center"));
        // The nine tool labels; each is checked with its own text as the failure message.
        for (int tool : new int[]{R.string.commonres_record_screen, R.string.commonres_screenshot,
                R.string.commonres_mirror_controller, R.string.commonres_wireless_image, R.string.commonres_wireless_video,
                R.string.commonres_wireless_mirror, R.string.commonres_app_manager, R.string.commonres_app_local,
                R.string.commonres_optimize}) {
            assertTrue(home.getString(tool), shows(home, home.getString(tool)));
        }
        assertTrue(shows(home, "Popular apps"));
        assertTrue(shows(home, home.getString(R.string.commonres_video_call)));
        // The install button in Video Center's row shows the local install label.
        assertEquals(home.getString(R.string.local_app_install), ((TextView) inRow(home, "Video Center", R.id.tv_install)).getText().toString());
    }
}
