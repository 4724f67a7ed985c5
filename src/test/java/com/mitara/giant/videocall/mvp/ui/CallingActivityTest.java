package com.mitara.giant.videocall.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.push.BDPush;
import com.bytedance.push.PushBody;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush;
import com.mitara.giant.common_rtc.server.VideoCallServer;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonservice.videocall.VideoCallService;
import com.mitara.giant.videocall.R;
import com.mitara.giant.videocall.mvp.presenter.CallingActivityPresenter;
import com.ss.video.rtc.engine.room.RemotePeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {
    private AccountStandIns mAccount;
    private VideoCallServer mServer;
    private Application mApp;
    private String mMyCode;

    @Before
    public void setUp() throws Exception {
        mAccount = new AccountStandIns();
        mServer = new VideoCallServer().start();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Android hands a listener without READ_CALL_LOG an empty number, never null.
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        mMyCode = mServer.deviceCode(DeviceUtil.getDeviceId());
        // ARouter keeps its providers process-wide, bound to the Application of the first test run here.
        ARouter.getInstance().navigation(VideoCallService.class).init(mApp);
        AccountStandIns.login("13800000001");
        AccountStandIns.until("login", () -> BDAccountDelegate.instance(mApp).isLogin());
    }

    @After
    public void tearDown() {
        mServer.stop();
        mAccount.stop();
    }

    /** A call pushed to this phone, as the push service delivers it while the app is in front. */
    private ActivityController<CallingActivity> pushedCall(String callingCode, String nickname) {
        PushBody body = new PushBody();
        body.text = mServer.placeCall(callingCode, nickname, mMyCode, 1);
        assertTrue(BDPush.deliver(body));
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CallingActivity.class, started).setup();
    }

    private String records() {
        return mApp.getSharedPreferences(CallingActivityPresenter.CALL_RECORDS, Context.MODE_PRIVATE)
                .getString(CallingActivityPresenter.CALL_RECORDS, "");
    }

    @Test
    public void pushedCallIsAnsweredConnectsSwapsSurfacesAndHangsUp() {
        CallingActivity activity = pushedCall("80000900", "Grandpa TV").get();
        assertEquals("Grandpa TV", ((TextView) activity.findViewById(R.id.calling_name)).getText().toString());
        assertEquals(activity.getString(R.string.vc_invite_video_calling), ((TextView) activity.findViewById(R.id.calling)).getText().toString());
        String roomId = VideoCallPush.objectFromData(activity.getIntent().getStringExtra(CallingActivity.PUSH_SOURCE)).getRoomId();
        RemotePeer caller = new RemotePeer("80000900", new int[]{720, 1280});
        caller.joinRoom(roomId);
        caller.await();

        activity.findViewById(R.id.hangup_icon).performClick();
        AccountStandIns.until("connected", () -> activity.findViewById(R.id.calling_time).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.calling).getVisibility());
        ViewGroup main = activity.findViewById(R.id.main_preview);
        ViewGroup small = activity.findViewById(R.id.sub_card_video);
        View remote = main.getChildAt(0);
        View local = small.getChildAt(0);
        activity.findViewById(R.id.sub_surface).performClick();
        assertEquals(local, main.getChildAt(0));
        assertEquals(remote, small.getChildAt(0));

        activity.findViewById(R.id.hangup_icon).performClick();
        AccountStandIns.until("hung up", activity::isFinishing);
        assertTrue(records().contains("\"type\":1"));
        caller.leaveRoom();
    }

    @Test
    public void pushedCallRefusedTellsTheServerAndLogsIt() {
        CallingActivity activity = pushedCall("80000901", null).get();
        assertEquals("80000901", ((TextView) activity.findViewById(R.id.calling_name)).getText().toString());
        String roomId = VideoCallPush.objectFromData(activity.getIntent().getStringExtra(CallingActivity.PUSH_SOURCE)).getRoomId();

        activity.findViewById(R.id.voice_icon).performClick();
        AccountStandIns.until("refused", activity::isFinishing);
        AccountStandIns.until("told", () -> mServer.call(roomId).get("calling_status").getAsInt() == 2);
        assertTrue(records().contains("\"type\":3"));
    }
}
