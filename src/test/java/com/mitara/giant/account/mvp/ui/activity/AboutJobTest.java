/*
 * Drives the about screen under Robolectric. It routes to the screen by path, takes the started
 * AboutActivity and checks the version subtitle. It then taps the legal statement and privacy
 * policy rows and reads the intents they start: the legal one targets CommonWebActivity, and the
 * two differ by their integer type extra.
 */
package com.mitara.giant.account.mvp.ui.activity;

import static com.mitara.giant.account.AccountStandIns.startedActivity;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.account.R;
import com.mitara.giant.commonres.activity.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smartisan.widget.ListContentItemText;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    @Test
    public void aboutShowsTheVersionAndOpensTheLegalPages() {
        // Routing comes first so that startedActivity, called next, has a start request for
        // AboutActivity to pick up.
        ARouter.getInstance().build("/account/activity/AboutActivity").navigation(RuntimeEnvironment.getApplication());
        AboutActivity about = startedActivity(AboutActivity.class);
        ListContentItemText update = about.findViewById(R.id.about_check_update);
        assertEquals("Version 1.3", update.getSubTitleView().getText().toString());

        about.findViewById(R.id.about_legal_statement).performClick();
        // getNextStartedActivity consumes the intent it returns, so the privacy check below reads
        // the next start, not this one again.
        Intent legal = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), legal.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison instead of throwing.
        assertEquals(101, legal.getIntExtra("type", 0));
        about.findViewById(R.id.about_privacy_policy).performClick();
        assertEquals(100, shadowOf(about).getNextStartedActivity().getIntExtra("type", 0));
    }
}
