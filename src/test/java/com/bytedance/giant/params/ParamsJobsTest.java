/*
 * Robolectric tests that drive the account-linking screens end to end against the servers
 * AccountStandIns starts: relating TVs by scanning a QR code the cloud issues, showing the
 * expired-code tip, and logging in through the vendor's OAuth web page. Each test builds a fresh
 * AccountStandIns in setUp and stops it in tearDown, and registers with the default EventBus to
 * collect relate results. Tests step between screens with startedActivity and until, which take
 * started intents in order and pump the main looper while waiting.
 */
package com.bytedance.giant.params;

import static com.mitara.giant.account.AccountStandIns.startedActivity;
import static com.mitara.giant.account.AccountStandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giant.params.kj.RelateAccountActivity;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mimemex.viomioauthlib.LoginActivity;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.account.mvp.ui.activity.HomeActivity;
import com.mitara.giant.account.utils.SharedPreferenceHelper;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.assistantclient.mvp.ui.activity.BindDevicesActivity;
import com.mitara.giant.commonres.activity.ScanQrActivity;
import com.mitara.giant.commonres.bean.eventbus.RelateResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParamsJobsTest {
    private AccountStandIns standIns;
    private IBDAccount account;
    /**
     * Filled by onRelate from EventBus posts; JUnit makes a new instance per test, so one test's
     * events never show up in another.
     */
    private final List<RelateResultEvent> relateEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Built first, so the hosts property already points at the local servers when any app code
        // below runs.
        standIns = new AccountStandIns();
        account = BDAccountDelegate.instance(RuntimeEnvironment.getApplication());
        // Registering lets onRelate receive the RelateResultEvent posts the relate flow makes.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before the servers stop, because the default EventBus outlives this test
        // instance and would otherwise keep delivering to it.
        EventBus.getDefault().unregister(this);
        standIns.stop();
    }

    @Subscribe
    public void onRelate(RelateResultEvent event) {
        relateEvents.add(event);
    }

    /** The camera decodes the TV's code: the scanner hands the text to its listeners. */
    private RelateAccountActivity scan(String qr) throws Exception {
        // Starts from the params service's bind entry, which must open the RelateAccountActivity
        // prompt that startedActivity expects next.
        ClaymoreServiceLoader.loadFirst(IProductParamsService.class).jumpToBindActivity();
        RelateAccountActivity prompt = startedActivity(RelateAccountActivity.class);
        // Tapping scan must lead to ScanQrActivity; once the camera is granted, cameraShows feeds
        // it the QR text as if the camera had decoded it.
        prompt.findViewById(com.bytedance.giant.params.kj.R.id.kk_scan_tip_btn_scan).performClick();
        Screens.giveCamera(RuntimeEnvironment.getApplication());
        Screens.cameraShows(startedActivity(ScanQrActivity.class), qr);
        // Waits for whatever the scan result starts, then requires it to be a new
        // RelateAccountActivity, separate from the prompt above.
        until("relate screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startedActivity(RelateAccountActivity.class);
    }

    /** Relating two TVs binds both to the account: Remote assist with no TV connected lists them by name. */
    @Test
    public void relatedTvsJoinTheAccountAndListByName() throws Exception {
        AccountStandIns.login("13700137001");
        // Each pair is a TV device id and the name it must later be listed under.
        String[][] tvs = {{"tv-did-9", "Living room"}, {"tv-did-10", "Bedroom"}};
        for (String[] tv : tvs) {
            // Each TV gets its own code and its own relate screen, and the relate button must be
            // visible before it is tapped.
            RelateAccountActivity relate = scan(standIns.cloud.issueRelateQr(tv[0], "giant10", tv[1], 60000));
            assertEquals(View.VISIBLE, relate.findViewById(com.bytedance.giant.params.kj.R.id.kk_relate_account_relate).getVisibility());
            relate.findViewById(com.bytedance.giant.params.kj.R.id.kk_relate_account_relate).performClick();
            // The relate screen finishing marks the request done, and the toast is checked once
            // per TV.
            until("related", relate::isFinishing);
            assertEquals("Account related", AccountStandIns.toast());
        }
        // Only the first collected event is checked for success.
        assertTrue(relateEvents.get(0).isRelateSuccess());

        Screens.handOverBle(RuntimeEnvironment.getApplication());
        // Built directly with Robolectric and named in full, because the imported account
        // HomeActivity shares its simple name.
        com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity home =
                Robolectric.buildActivity(com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity.class).setup().get();
        home.findViewById(com.mitara.giant.assistantclient.R.id.cast_controller_tool).performClick();
        BindDevicesActivity bound = startedActivity(BindDevicesActivity.class);
        // The wait ends only when both names are on the bound-devices screen together.
        until("both TVs by name", () -> Screens.shows(bound, "Living room") && Screens.shows(bound, "Bedroom"));
    }

    @Test
    public void anExpiredCodeShowsTheExpiredTip() throws Exception {
        AccountStandIns.login("13700137002");
        // Same TV arguments as the first test, except -1 instead of 60000 as the last argument.
        RelateAccountActivity relate = scan(standIns.cloud.issueRelateQr("tv-did-9", "giant10", "Living room", -1));
        TextView title = relate.findViewById(com.bytedance.giant.params.kj.R.id.kk_scan_error_tip_title);
        // The title must equal the expired-code string resource, and the retry button must be
        // visible.
        assertEquals(relate.getString(com.mitara.giant.commonres.R.string.commonres_error_title_expired_code), title.getText().toString());
        assertEquals(View.VISIBLE, relate.findViewById(com.bytedance.giant.params.kj.R.id.kk_scan_error_tip_retry).getVisibility());
    }

    @Test
    public void oauthLoginThroughTheVendorPageLogsInWithItsToken() throws Exception {
        // ARouter opens the account HomeActivity by route path; startedActivity then builds it
        // from the recorded intent.
        ARouter.getInstance().build("/account/activity/HomeActivity").navigation(RuntimeEnvironment.getApplication());
        HomeActivity home = startedActivity(HomeActivity.class);
        home.findViewById(com.mitara.giant.account.R.id.login_layout).performClick();
        LoginActivity page = startedActivity(LoginActivity.class);
        WebView web = page.findViewById(com.mimemex.viomioauthlib.R.id.id_webview);
        // The login page must load with the same client id that AccountStandIns gives the OAuth
        // server.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=YOUR_APP_ID"));

        // Calls the page's JavaScript bridge the way the web page would, through reflection,
        // passing the result string from the OAuth server's sign-in; setAccessible lets the call
        // through whatever access the method declares.
        Object bridge = shadowOf(web).getJavascriptInterface("mimemexBridge");
        Method loginResult = bridge.getClass().getDeclaredMethod("loginResult", String.class);
        loginResult.setAccessible(true);
        loginResult.invoke(bridge, standIns.oauth.signIn("Grandpa", "13300133000"));
        until("logged in", account::isLogin);
        // Idling runs UI work posted after login, so the home screen's views are current before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Login must leave a ym entry in the bind map, the signed-in name in the saved user info,
        // a visible logout item and a Bound subtitle on the partner item.
        assertTrue(account.getUserInfo().getBindMap().containsKey("ym"));
        assertTrue(SharedPreferenceHelper.getInstance().getYmUserInfoJson().contains("Grandpa"));
        assertEquals(View.VISIBLE, home.findViewById(com.mitara.giant.account.R.id.user_center_logout).getVisibility());
        assertEquals("Bound", ((smartisan.widget.ListContentItemText) home.findViewById(
                com.mitara.giant.account.R.id.user_center_bound_partner)).getSubTitleView().getText().toString());
    }
}
