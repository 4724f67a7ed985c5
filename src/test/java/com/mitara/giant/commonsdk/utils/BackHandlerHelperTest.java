/*
 * Checks that BackHandlerHelper.handleBackPress returns false when the activity holds no fragment,
 * and otherwise returns the answer of the fragment shown in it. The nested Handler fragment
 * reports its consume flag, so flipping the flag flips the result without rebuilding the activity.
 */
package com.mitara.giant.commonsdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackHandlerHelperTest {
    /**
     * The class is public and static so the fragment framework can create it reflectively, and it
     * answers back presses with whatever consume holds.
     */
    public static class Handler extends Fragment implements BackHandlerHelper.FragmentBackHandler {
        boolean consume;

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                              android.os.Bundle state) {
            // Returning a real view gives the fragment a view placed in the content container.
            return new android.view.View(inflater.getContext());
        }

        @Override
        public boolean onBackPressed() {
            return consume;
        }
    }

    @Test
    public void visibleFragmentDecidesWhetherBackIsConsumed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(BackHandlerHelper.handleBackPress(activity));
        Handler fragment = new Handler();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the fragment synchronously, and idling the main looper runs any work
        // it posted before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BackHandlerHelper.handleBackPress(activity));
        fragment.consume = true;
        assertTrue(BackHandlerHelper.handleBackPress(activity));
    }
}
