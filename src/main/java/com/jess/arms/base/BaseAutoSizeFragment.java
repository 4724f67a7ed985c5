package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

import javax.inject.Inject;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 使用 AndroidAutoSize 适配 Fragment 的一种实现方案, 需要将 Fragment 继承于此 {@link BaseAutoSizeFragment}
 */
public abstract class BaseAutoSizeFragment<P extends IPresenter> extends BaseFragment<P> implements CustomAdapt {
    @Inject
    Unused mUnused;

    /**
     * Fragments always adapt by height against a fixed 780 dp design size, with no landscape
     * variant.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 780;
    }
}
