/*
 * Shows a small loading dialog with a spinning image and no background dim. onCreate sizes the
 * window to its content, centres it, clears the decor padding and starts the rotation. The dialog
 * cannot be cancelled by the user, so the caller must dismiss it.
 */
package com.mitara.giant.commonres.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mitara.giant.commonres.R;

/**
 * loading dialog
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.commonres_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonres_dialog_loading);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zero dim leaves the content behind the dialog at full brightness.
        params.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        // Back presses and outside taps cannot close it; it stays until code calls dismiss.
        setCancelable(false);
        initView();
    }

    private void initView() {
        ImageView imageView = findViewById(R.id.iv_loading);
        // Duration and repetition come from the animation resource. Only the interpolator is
        // replaced here, with a linear one, so the speed stays constant.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.commonres_loading_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotateAnimation);
    }
}
