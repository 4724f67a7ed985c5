/*
 * Checks ContactListActivity against a VideoCallServer that setUp fills with 45 contacts for this
 * device's code. It covers the header showing the code, page-by-page loading of the list, opening
 * the detail and edit screens, recovery after a failed code fetch, and the notification prompt.
 * waitFor idles the main looper and sleeps 10 ms between checks, failing after 5 s. tearDown stops
 * the server and clears "giant.hosts".
 */
package com.mitara.giant.videocall.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.mitara.giant.common_rtc.rtc.data.call.AddContact;
import com.mitara.giant.common_rtc.server.VideoCallServer;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.videocall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import smartisan.widget.ListContentItemText;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    private VideoCallServer mServer;
    private String mMyCode;

    @Before
    public void setUp() throws Exception {
        mServer = new VideoCallServer().start();
        mMyCode = mServer.deviceCode(DeviceUtil.getDeviceId());
        // Adds codes 90000001 to 90000045, named "Friend 1" to "Friend 45". Only the first gets 1
        // as its last argument; all the others get 2.
        for (int i = 1; i <= 45; i++) {
            mServer.addContact(mMyCode, String.valueOf(90000000 + i), "Friend " + i, i == 1 ? 1 : 2);
        }
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("giant.hosts");
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    @Test
    public void showsMyCodeAndContactsPageByPageAndOpensDetailAndAdd() {
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListContentItemText header = activity.findViewById(R.id.my_device);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 41);
        assertEquals(activity.getString(R.string.vc_device_code_display, mMyCode), header.getSummaryView().getText().toString());
        // The count is 41 once loading settles. Waiting with >= and then asserting equality shows
        // no further page loads without scrolling.
        assertEquals(41, list.getAdapter().getItemCount());

        // The list is measured and laid out by hand so the scroll to position 40 takes effect. The
        // count then rising to 46 shows the next page was loaded from that scroll.
        list.scrollToPosition(40);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> list.getAdapter().getItemCount() == 46);

        list.scrollToPosition(1);
        list.layout(0, 0, 1080, 1920);
        // The row at position 1 opens ContactDetailActivity with "Friend 1" and this device's
        // code.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        AddContact.ContactInfo first = detail.getParcelableExtra("contact");
        assertEquals("Friend 1", first.getNickName());
        assertEquals(mMyCode, detail.getStringExtra("my_device_code"));

        ((CustomTitleBar) activity.findViewById(R.id.title_bar)).getRightView().performClick();
        // The title bar's right view opens ContactEditActivity.
        assertEquals(ContactEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retryAfterAFailedCodeFetchFetchesTheCodeAndTheContacts() throws Exception {
        // The first server is stopped and the property cleared before a replacement starts. The
        // replacement answers "GET device_code" with a 500 error while codeDown is true, and
        // routes every other request normally.
        mServer.stop();
        System.clearProperty("giant.hosts");
        AtomicBoolean codeDown = new AtomicBoolean(true);
        mServer = new VideoCallServer() {
            @Override
            protected JsonObject route(String request, Map<String, String> query, JsonObject body) {
                if (codeDown.get() && request.equals("GET device_code")) return error(500, "busy");
                return super.route(request, query, body);
            }
        }.start();
        mMyCode = mServer.deviceCode(DeviceUtil.getDeviceId());
        mServer.addContact(mMyCode, "90000001", "Friend 1", 1);

        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListContentItemText header = activity.findViewById(R.id.my_device);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // While the code fetch fails, the adapter's empty layout offers a retry button and the
        // header shows the error text.
        waitFor(() -> adapter.getEmptyLayout() != null && adapter.getEmptyLayout().findViewById(R.id.error_tip_network_retry) != null);
        assertEquals(activity.getString(R.string.vc_device_code_display_error), header.getSummaryView().getText().toString());

        // Once codeDown is cleared, one retry click must load both the code for the header and the
        // single contact.
        codeDown.set(false);
        adapter.getEmptyLayout().findViewById(R.id.error_tip_network_retry).performClick();
        String shown = activity.getString(R.string.vc_device_code_display, mMyCode);
        waitFor(() -> shown.equals(header.getSummaryView().getText().toString()) && adapter.getData().size() == 1);
    }

    @Test
    public void notificationPromptAtMostOnceADay() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the first launch shows a prompt dialog. After
        // ShadowDialog.reset(), a second launch with no time advanced must show none.
        shadowOf(nm).setNotificationsEnabled(false);
        Robolectric.buildActivity(ContactListActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        Robolectric.buildActivity(ContactListActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
