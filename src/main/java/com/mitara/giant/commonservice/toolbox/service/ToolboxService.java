/*
 * The three animation calls all take the same layout, Lottie view and name label, and the start
 * and finish calls are also given drawable resources. The dialog calls take the host activity. The
 * screenshot dialog also reports its dismissal, and the disclaimer dialog reports a confirm
 * through OnConfirmListener.
 */
package com.mitara.giant.commonservice.toolbox.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the toolbox dialogs and the optimize animation.
 */
public interface ToolboxService extends IProvider {
    void startOptimizeAnimation(ConstraintLayout layout, LottieAnimationView lottieView, TextView nameView,
                                @DrawableRes int activeBackground);

    void playOptimizeScrewAnimation(ConstraintLayout layout, LottieAnimationView lottieView, TextView nameView);

    void playOptimizeFinishAnimation(ConstraintLayout layout, LottieAnimationView lottieView, TextView nameView,
                                     @DrawableRes int background, @DrawableRes int icon);

    void showScreenshotDialog(Activity activity, String[] paths, DialogInterface.OnDismissListener dismissListener);

    /**
     * Takes screen paths like the screenshot dialog, but has no dismiss listener.
     */
    void showRecordScreenDialog(Activity activity, String[] paths);

    void showLocalApkDisclaimersDialog(Activity activity, OnConfirmListener listener);

    /**
     * A one-method callback, so a lambda can be passed to showLocalApkDisclaimersDialog.
     */
    interface OnConfirmListener {
        void onConfirm();
    }
}
