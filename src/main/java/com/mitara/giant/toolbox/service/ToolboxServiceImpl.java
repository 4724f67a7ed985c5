/*
 * Implements the toolbox service reached through the router. It opens the screenshot, recording
 * and disclaimer dialogs, and drives an optimize tile through three calls in order: start, screw,
 * then finish. Start and screw both run playScrew's looping animation. Finish swaps that loop for
 * a one-shot animation, and the end listener of that animation restores the tile. The two fields
 * carry the tile's name and text colours from startOptimizeAnimation to that restore, and every
 * tile passed to the same instance shares them.
 */
package com.mitara.giant.toolbox.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mitara.giant.commonservice.toolbox.service.ToolboxService;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.mvp.ui.dialog.LocalApkDisclaimersDialog;
import com.mitara.giant.toolbox.mvp.ui.dialog.ShowImageDialog;

/**
 * Toolbox dialogs (screenshot, recording, local-APK disclaimer) and the optimize tile's animations.
 */
@Route(path = "/toolbox/service/ToolboxService", name = "ToolboxService")
public class ToolboxServiceImpl implements ToolboxService {
    /**
     * Null until the first start on an enabled tile. At the end of the finish animation, whichever
     * field is still null is left unrestored.
     */
    private CharSequence mOptimizeName;
    private ColorStateList mOptimizeNameColors;

    @Override
    public void init(Context context) {

    }

    /**
     * The tile turns active and the screw turns while the command goes to the TV. Its name and
     * colours are kept only from a tile at rest (enabled), not from one still showing a run.
     */
    @Override
    public void startOptimizeAnimation(ConstraintLayout layout, LottieAnimationView lottieView, TextView nameView, int backgroundRes) {
        // A second start while the tile is disabled keeps the name saved the first time, rather
        // than saving the prepare text set below.
        if (layout.isEnabled()) {
            mOptimizeName = nameView.getText();
            mOptimizeNameColors = nameView.getTextColors();
        }
        // Disabling the tile blocks further taps. It also marks the tile as running for the check
        // above.
        layout.setEnabled(false);
        layout.setBackgroundResource(backgroundRes);
        nameView.setTextColor(layout.getContext().getResources().getColor(R.color.toolbox_color_optimize_active));
        nameView.setText(R.string.toolbox_optimize_prepare);
        playScrew(lottieView);
    }

    /**
     * The TV has started cleaning.
     */
    @Override
    public void playOptimizeScrewAnimation(ConstraintLayout layout, LottieAnimationView lottieView, TextView nameView) {
        nameView.setText(R.string.toolbox_optimizing);
        // Starts the loop only if nothing is playing, so a screw call right after start does not
        // restart the animation from its first frame.
        if (!lottieView.isAnimating()) {
            playScrew(lottieView);
        }
    }

    /**
     * Plays the finish animation once, then gives the tile back its background, icon and name.
     */
    @Override
    public void playOptimizeFinishAnimation(ConstraintLayout layout, LottieAnimationView lottieView, TextView nameView,
                                            int backgroundRes, int iconRes) {
        nameView.setText(R.string.toolbox_optimize_finished);
        // Stops the infinite loop and drops every listener on the view before the one-shot run. A
        // repeat count of 0 plays the finish animation a single time, so onAnimationEnd fires
        // once.
        lottieView.cancelAnimation();
        lottieView.removeAllAnimatorListeners();
        lottieView.setRepeatCount(0);
        lottieView.setAnimation(R.raw.toolbox_optimize_finish);
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes itself, so a later animation on the same view does not restore the tile
                // a second time.
                lottieView.removeAnimatorListener(this);
                lottieView.setImageResource(iconRes);
                layout.setBackgroundResource(backgroundRes);
                layout.setEnabled(true);
                if (mOptimizeNameColors != null) {
                    nameView.setTextColor(mOptimizeNameColors);
                }
                if (mOptimizeName != null) {
                    nameView.setText(mOptimizeName);
                }
            }
        });
        lottieView.playAnimation();
    }

    private void playScrew(LottieAnimationView lottieView) {
        lottieView.setAnimation(R.raw.toolbox_optimize_screw);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    /**
     * paths: the preview URL, then the full picture's URL.
     */
    @Override
    public void showScreenshotDialog(Activity activity, String[] paths, DialogInterface.OnDismissListener listener) {
        ShowImageDialog dialog = new ShowImageDialog(activity, ShowImageDialog.TYPE_SCREEN_SHOT);
        // Set before show, so the listener covers the dialog's whole time on screen.
        dialog.setOnDismissListener(listener);
        dialog.show();
        dialog.setData(paths);
    }

    /**
     * paths: the preview picture's URL, then the video's URL.
     */
    @Override
    public void showRecordScreenDialog(Activity activity, String[] paths) {
        // Unlike the screenshot dialog, no dismiss listener is attached here.
        ShowImageDialog dialog = new ShowImageDialog(activity, ShowImageDialog.TYPE_RECORD_SCREEN);
        dialog.show();
        dialog.setData(paths);
    }

    @Override
    public void showLocalApkDisclaimersDialog(Activity activity, OnConfirmListener listener) {
        LocalApkDisclaimersDialog dialog = new LocalApkDisclaimersDialog(activity);
        // The bound method reference is evaluated here, so a null listener throws at this line
        // rather than on confirm.
        dialog.setOnConfirmClickListener(listener::onConfirm);
        dialog.show();
    }
}
