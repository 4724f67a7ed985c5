package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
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
    private static final String KIDS = "/kidsMode/activity/TeenagerActivity";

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
        ARouter.getInstance().build(KIDS).navigation();
        Intent next = nextStarted(app);
        assertEquals(BindDevicesActivity.class.getName(), next.getComponent().getClassName());
        BindDevicesActivity bound = Robolectric.buildActivity(BindDevicesActivity.class, next).setup().get();
        assertTrue(shows(bound, app.getString(R.string.commonres_kids_mode)));
        until("the empty list", () -> bound.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bound.findViewById(R.id.empty_desc).getVisibility());

        // a bound TV connects, as a tap on its row does
        BindDeviceEntity tv = new BindDeviceEntity();
        tv.setUdid("tv-udid-9");
        BindDeviceManager.getInstance(app).connect(tv);
        until("the screen closes", bound::isFinishing);
        assertEquals(TeenagerActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        System.setProperty("giant.hosts", hosts);
    }
}
