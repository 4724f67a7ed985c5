/*
 * Covers the route guard and the bound-devices screen. The first test navigates through ARouter to
 * the kids route with no TV connected and the bound-TV list host mapped to a local port. It
 * expects BindDevicesActivity to open with the kids-mode title and an empty list, then connects a
 * TV through BindDeviceManager and expects the screen to finish and start TeenagerActivity. The
 * second test signs in through AccountStandIns and adds four devices with different owners and
 * roles to its cloud. It then opens the screen with the interceptor's extras and expects exactly
 * two rows.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.account.standin.AccountCloudStandIn;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonconnect.bind.BindDeviceManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.kidsmode.mvp.ui.activity.TeenagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConnectInterceptor and the bound-devices screen. */
@RunWith(RobolectricTestRunner.class)
public class BindDevicesTest {
    /**
     * The kids route path; it is used for navigation and as both the path and connect-target
     * extras.
     */
    private static final String KIDS = "/kidsMode/activity/TeenagerActivity";

    /**
     * Waits for a started activity, then takes it off Robolectric's queue, so a later call sees
     * only later starts.
     */
    private static Intent nextStarted(Application app) {
        until("a screen started", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A guarded route goes to the bound TVs while none is connected; once one connects, the screen goes on to it. */
    @Test
    public void guardedRouteWaitsForABoundTv() {
        Application app = RuntimeEnvironment.getApplication();
        String hosts = System.getProperty("giant.hosts", "");
        // the bound-TV list server does not answer
        System.setProperty("giant.hosts", hosts + ",https://bapi.example=http://127.0.0.1:9");
        // With no TV connected, the navigation is diverted to BindDevicesActivity instead of the
        // kids screen, as the next assertions check.
        ARouter.getInstance().build(KIDS).navigation();
        Intent next = nextStarted(app);
        assertEquals(BindDevicesActivity.class.getName(), next.getComponent().getClassName());
        // The diverted Intent is reused, so the screen gets the extras put on it by the
        // navigation.
        BindDevicesActivity bound = Robolectric.buildActivity(BindDevicesActivity.class, next).setup().get();
        assertTrue(shows(bound, app.getString(R.string.commonres_kids_mode)));
        until("the empty list", () -> bound.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bound.findViewById(R.id.empty_desc).getVisibility());

        // a bound TV connects, as a tap on its row does
        BindDeviceEntity tv = new BindDeviceEntity();
        tv.setUdid("tv-udid-9");
        // Calling connect on the manager directly, with no tap, is enough to make the screen
        // finish and go on to the guarded route.
        BindDeviceManager.getInstance(app).connect(tv);
        until("the screen closes", bound::isFinishing);
        assertEquals(TeenagerActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        System.setProperty("giant.hosts", hosts);
    }

    /** The bound-TV list shows the TVs the signed-in user manages or is a member of, as the account cloud keeps them. */
    @Test
    public void listsTheSignedInUsersTvs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String hosts = System.getProperty("giant.hosts", "");
        // Created before the try so the finally block can stop it.
        AccountStandIns standIns = new AccountStandIns();
        try {
            // Logging in comes first, because the devices below are tied to the user id read after
            // it.
            AccountStandIns.login("13700137000");
            long me = BDAccountDelegate.instance(app).getUserId();
            standIns.cloud.addDevice("tv-managed", "giant10", "TV managed", me, AccountCloudStandIn.ROLE_MANAGER);
            standIns.cloud.addDevice("tv-shared", "giant10", "TV shared", me, AccountCloudStandIn.ROLE_MEMBER);
            standIns.cloud.addDevice("tv-invited", "giant10", "TV invited", me, AccountCloudStandIn.ROLE_PENDING);
            // This device belongs to user me + 1 and the invited one is pending, so of the four
            // devices added only the managed and shared ones are expected.
            standIns.cloud.addDevice("tv-other", "giant10", "TV other", me + 1, AccountCloudStandIn.ROLE_MANAGER);

            // the screen as ConnectInterceptor opens it for kids mode
            Intent open = new Intent(app, BindDevicesActivity.class).putExtra("path", KIDS).putExtra("bind_connect_target", KIDS);
            BindDevicesActivity bound = Robolectric.buildActivity(BindDevicesActivity.class, open).setup().get();
            RecyclerView list = bound.findViewById(R.id.recycler_view);
            // Waits for any row before checking the exact count, so the count is read after the
            // list has loaded.
            until("the bound TVs", () -> list.getAdapter().getItemCount() > 0);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, bound.findViewById(R.id.empty_layout).getVisibility());
        } finally {
            // Runs even when an assertion fails, stopping the account servers and restoring
            // giant.hosts.
            standIns.stop();
            System.setProperty("giant.hosts", hosts);
        }
    }
}
