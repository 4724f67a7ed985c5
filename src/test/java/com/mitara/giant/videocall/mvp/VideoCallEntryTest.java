/*
 * Starts HomeActivity after Screens.handOverBle and checks two things: AccountObserverService is
 * among the services it starts, and clicking video_call_tool leads to ContactListActivity.
 */
package com.mitara.giant.videocall.mvp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.Screens;
import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity;
import com.mitara.giant.videocall.mvp.ui.ContactListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCallEntryTest {
    @Test
    public void homeStartsTheAccountObserverAndItsVideoCallEntryOpensTheContacts() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.handOverBle(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Started services are consumed in order, skipping others until AccountObserverService or
        // the end is reached. If it never started, service is null and the next line throws, which
        // fails the test.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !AccountObserverService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(AccountObserverService.class.getName(), service.getComponent().getClassName());

        home.findViewById(R.id.video_call_tool).performClick();
        // Each poll drains the started activities, skipping any other screen. It returns true once
        // ContactListActivity is seen, and Screens.until repeats the poll under the given label.
        Screens.until("contacts opened", () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            while (next != null && !ContactListActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(home).getNextStartedActivity();
            }
            return next != null;
        });
    }
}
