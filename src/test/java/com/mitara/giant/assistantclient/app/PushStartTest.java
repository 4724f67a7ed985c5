/*
 * Checks push start-up on the home screen against a local CMS server. Each test maps the CMS,
 * update and i.snssdk.com hosts onto that server through the giant.hosts system property. The
 * first test puts settings on the server, opens HomeActivity with consent saved, and compares the
 * applied settings and the settings request's query parameters with the ids the app holds. The
 * second test applies settings before start-up, puts none on the server, and checks that the same
 * object is still in place after the request.
 */
package com.mitara.giant.assistantclient.app;

import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.bytedance.push.BDPush;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity;
import com.mitara.giant.assistantclient.utils.InitUtil;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cms.CmsServer;

/** Push: the start-up starts the push service with the device ids, and the settings request applies the server's settings. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    private Application app;
    private CmsServer server;
    private String hosts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CmsServer.withHomePage();
        String base = server.start();
        // The earlier value is kept so tearDown can restore it, and the new mappings are appended
        // after it.
        hosts = System.getProperty("giant.hosts", "");
        System.setProperty("giant.hosts", hosts + ",https://cms.example=" + base + ",https://update.example=" + base
                + ",https://i.snssdk.com=" + base);
        Screens.handOverBle(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("giant.hosts", hosts);
    }

    /**
     * Takes the first recorded request on the settings path and reads its second space-separated
     * token, the target such as "/service/settings/v3/?device_id=...", as a Uri under a fixed host
     * so its query can be read. Returns null while no such request has arrived, which the second
     * test polls on.
     */
    private Uri settingsRequest() {
        for (String request : server.getRequests()) {
            if (request.startsWith("GET /service/settings/v3/")) {
                return Uri.parse("https://host" + request.split(" ")[1]);
            }
        }
        return null;
    }

    @Test
    public void pushStartsWithTheDeviceIdsAndTakesTheServersSettings() throws Exception {
        JSONObject settings = new JSONObject().put("allow_push", 1).put("sync_interval", 3600);
        server.putPushSettings(TTConfigImpl.getInstance().getAid(), settings);
        InitUtil.saveUserAllow(true);
        Robolectric.buildActivity(HomeActivity.class).setup();

        until("the push settings", () -> BDPush.settings() != null);
        // Compared by string form because JSONObject has no value equality.
        assertEquals(settings.toString(), BDPush.settings().toString());
        Uri request = settingsRequest();
        assertEquals("PushSDK", request.getQueryParameter("caller_name"));
        assertEquals(DeviceUtil.getDeviceId(), request.getQueryParameter("device_id"));
        assertEquals(TeaAgent.getInstallId(), request.getQueryParameter("iid"));
        assertEquals(AppLog.getClientId(), request.getQueryParameter("clientudid"));
        // Guards against the equalities above passing on two empty ids.
        assertTrue(!DeviceUtil.getDeviceId().isEmpty() && !AppLog.getClientId().isEmpty());
    }

    @Test
    public void settingsStayWhenTheServerDoesNotAnswerSuccess() throws Exception {
        JSONObject before = new JSONObject().put("allow_push", 0);
        // Applied before start-up, so any replacement made during start-up would show in the
        // assertSame below.
        BDPush.getPushService().updateSettings(app, before);
        InitUtil.saveUserAllow(true);
        Robolectric.buildActivity(HomeActivity.class).setup();

        until("the settings request", () -> settingsRequest() != null);
        // A fixed wait that gives the response time to be handled after the request is seen.
        Thread.sleep(300);
        // assertSame, not equality: any replacement object fails the test, even one with equal
        // content.
        assertSame(before, BDPush.settings());
    }
}
