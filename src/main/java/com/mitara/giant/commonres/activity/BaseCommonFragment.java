/*
 * Abstract fragment base, generic over its presenter type, adding nothing to BaseFragment.
 */
package com.mitara.giant.commonres.activity;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.mvp.IPresenter;

public abstract class BaseCommonFragment<P extends IPresenter> extends BaseFragment<P> {
}
