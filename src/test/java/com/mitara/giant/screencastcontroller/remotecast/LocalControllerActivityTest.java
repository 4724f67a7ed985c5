package com.mitara.giant.screencastcontroller.remotecast;

import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hpplay.sdk.sink.api.LelinkSinkSDK;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.cast.control.ControlMessage;
import com.mitara.giant.screencastcontroller.cast.utils.DeviceUtils;
import com.mitara.giant.screencastcontroller.remotecast.view.ControllerScreenLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalControllerActivityTest {

    private static JSONObject last(LelinkSinkSDK tv) throws Exception {
        List<String> received = tv.received();
        return new JSONObject(received.get(received.size() - 1));
    }

    @Test
    public void tvMirrorsToThePhoneAndGetsItsInput() throws Exception {
        // the phone is on the TV's Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ARouter.getInstance().build("/screencastController/activity/LocalControllerActivity")
                .navigation(RuntimeEnvironment.getApplication());
        until("the screen started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalControllerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LocalControllerActivity> controller =
                Robolectric.buildActivity(LocalControllerActivity.class, intent).setup();
        LocalControllerActivity activity = controller.get();
        ControllerScreenLayout layout = (ControllerScreenLayout)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // the TV finds the phone's receiver by its name and is asked to connect to the phone's IP
        LelinkSinkSDK tv = LelinkSinkSDK.getInstance();
        tv.sourceConnect(tv.getDeviceName(), "127.0.0.1");
        JSONObject connect = last(tv);
        assertEquals(ControlMessage.TYPE_IP_CONNECT, connect.getInt("type"));
        assertEquals(DeviceUtils.getIP(activity), connect.optString("ipAddress"));
        tv.sourceMirror("lelink://127.0.0.1/mirror");
        assertSame(layout.mFrameLayout, tv.getMirrorLayout());

        View loading = activity.findViewById(R.id.content_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        tv.sourcePass("{\"type\":" + ControlMessage.TYPE_CONNECT_SUCCESS + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());

        activity.findViewById(R.id.bt_home).performClick();
        assertEquals(3, last(tv).getInt("keycode"));
        activity.findViewById(R.id.bt_back).performClick();
        assertEquals(4, last(tv).getInt("keycode"));
        activity.findViewById(R.id.bt_screen).performClick();
        assertEquals(ControlMessage.TYPE_SCREEN, last(tv).getInt("type"));
        long now = SystemClock.uptimeMillis();
        layout.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 80f, 0));
        JSONObject touch = last(tv);
        assertEquals(ControlMessage.TYPE_INJECT_TOUCH_EVENT, touch.getInt("type"));
        assertEquals(1, touch.getInt("pointerCount"));
        assertEquals(120.0, touch.getJSONArray("points").getJSONObject(0).getDouble("x"), 0.01);
        assertEquals(80.0, touch.getJSONArray("points").getJSONObject(0).getDouble("y"), 0.01);

        tv.sourceDisconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.pause().stop().destroy();
        assertNull(tv.getDeviceName());
    }
}
