/*
 * Starts the account cloud and OAuth servers and points the app's host names at them through the
 * giant.hosts system property. It also offers blocking steps for Robolectric tests: polling until
 * a condition holds, logging in through the account SDK, and reading the latest toast, dialog and
 * started activity. The waits pump the main looper, so work posted to it runs while the test
 * thread blocks. Construct it before app code resolves hosts, and call stop afterwards.
 */
package com.mitara.giant.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.mitara.giant.account.standin.AccountCloudStandIn;
import com.mimemex.viomioauthlib.standin.OAuthStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The account cloud and the OAuth vendor on loopback, the given hosts pointed at them, and waits. */
public final class AccountStandIns {
    /**
     * Public, so tests can ask the cloud for relate QR codes and the OAuth server for sign-in
     * results.
     */
    public final AccountCloudStandIn cloud;
    public final OAuthStandIn oauth;

    public AccountStandIns() throws Exception {
        cloud = new AccountCloudStandIn();
        // This client id is the one that ParamsJobsTest requires in the OAuth login page's URL.
        oauth = new OAuthStandIn("YOUR_APP_ID", "YOUR_FORMAL_APP_SECRET");
        // Comma-separated host=base pairs: three API hosts go to the cloud server, and the vendor
        // host goes to the OAuth server.
        System.setProperty("giant.hosts", "https://api.example=" + cloud.baseUrl()
                + ",https://bapi.smartisantv.com=" + cloud.baseUrl()
                + ",https://bapi.example=" + cloud.baseUrl()
                + ",https://ms.vendor.example=" + oauth.baseUrl());
    }

    public void stop() {
        // Cleared first, so no later code resolves hosts to servers that are being shut down.
        System.clearProperty("giant.hosts");
        cloud.stop();
        oauth.stop();
    }

    public static void until(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            // Each pass runs main-looper tasks due within 50 ms, then sleeps 20 ms so background
            // threads, such as network replies, can post more work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                // A timeout fails with the label, for example "timed out waiting for login".
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the SDK with the code it sends, as the phone's owner would. */
    public static void login(String mobile) {
        IBDAccountAPI api = BDAccountDelegate.createBDAccountApi(RuntimeEnvironment.getApplication());
        // The code is requested first, and only on success is quickLogin called with the code
        // getSentCode returns for that number.
        api.sendCode2(mobile, 24, new SendCodeCallback() {
            @Override
            public void onSuccess(MobileApiResponse<SendCodeQueryObj> r) {
                api.quickLogin(mobile, BDAccountDelegate.getSentCode(mobile), null, new QuickLoginCallback() {
                    @Override
                    public void onSuccess(MobileApiResponse<QuickLoginQueryObj> r) {
                    }

                    @Override
                    public void onError(MobileApiResponse<QuickLoginQueryObj> r, int error) {
                        fail("login " + error);
                    }
                });
            }

            @Override
            public void onError(MobileApiResponse<SendCodeQueryObj> r, int error) {
                fail("send code " + error);
            }
        });
        // Login completes asynchronously, so the method blocks until the account instance reports
        // it.
        until("login", () -> BDAccountDelegate.instance(RuntimeEnvironment.getApplication()).isLogin());
    }

    /** The text of the toast shown last (the app's styled toast carries it in its view). */
    public static String toast() {
        // Looks for the text in the first TextView child of a ViewGroup view, then in a TextView
        // view itself, then in the shadow's recorded text; returns null when no toast was shown.
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() instanceof android.view.ViewGroup) {
            android.view.ViewGroup v = (android.view.ViewGroup) t.getView();
            for (int i = 0; i < v.getChildCount(); i++) {
                if (v.getChildAt(i) instanceof android.widget.TextView) {
                    return ((android.widget.TextView) v.getChildAt(i)).getText().toString();
                }
            }
        }
        if (t.getView() instanceof android.widget.TextView) {
            return ((android.widget.TextView) t.getView()).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirmDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Fails when no dialog exists or the latest one is no longer showing.
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog shown");
        }
        // An AlertDialog is confirmed by its positive button, and any other dialog by the view
        // with the app's confirm button id.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(com.mitara.giant.commonres.R.id.dialog_button_confirm).performClick();
        }
        // Idling runs the work the click posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, created and shown. */
    public static <T extends Activity> T startedActivity(Class<T> type) {
        // Waits until some activity has been started, whatever its class.
        until(type.getSimpleName() + " started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so consecutive calls walk through started
        // activities in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A different activity fails the test, naming the intent it found instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup takes the activity through create, start and resume and makes it visible, using
        // the recorded intent so its extras reach the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
