package com.mitara.giant.kidsmode.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.kidsmode.R;
import com.mitara.giant.kidsmode.stub.KidsModeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import smartisan.widget.ListContentItemSwitch;

@RunWith(RobolectricTestRunner.class)
public class TeenagerActivityTest {
    private static final String MODE = "/giant/v1/teen/mode";
    private KidsModeServer server;

    @Before
    public void setUp() throws Exception {
        server = new KidsModeServer();
        System.setProperty("giant.hosts", "https://bapi.example=" + server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("giant.hosts");
    }

    /** Opens the screen the KIDS_MODE tile navigates to, resolved through the route table. */
    private TeenagerActivity open() {
        Postcard postcard = ARouter.getInstance().build("/kidsMode/activity/TeenagerActivity");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination());
        return Robolectric.buildActivity(TeenagerActivity.class, intent).setup().get();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String latestToast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) return text;
        Toast toast = ShadowToast.getLatestToast();
        return String.valueOf(((TextView) toast.getView().findViewById(smartisan.widget.R.id.message)).getText());
    }

    @Test
    public void showsPlayRecordsWhileOnAndSwitchesOff() throws Exception {
        server.opened = true;
        server.records.add("今天");
        server.records.add(new String[]{"动画片 第1集", "10:20"});
        TeenagerActivity activity = open();
        ListContentItemSwitch sw = activity.findViewById(R.id.switch_teenager);
        RecyclerView rv = activity.findViewById(R.id.rv);
        // two rows and the footer
        waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 3);
        assertTrue(sw.isChecked());
        // Showing the TV's state sent no switch request.
        assertEquals(1, server.hits(MODE));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals("今天", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("动画片 第1集", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_record_title)).getText().toString());

        sw.getSwitch().performClick();
        waitUntil(() -> activity.findViewById(R.id.emptyGroup).getVisibility() == View.VISIBLE);
        assertFalse(server.opened);
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(0, server.badSignatures.get());
    }

    @Test
    public void refusedSwitchShowsTheReasonAndFlipsBackWithoutResending() throws Exception {
        TeenagerActivity activity = open();
        ListContentItemSwitch sw = activity.findViewById(R.id.switch_teenager);
        waitUntil(() -> sw.getSwitch().isEnabled());
        int[] statuses = {101, 102, 103};
        int[] messages = {R.string.kidsmode_open_error_no_password, R.string.kidsmode_open_error_no_time,
                R.string.kidsmode_open_error_Illegal_time};
        for (int i = 0; i < statuses.length; i++) {
            server.setStatus = statuses[i];
            sw.getSwitch().performClick();
            waitUntil(() -> sw.getSwitch().isEnabled() && !sw.isChecked());
            assertEquals(activity.getString(messages[i]), latestToast());
            // One POST per tap: flipping the switch back must not send another request.
            assertEquals(i + 1, server.hits.get(MODE).get() - 1);
        }
        assertFalse(server.opened);
    }

    @Test
    public void pollingStopsAfterFiveRequests() throws Exception {
        server.opened = true;
        server.pollsBeforeReady = -1;
        TeenagerActivity activity = open();
        ListContentItemSwitch sw = activity.findViewById(R.id.switch_teenager);
        waitUntil(() -> sw.getSwitch().isEnabled());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, server.hits(MODE) + server.hits(MODE + "/result"));
        assertFalse(sw.isChecked());
        // Setting the switch from the failed read sent nothing.
        assertEquals(1, server.hits(MODE));
    }

    @Test
    public void signsTheEncodedQueryThatGoesOnTheWire() throws Exception {
        server.opened = true;
        server.ctrlPrefix = "计划 a+b&c=";
        TeenagerActivity activity = open();
        ListContentItemSwitch sw = activity.findViewById(R.id.switch_teenager);
        waitUntil(() -> sw.getSwitch().isEnabled());
        assertEquals(0, server.badSignatures.get());
        assertTrue(sw.isChecked());
    }
}
