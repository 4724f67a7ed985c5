/*
 * Runs the SMS login and logout flows end to end under Robolectric and checks that the result
 * reaches other parts of the app. Each test subscribes itself to the default EventBus for
 * AccountEvent. It also registers a LocalBroadcastManager receiver for the account action, so both
 * lists fill while the screens work. The login test reaches RegisterLoginActivity through
 * AccountService.jumpLogin, and the logout test reaches HomeActivity through its route. After each
 * flow the test compares the event, the broadcast extras and the stored user info JSON with the
 * account's user id.
 */
package com.mitara.giant.account.mvp.ui.activity;

import static com.mitara.giant.account.AccountStandIns.startedActivity;
import static com.mitara.giant.account.AccountStandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.account.R;
import com.mitara.giant.account.utils.SharedPreferenceHelper;
import com.mitara.giant.commonsdk.bean.event.AccountEvent;
import com.mitara.giant.commonservice.account.service.AccountService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import smartisan.widget.editor.LabelEditor;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The account the screens log into; the assertions compare its user id with what the event and
     * the broadcast carry.
     */
    private IBDAccount account;
    /**
     * Filled by onAccountEvent. JUnit makes a new test instance for each test method, so each test
     * starts with an empty list.
     */
    private final List<AccountEvent> events = new ArrayList<>();
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        account = BDAccountDelegate.instance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        // Only intents with this action reach the list; the login test reads the first one for its
        // is_login and user_id extras.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.mitara.giant.videocall.Account"));
    }

    @After
    public void tearDown() {
        // Without unregistering, this instance would keep receiving events posted during later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        events.add(event);
    }

    private RegisterLoginActivity openLogin() {
        // jumpLogin needs an activity to start from, so a bare Activity is built and taken through
        // setup first.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AccountService.class).jumpLogin(host);
        RegisterLoginActivity login = startedActivity(RegisterLoginActivity.class);
        // Idling the main looper runs the login screen's posted start-up work before the test
        // touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Writes into the EditText inside a LabelEditor. Text watchers run during setText, so button
     * states can be asserted on the very next line.
     */
    private static void type(Activity a, int editor, String text) {
        ((LabelEditor) a.findViewById(editor)).getEditText().setText(text);
    }

    @Test
    public void smsLoginFromTheBindDialogLogsInAndTellsTheOtherModules() {
        RegisterLoginActivity login = openLogin();
        type(login, R.id.register_account_layout, "13800138000");
        login.findViewById(R.id.getVerificationCode).performClick();
        TextView getCode = login.findViewById(R.id.getVerificationCode);
        // After sending, the button's label starts a resend countdown beginning with "Resend (6",
        // and the button stays disabled while it runs.
        until("resend countdown", () -> getCode.getText().toString().startsWith("Resend (6"));
        assertFalse(getCode.isEnabled());

        // The code is read back from BDAccountDelegate.getSentCode for the same number, so the
        // login uses whatever code was sent.
        type(login, R.id.editVerificationCode, BDAccountDelegate.getSentCode("13800138000"));
        View loginButton = login.findViewById(R.id.verificationLoginTxt);
        // A valid number and code are not enough: the login button stays off until the privacy box
        // is ticked.
        assertFalse("consent is required", loginButton.isEnabled());
        ((CheckBox) login.findViewById(R.id.legal_privacy)).setChecked(true);
        assertTrue(loginButton.isEnabled());
        loginButton.performClick();
        // The login screen finishing marks the end of the flow; the asserts below run only after
        // it.
        until("logged in", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(ARouter.getInstance().navigation(AccountService.class).isLogin());
        // Exactly one AccountEvent is expected, so a second post for the same login would fail
        // here.
        assertEquals(1, events.size());
        assertTrue(events.get(0).login);
        assertEquals(account.getUserId(), events.get(0).userId);
        assertTrue(broadcasts.get(0).getBooleanExtra("is_login", false));
        assertEquals(account.getUserId(), broadcasts.get(0).getLongExtra("user_id", 0));
        // The stored user info JSON must include the phone number used to log in.
        assertTrue(SharedPreferenceHelper.getInstance().getUserInfoJson().contains("13800138000"));
    }

    @Test
    public void personalCentreShowsTheUserAndLogsOut() {
        // The account is logged in before the screen opens. Clearing the list drops any events
        // from that login, so only what logout posts is checked.
        AccountStandIns.login("13900139000");
        events.clear();
        // Read before logout because the logout event must still carry this id.
        long userId = account.getUserId();
        ARouter.getInstance().build("/account/activity/HomeActivity").navigation(RuntimeEnvironment.getApplication());
        HomeActivity home = startedActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_center_logout).getVisibility());
        assertEquals("user9000", ((TextView) home.findViewById(R.id.user_center_nickname)).getText().toString());

        home.findViewById(R.id.user_center_logout).performClick();
        // Logout goes through a confirmation dialog, which confirmDialog accepts.
        AccountStandIns.confirmDialog();
        until("logged out", () -> !account.isLogin());
        // Idles again so the home screen's posted UI updates run before the visibilities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_center_logout).getVisibility());
        // The last event is read rather than the first, so the check concerns the logout whatever
        // else was posted before it.
        AccountEvent last = events.get(events.size() - 1);
        assertFalse(last.login);
        assertEquals(userId, last.userId);
        // After logout the stored user info is an empty string.
        assertEquals("", SharedPreferenceHelper.getInstance().getUserInfoJson());
    }
}
