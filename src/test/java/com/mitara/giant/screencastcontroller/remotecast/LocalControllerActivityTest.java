package com.mitara.giant.screencastcontroller.remotecast;

import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.cast.utils.DeviceUtils;
import com.mitara.giant.screencastcontroller.remotecast.view.ControllerScreenLayout;
import com.mitara.tvstandin.cast.CastReceivers;
import com.zaltatro.cast.sink.api.ByteLinkSink;
import com.zaltatro.cast.source.api.ByteLinkSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The product casts over ByteCast: the TV mirrors to the phone's ByteCast receiver. */
@RunWith(RobolectricTestRunner.class)
public class LocalControllerActivityTest {

    @Test
    public void tvMirrorsToThePhonesByteCastReceiver() throws Exception {
        CastReceivers.get();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a9c2b7d4e31");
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
        View loading = activity.findViewById(R.id.content_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // the TV finds the phone's receiver by the announced name and mirrors to it
        String name = DeviceUtils.createDeviceName(activity, "Giant_");
        until("the receiver is announced", () -> ByteLinkSink.find(name) > 0);
        List<String> tvEvents = new CopyOnWriteArrayList<>();
        ByteLinkSource tv = new ByteLinkSource();
        tv.connect("127.0.0.1", ByteLinkSink.find(name), new ByteLinkSource.ConnectCallback() {
            public void onConnected() { tvEvents.add("connected"); }
            public void onDisconnected(int what, int extra) { tvEvents.add("disconnected"); }
        });
        until("the TV connected", () -> tvEvents.contains("connected"));
        tv.startMirror(30, 720, false, new ByteLinkSource.MirrorCallback() {
            public void onStart() { tvEvents.add("mirroring"); }
            public void onStop() { }
            public void onError(int what, int extra) { tvEvents.add("refused"); }
        });
        until("the mirror shows in the frame", () -> layout.mFrameLayout.findViewWithTag(mirrorUrl(layout)) != null
                && loading.getVisibility() == View.GONE);
        assertEquals("[connected, mirroring]", tvEvents.toString());

        // no channel leads back to the TV: the keys are dropped and the screen stays
        activity.findViewById(R.id.bt_home).performClick();
        activity.findViewById(R.id.bt_back).performClick();

        // the TV stops: the spinner shows again and the mirror leaves the frame
        tv.disconnect();
        until("the TV is gone", () -> loading.getVisibility() == View.VISIBLE && mirrorUrl(layout) == null);

        controller.pause().stop().destroy();
        assertEquals(-1, ByteLinkSink.find(name));
    }

    /** The tag of the mirror view in the frame, or null. */
    private static Object mirrorUrl(ControllerScreenLayout layout) {
        for (int i = 0; i < layout.mFrameLayout.getChildCount(); i++) {
            Object tag = layout.mFrameLayout.getChildAt(i).getTag();
            if (tag instanceof String && ((String) tag).startsWith("bytelink://")) {
                return tag;
            }
        }
        return null;
    }
}
