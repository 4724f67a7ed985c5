/*
 * Bottom-sheet base whose presenter, if injection supplied one, runs onDestroy after the
 * fragment's own teardown. The reference is then dropped, so a repeated call does nothing.
 */
package com.mitara.giant.commonres.fragment;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jess.arms.mvp.IPresenter;

import javax.inject.Inject;

/**
 * A bottom sheet with an injected presenter, destroyed with the fragment.
 */
public abstract class BaseBottomSheetDialogFragment<P extends IPresenter> extends BottomSheetDialogFragment {
    @Inject
    @Nullable
    P mPresenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
        mPresenter = null;
    }
}
