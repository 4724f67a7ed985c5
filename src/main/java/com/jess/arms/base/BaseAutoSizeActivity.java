/*
 * Adapts this Activity's screen density with AndroidAutoSize, using height as the basis. The
 * design height is 780 dp in portrait and 360 dp in landscape. Each getResources call re-applies
 * the conversion, and a change to landscape also re-runs the global conversion.
 */
package com.jess.arms.base;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.jess.arms.mvp.IPresenter;

import javax.inject.Inject;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 使用 AndroidAutoSize 适配 Activity 的一种实现方案, 需要将 Activity 继承于此 {@link BaseAutoSizeActivity}
 */
public abstract class BaseAutoSizeActivity<P extends IPresenter> extends BaseActivity<P> implements CustomAdapt {
    @Inject
    Unused mUnused;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // 以高度为基准进行适配
        return false;
    }

    @Override
    public float getSizeInDp() {
        // 横屏时使用较小的设计尺寸
        final int orientation = super.getResources().getConfiguration().orientation;
        // The orientation is read through super.getResources(), because this class's getResources
        // calls getSizeInDp and would recurse without end.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 360;
        }
        return 780;
    }

    @Override
    public Resources getResources() {
        // The conversion runs on every call, so density follows the current orientation, for
        // example a 360 dp height right after rotating to landscape.
        AutoSizeCompat.autoConvertDensity(super.getResources(), getSizeInDp(), isBaseOnWidth());
        return super.getResources();
    }

}
