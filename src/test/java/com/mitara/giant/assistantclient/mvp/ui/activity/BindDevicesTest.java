package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.assistantclient.utils.InitUtil;
import com.mitara.giant.commonconnect.bind.BindDeviceManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.screencastcontroller.remotecast.CastControllerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bound-devices screen and ConnectInterceptor, from the home screen's remote-assist entry. */
@RunWith(RobolectricTestRunner.class)
public class BindDevicesTest {
    private AccountStandIns account;

    @Before
    public void setUp() throws Exception {
        account = new AccountStandIns();
    }

    @After
    public void tearDown() {
        account.stop();
    }

    /** J13: signed in with no bound TV connected, remote assist goes to the bound TVs (none listed here); with one connected it goes on. */
    @Test
    public void remoteAssistNeedsAConnectedBoundTv() {
        Application app = RuntimeEnvironment.getApplication();
        AccountStandIns.login("13700137003");
        InitUtil.saveUserAllow(true);
        Screens.handOverBle(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.cast_controller_tool).performClick();
        BindDevicesActivity bound = AccountStandIns.startedActivity(BindDevicesActivity.class);
        assertTrue(shows(bound, app.getString(R.string.commonres_remote_mirror)));
        until("the empty list", () -> bound.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.commonres_device_not_found), AccountStandIns.toast());

        BindDeviceEntity tv = new BindDeviceEntity();
        tv.setUdid("tv-udid-9");
        BindDeviceManager.getInstance(app).connect(tv);
        home.findViewById(R.id.cast_controller_tool).performClick();
        until("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CastControllerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
