package com.mitara.giant.commonres.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jess.arms.mvp.IPresenter;

import javax.inject.Inject;

/**
 * A dialog fragment with an injected presenter, destroyed with the fragment.
 */
public abstract class BaseDialogFragment<P extends IPresenter> extends DialogFragment {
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
