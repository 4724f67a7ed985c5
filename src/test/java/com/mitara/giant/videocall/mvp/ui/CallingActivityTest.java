/*
 * End-to-end tests of CallingActivity, covering incoming calls delivered as pushes and outgoing
 * calls placed from the contact detail screen. They run against a VideoCallServer, the RTC room
 * service and the account helpers. setUp grants audio and camera permissions and sets the phone
 * state to ringing with an empty number. It then fetches this device's code from the server,
 * initialises VideoCallService through ARouter, and logs in, waiting until the account reports it.
 * pushedCall and callContact each open a call screen. Outcomes are read from views, toasts, the
 * activity finishing, the server's call record, and the call records kept in shared preferences.
 */
package com.mitara.giant.videocall.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.push.BDPush;
import com.google.gson.JsonObject;
import com.bytedance.push.PushBody;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush;
import com.mitara.giant.common_rtc.rtc.data.call.AddContact;
import com.mitara.giant.common_rtc.server.VideoCallServer;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonservice.videocall.VideoCallService;
import com.mitara.giant.videocall.R;
import com.mitara.giant.videocall.mvp.presenter.CallingActivityPresenter;
import com.ss.video.rtc.engine.room.CallPeer;
import com.ss.video.rtc.engine.room.RemotePeer;
import com.ss.video.rtc.engine.room.RtcRoomService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {
    private AccountStandIns mAccount;
    private VideoCallServer mServer;
    private Application mApp;
    /**
     * mMyCode is the code the server assigned to this device's id. It is the called code in every
     * push and the my_device_code passed to the detail screen.
     */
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
        // Login completes asynchronously, so the test polls the delegate before going on.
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
        // The push text is the call data that placeCall returns, so the activity and the server
        // agree on the room.
        body.text = mServer.placeCall(callingCode, nickname, mMyCode, 1);
        // deliver returns true while the app is in front, and an activity start follows. The
        // background test expects false and a notification instead.
        assertTrue(BDPush.deliver(body));
        // getNextStartedActivity consumes the start it returns, so the next start must be
        // CallingActivity itself.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CallingActivity.class, started).setup();
    }

    /**
     * Reads the string stored under CALL_RECORDS in the preferences file of the same name. It is
     * empty when nothing has been stored, so contains() checks then simply fail.
     */
    private String records() {
        return mApp.getSharedPreferences(CallingActivityPresenter.CALL_RECORDS, Context.MODE_PRIVATE)
                .getString(CallingActivityPresenter.CALL_RECORDS, "");
    }

    @Test
    public void pushedCallIsAnsweredConnectsSwapsSurfacesAndHangsUp() {
        CallingActivity activity = pushedCall("80000900", "Grandpa TV").get();
        assertEquals("Grandpa TV", ((TextView) activity.findViewById(R.id.calling_name)).getText().toString());
        assertEquals(activity.getString(R.string.vc_invite_video_calling), ((TextView) activity.findViewById(R.id.calling)).getText().toString());
        // The room id comes from the push data the activity was started with, so the caller joins
        // the same room the server created.
        String roomId = VideoCallPush.objectFromData(activity.getIntent().getStringExtra(CallingActivity.PUSH_SOURCE)).getRoomId();
        RemotePeer caller = new RemotePeer("80000900", new int[]{720, 1280});
        caller.joinRoom(roomId);
        caller.await();

        // For an incoming call, this first click leads to the connected state. The second click
        // further down ends the call.
        activity.findViewById(R.id.hangup_icon).performClick();
        // Being connected shows up as calling_time turning visible while the calling label is
        // hidden.
        AccountStandIns.until("connected", () -> activity.findViewById(R.id.calling_time).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.calling).getVisibility());
        ViewGroup main = activity.findViewById(R.id.main_preview);
        ViewGroup small = activity.findViewById(R.id.sub_card_video);
        // The child views are captured before the swap. The click on sub_surface must move these
        // same objects between the main and small containers.
        View remote = main.getChildAt(0);
        View local = small.getChildAt(0);
        activity.findViewById(R.id.sub_surface).performClick();
        assertEquals(local, main.getChildAt(0));
        assertEquals(remote, small.getChildAt(0));

        activity.findViewById(R.id.hangup_icon).performClick();
        AccountStandIns.until("hung up", activity::isFinishing);
        // The hang-up must leave a record containing "type":1.
        assertTrue(records().contains("\"type\":1"));
        caller.leaveRoom();
        // The caller leaves and waits so both sides are out of the room before calling back.
        caller.await();

        // Both have left the room, so the server has ended the call: calling the caller back reaches it.
        CallingActivity back = callContact("80000900", CallPeer.Mode.ANSWER);
        AccountStandIns.until("connected again", () -> back.findViewById(R.id.calling_time).getVisibility() == View.VISIBLE);
        back.findViewById(R.id.hangup_icon).performClick();
        AccountStandIns.until("hung up again", back::isFinishing);
        // The code registered by callContact is removed again at the end of the test.
        RtcRoomService.get().unregisterDevice("80000900");
    }

    @Test
    public void pushedCallRefusedTellsTheServerAndLogsIt() {
        CallingActivity activity = pushedCall("80000901", null).get();
        // With no nickname, the calling code itself is shown as the name.
        assertEquals("80000901", ((TextView) activity.findViewById(R.id.calling_name)).getText().toString());
        String roomId = VideoCallPush.objectFromData(activity.getIntent().getStringExtra(CallingActivity.PUSH_SOURCE)).getRoomId();

        // Clicking voice_icon on an incoming call refuses it. The screen closes, the server's
        // status becomes 2, and a record with "type":3 is stored.
        activity.findViewById(R.id.voice_icon).performClick();
        AccountStandIns.until("refused", activity::isFinishing);
        AccountStandIns.until("told", () -> mServer.call(roomId).get("calling_status").getAsInt() == 2);
        assertTrue(records().contains("\"type\":3"));
    }

    /** This phone calls a contact from its detail screen; the contact's device acts by mode. */
    private CallingActivity callContact(String code, CallPeer.Mode mode) {
        // The peer is registered before the detail screen starts, so it is in place when the call
        // is placed. The CallingActivity started from the detail screen is then built and set up
        // here.
        RtcRoomService.get().registerDevice(code, new CallPeer(code, mode, mServer::setStatus));
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, new Intent(mApp, ContactDetailActivity.class)
                .putExtra("contact", new AddContact.ContactInfo(code, null, 1, "Living room", null, null))
                .putExtra("my_device_code", mMyCode)).setup().get();
        detail.findViewById(R.id.video_icon).performClick();
        return Robolectric.buildActivity(CallingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void outgoingCallRingsConnectsWithTimerAndHangsUp() {
        CallingActivity activity = callContact("80000902", CallPeer.Mode.ANSWER);
        assertEquals("Living room", ((TextView) activity.findViewById(R.id.calling_name)).getText().toString());
        AccountStandIns.until("connected", () -> activity.findViewById(R.id.calling_time).getVisibility() == View.VISIBLE);
        // Once connected, sub_surface is visible and sub_card_video holds exactly one view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_surface).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.sub_card_video)).getChildCount());

        activity.findViewById(R.id.hangup_icon).performClick();
        AccountStandIns.until("hung up", activity::isFinishing);
        assertTrue(records().contains("\"type\":2"));
        RtcRoomService.get().unregisterDevice("80000902");
    }

    @Test
    public void outgoingCallEndsOnBusyRefusalNoAnswerAndAPhoneCall() {
        CallingActivity busy = callContact("80000903", CallPeer.Mode.BUSY);
        AccountStandIns.until("busy", busy::isFinishing);
        // A busy callee ends the call with the vc_party_in_call toast.
        assertEquals(busy.getString(R.string.vc_party_in_call), ShadowToast.getTextOfLatestToast());

        CallingActivity refused = callContact("80000904", CallPeer.Mode.REFUSE);
        AccountStandIns.until("refused", refused::isFinishing);
        // The server's answer to the call or its status push, whichever comes first, tells of the refusal.
        assertTrue(Arrays.asList("refused", refused.getString(R.string.vc_party_refuse)).contains(ShadowToast.getTextOfLatestToast()));

        CallingActivity unanswered = callContact("80000905", CallPeer.Mode.NO_ANSWER);
        // 59 s of main-looper time must leave an unanswered call open. Two more seconds then end
        // it, and a record with called_code 80000905 must reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountStandIns.until("timed out", unanswered::isFinishing);
        AccountStandIns.until("record uploaded", () -> mServer.records().stream().anyMatch(r -> "80000905".equals(r.get("called_code").getAsString())));

        CallingActivity interrupted = callContact("80000906", CallPeer.Mode.NO_ANSWER);
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener registered with the TelephonyManager is told the phone went off-hook, and
        // that must end the ringing call.
        shadowOf(tm).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        AccountStandIns.until("interrupted", interrupted::isFinishing);
        // A status check that a late join starts after its call has ended may still show a refusal, so any shown toast counts.
        assertTrue(ShadowToast.showedToast(interrupted.getString(R.string.vc_call_interrupted)));
    }

    @Test
    public void outgoingCallWhileSignedOutEndsAsSignedOut() {
        // The user is logged out through the account API before the call is placed.
        BDAccountDelegate.createBDAccountApi(mApp).logout("user_logout", null, null);
        AccountStandIns.until("logged out", () -> !BDAccountDelegate.instance(mApp).isLogin());
        CallingActivity activity = callContact("80000910", CallPeer.Mode.ANSWER);
        AccountStandIns.until("ended", activity::isFinishing);
        // A signed-out call ends with RESULT_OK and never shows the timer.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(View.GONE, activity.findViewById(R.id.calling_time).getVisibility());
        RtcRoomService.get().unregisterDevice("80000910");
    }

    @Test
    public void pushedCallEndsWhenTheCallerCancelsOrThePushIsStale() {
        CallingActivity activity = pushedCall("80000907", "Kitchen TV").get();
        // Setting the server's status to 2 while the pushed call rings ends it with the
        // vc_remote_end_call toast.
        mServer.setStatus(VideoCallPush.objectFromData(activity.getIntent().getStringExtra(CallingActivity.PUSH_SOURCE)).getRoomId(), 2);
        AccountStandIns.until("cancelled", activity::isFinishing);
        assertEquals(activity.getString(R.string.vc_remote_end_call), ShadowToast.getTextOfLatestToast());

        String stale = mServer.placeCall("80000908", "Hall TV", mMyCode, 2);
        JsonObject call = mServer.call(VideoCallPush.objectFromData(stale).getRoomId());
        // push_time in the server's record is moved back by 90. The screen is opened as from a
        // notification with this push, and it must close by itself.
        call.addProperty("push_time", call.get("push_time").getAsLong() - 90);
        Intent intent = new Intent(mApp, CallingActivity.class).putExtra("from_notification", true)
                .putExtra(CallingActivity.PUSH_SOURCE, stale);
        CallingActivity late = Robolectric.buildActivity(CallingActivity.class, intent).setup().get();
        AccountStandIns.until("timed out", late::isFinishing);
    }

    @Test
    public void pushInTheBackgroundIsANotificationWhoseClickOpensTheCall() {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(mApp.getPackageName(), Process.myPid(), null);
        // With this process reported at IMPORTANCE_CACHED, deliver returns false, posts a
        // notification with the body's title, and starts no activity.
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        PushBody body = new PushBody();
        body.title = "Grandpa TV is calling";
        body.open_url = "videocall://calling";
        body.text = mServer.placeCall("80000909", "Grandpa TV", mMyCode, 1);

        assertFalse(BDPush.deliver(body));
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Grandpa TV is calling", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());

        // Clicking the push starts CallingActivity with from_notification set to true and the push
        // text passed unchanged as PUSH_SOURCE.
        BDPush.click(body);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_notification", false));
        assertEquals(body.text, started.getStringExtra(CallingActivity.PUSH_SOURCE));
    }
}
