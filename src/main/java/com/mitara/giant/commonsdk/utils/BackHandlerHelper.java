/*
 * Both entry points, for an activity or a fragment, come down to a fragment manager. That
 * manager's fragments are tried from last to first. Each fragment first recurses into its own
 * child manager, and only then is its FragmentBackHandler asked. The first true stops the whole
 * walk and is passed back up, so false means no fragment took the press.
 */
package com.mitara.giant.commonsdk.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the visible fragments first (deepest child first).
 */
public class BackHandlerHelper {

    public interface FragmentBackHandler {
        /**
         * @return true when the fragment consumed the back press
         */
        boolean onBackPressed();
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFragmentBackHandled(Fragment fragment) {
        // A fragment that is null, not visible, or has its user-visible hint off is skipped
        // together with all its children.
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && (handleBackPress(fragment)
                || (fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed()));
    }
}
