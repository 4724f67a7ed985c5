/*
 * switchFragment builds the fragment for resultCode, gives it data through setBundleArgs, and
 * replaces whatever sits in register_login_container. The id serves as the new fragment's tag.
 * Back-stack entries and slide animations are added only when switching away from a page already
 * shown.
 */
package com.mitara.giant.account.mvp.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mitara.giant.account.R;

/**
 * Switches the register/login screen between its fragments by id: 2 register/login, 8 legal
 * statement, 9 privacy policy. reqCode is the fragment left (-1 on start); the page it came from
 * stays on the back stack so back returns to it.
 */
public class FragmentHelper {
    public static final int FRAGMENT_REGISTER = 2;
    public static final int FRAGMENT_LEGAL_STATEMENT = 8;
    public static final int FRAGMENT_PRIVACY_POLICY = 9;

    private final FragmentManager mFragmentManager;

    public FragmentHelper(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void switchFragment(int reqCode, int resultCode, Bundle data) {
        BaseFragment fragment = create(resultCode);
        // Ids other than 2, 8 and 9 make the call do nothing.
        if (fragment == null) {
            return;
        }
        fragment.setBundleArgs(data, null);
        // The id in decimal, such as "8", serves as both the fragment tag and the back-stack name.
        String tag = String.valueOf(resultCode);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment current = mFragmentManager.findFragmentById(R.id.register_login_container);
        // switchFragment(-1, 2, null) at start just replaces the container, while
        // switchFragment(2, 9, b) from register animates and pushes tag "9". A reqCode of 0 also
        // skips the back stack.
        if (current != null && reqCode > 0) {
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            ft.replace(R.id.register_login_container, fragment, tag).addToBackStack(tag);
        } else {
            ft.replace(R.id.register_login_container, fragment, tag);
        }
        // commitAllowingStateLoss does not throw when the state is already saved, but the switch
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private BaseFragment create(int id) {
        switch (id) {
            case FRAGMENT_REGISTER:
                return new RegisterFragment();
            case FRAGMENT_LEGAL_STATEMENT:
                return new LegalStatementFragment();
            case FRAGMENT_PRIVACY_POLICY:
                return new PrivacyPolicyFragment();
            default:
                return null;
        }
    }
}
