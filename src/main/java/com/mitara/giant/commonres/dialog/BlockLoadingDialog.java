/*
 * Shows a modal loading dialog whose image spins without end. In onCreate the window is sized from
 * the screen width and dimmed, and the rotation is built only after the image has been laid out,
 * so its pivot uses real dimensions. The cancelable flag fixed at construction drives both
 * setCancelable and the back-key handling. dismiss stops the rotation before closing.
 */
package com.mitara.giant.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.mitara.giant.commonres.R;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * 阻塞动画 loading
 * 
 * @ClassName BlockLoadingDialog
 **/
public class BlockLoadingDialog extends Dialog {
    /**
     * Duration of one full turn, so the image spins at one revolution per second.
     */
    private static final long ONE_SECOND = 1000L;
    private static final float DIM_AMOUNT = 0.6F;
    private boolean mCancelable;
    private RotateAnimation mRotateAnimation;
    private AppCompatImageView mImageView;
    private static final int FULL_DEGREE = 360;
    /**
     * Used twice: the width is this share of the screen width, and the height is this share of
     * that width. For a 1080-pixel-wide screen, the width is 723 and the height is 484.
     */
    private static final float WIDTH_PROPORTION = 0.67f;

    public BlockLoadingDialog(@NonNull Context context) {
        this(context, false);
    }

    /**
     * The public constructor always passes false, so only subclasses can build a cancelable
     * instance.
     */
    protected BlockLoadingDialog(@NonNull Context context, boolean cancelable) {
        super(context, R.style.commonres_loading_dialog);
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonres_dialog_block_loading);
        init();
    }

    private void init() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenSize(getContext())[0];
        // If the screen size comes back as zero or negative, the window keeps the size given by
        // its style and layout.
        if (screenWidth > 0) {
            params.width = (int) (screenWidth * WIDTH_PROPORTION);
            params.height = (int) (params.width * WIDTH_PROPORTION);
        }

        params.dimAmount = DIM_AMOUNT;
        getWindow().setAttributes(params);

        setCancelable(mCancelable);
        mImageView = findViewById(R.id.iv_loading);
        // Posting defers the work until after layout, when getWidth and getHeight are non-zero.
        // Run any earlier, the pivot would be 0,0 and the image would swing around its top-left
        // corner instead of its centre.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mRotateAnimation = new RotateAnimation(0, FULL_DEGREE, mImageView.getWidth() / 2, mImageView.getHeight() / 2);
                mRotateAnimation.setInterpolator(new LinearInterpolator());
                mRotateAnimation.setDuration(ONE_SECOND);
                mRotateAnimation.setRepeatCount(Animation.INFINITE);
                mImageView.startAnimation(mRotateAnimation);
            }
        });
    }

    @Override
    public void dismiss() {
        // The rotation is created only when the posted runnable runs, so dismiss can be called
        // while it is still null.
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        super.dismiss();
    }

    /**
     * The back key never reaches the base Dialog handling. The method reports the key as handled
     * only when the dialog was constructed cancelable; all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return mCancelable;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
