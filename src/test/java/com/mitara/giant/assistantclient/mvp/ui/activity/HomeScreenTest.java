package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.find;
import static com.mitara.giant.assistantclient.Screens.inRow;
import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.tapRow;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jess.arms.utils.DataHelper;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.assistantclient.app.TTConfigImpl;
import com.mitara.giant.assistantclient.utils.InitUtil;
import com.mitara.giant.commonsdk.tt.TTHelper;
import com.mitara.giant.commonres.activity.ScanQrActivity;
import com.mitara.giant.commonres.dialog.UpdateMainDialog;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryManager;
import com.mitara.giant.commonconnect.wifi.utils.WifiDataUtil;
import com.mitara.tvstandin.TvStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import proto.CommandMessageProto.CommandMessage;
import proto.CommandMessageProto.MessageTypeEnum;
import standin.cms.CmsServer;

/** The home screen's jobs, from the launcher activity, against the TV and CMS stand-ins (first run: FirstRunTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;
    private TvStandIn tv;
    private CmsServer cms;
    private String hosts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tv = TvStandIn.start();
        cms = CmsServer.withHomePage();
        String base = cms.start();
        hosts = System.getProperty("giant.hosts", "");
        System.setProperty("giant.hosts", hosts + ",https://cms.example=" + base + ",https://update.example=" + base);
        System.setProperty(WifiDiscoveryManager.PROPERTY_DISCOVERY_HOST, TvStandIn.HOST);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.handOverBle(app);
    }

    @After
    public void tearDown() {
        WifiConnectManager.getInstance(app).disconnect(true);
        until("the TV free", () -> !tv.webSocket.hasClient());
        cms.stop();
        System.setProperty("giant.hosts", hosts);
    }

    /** The home screen of a user who agreed on an earlier run: the start reads the consent and starts TT. */
    private HomeActivity open() {
        InitUtil.saveUserAllow(true);
        TTHelper.init(TTConfigImpl.getInstance());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until("recommended apps", () -> shows(home, "Popular apps"));
        return home;
    }

    private void connectTv() {
        WifiDeviceEntity target = new WifiDeviceEntity();
        target.setIp(TvStandIn.HOST);
        WifiConnectManager.getInstance(app).connect(target, true);
        until("connected", () -> WifiConnectManager.getInstance(app).isConnected());
    }

    private boolean tvGot(MessageTypeEnum command) {
        for (CommandMessage message : tv.webSocket.received()) {
            if (message.getCommandName() == command) {
                return true;
            }
        }
        return false;
    }

    /** J3 + J14: a TV connected before is found and connected at start; the title shows it and opens the TV list. */
    @Test
    public void connectsAKnownTvAtStart() {
        WifiDataUtil.getInstance().saveConnectDevice(app, tv.state.tvId);
        HomeActivity home = open();
        until("the title shows the TV", () -> shows(home, tv.state.deviceName));
        ((android.view.View) home.findViewById(R.id.tb_desc).getParent()).performClick();
        assertEquals(WifiDeviceManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Chess row's button, once the user has scrolled down to the games; null while not shown. */
    private static TextView chessButton(HomeActivity home) {
        RecyclerView page = home.findViewById(R.id.recycler_view);
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return find(home, "Chess") == null ? null : (TextView) inRow(home, "Chess", R.id.tv_install);
    }

    /** J4 + J5 + J6: once connected, a recommended app installs on the TV and then opens there. */
    @Test
    public void installsThenOpensARecommendedApp() {
        HomeActivity home = open();
        connectTv();
        until("the TV's apps asked", () -> tvGot(MessageTypeEnum.INSTALLED_APP_LIST));
        until("the row", () -> chessButton(home) != null);

        chessButton(home).performClick();
        until("installed", () -> home.getString(R.string.local_app_open).contentEquals(chessButton(home).getText()));
        assertTrue(tv.state.get("com.example.tv.chess") != null);

        chessButton(home).performClick();
        until("opened", () -> "com.example.tv.chess".equals(tv.state.foregroundApp));
        until("the toast", () -> "Chess opened on the TV".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J7 + J8 + J9: the tool tiles send their commands and come back to rest. */
    @Test
    public void screenshotRecordAndOptimizeTiles() throws InterruptedException {
        HomeActivity home = open();
        connectTv();

        tapRow(find(home, home.getString(R.string.commonres_screenshot)));
        until("the capture sent", () -> tvGot(MessageTypeEnum.SCREEN_CAPTURE));

        String record = home.getString(R.string.commonres_record_screen);
        tapRow(find(home, record));
        until("recording", () -> shows(home, "Recording"));
        // the tile ignores taps for 2 s (wall clock) after the recording starts
        Thread.sleep(2100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tapRow(find(home, "Recording"));
        until("the tile at rest", () -> shows(home, record) && !shows(home, "Recording") && !shows(home, "Saving"));

        String cleanUp = home.getString(R.string.commonres_optimize);
        TextView clean = find(home, cleanUp);
        tapRow(clean);
        // a second tap while the clean runs or finishes; the tile still comes back to its name
        tapRow(clean);
        until("the clean done", () -> tvGot(MessageTypeEnum.CLEAN) && ((android.view.View) clean.getParent()).isEnabled());
        assertEquals(cleanUp, clean.getText().toString());

        // one recording, one recording dialog
        String recordTitle = home.getString(R.string.toolbox_record_screen_title);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tb_title) != null
                && recordTitle.contentEquals(((TextView) d.findViewById(R.id.tb_title)).getText())).count());
    }

    /** J11 + J23 + J24 + J25: the TV apps tile lists the TV's apps; one opens, another uninstalls. */
    @Test
    public void tvAppsOpenAndUninstall() {
        HomeActivity home = open();
        connectTv();
        tapRow(find(home, home.getString(R.string.commonres_app_manager)));
        until("the manager started", () -> shadowOf(app).peekNextStartedActivity() != null);
        TvAppManagerActivity manager = Robolectric.buildActivity(TvAppManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        until("the TV's apps", () -> shows(manager, "Video Player"));
        assertTrue(shows(manager, "Settings"));

        tapRow(find(manager, "Video Player"));
        until("opened", () -> "com.tv.videoplayer".equals(tv.state.foregroundApp));

        com.mitara.giant.assistantclient.Screens.longPressRow(find(manager, "Video Player"));
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        until("uninstalled", () -> !shows(manager, "Video Player"));
        assertEquals(null, tv.state.get("com.tv.videoplayer"));
        assertEquals("Video Player uninstalled", ShadowToast.getTextOfLatestToast());
    }

    /** J14: the scan icon opens the scanner; the code the camera reads (the TV's address) connects the TV. */
    @Test
    public void scanningTheTvCodeConnectsIt() throws Exception {
        Screens.giveCamera(app);
        HomeActivity home = open();
        android.view.ViewGroup bar = home.findViewById(R.id.title_bar);
        ((android.view.ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanQrActivity.class.getName(), next.getComponent().getClassName());
        ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class, next).setup().get();
        Screens.cameraShows(scanner, "smartisan://websocket?ip=" + TvStandIn.HOST);
        assertTrue(scanner.isFinishing());
        until("the title shows the TV", () -> shows(home, tv.state.deviceName));
    }

    /** J17: a newer version on the update server offers the update; "not now" puts the next check off. */
    @Test
    public void offersANewerVersion() throws Exception {
        cms.setLatestVersion(102000, "1.2.0", "Faster", null);
        open();
        until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateMainDialog);
        android.app.Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.2.0", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        update.findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(DataHelper.getLongSF(app, UpdateMainDialog.SP_KEY_CHECKOUT_UPDATE_TIME) > System.currentTimeMillis());
    }
}
