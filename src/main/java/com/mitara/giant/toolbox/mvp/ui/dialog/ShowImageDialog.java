/*
 * Previews a screenshot or screen-recording image in a 16:9 box and lets the user share or save
 * it. The constructor's type picks the mode, and onCreate sizes the window and the box by
 * orientation. After that, setData loads the preview from the first URL with Glide and wires share
 * and save to the second URL. Both actions stay disabled until the preview loads, and a failed
 * load closes the dialog. In recording mode share is hidden and save downloads a video instead.
 */
package com.mitara.giant.toolbox.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jess.arms.integration.AppManager;
import com.mitara.giant.commonsdk.utils.ImageUtil;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.app.AppLifecyclesImpl;
import com.mitara.giant.toolbox.utils.ToolsImageUtil;
import com.mitara.giant.toolbox.utils.VideoUtil;

import me.jessyan.autosize.utils.ScreenUtils;

public class ShowImageDialog extends Dialog {
    private TextView mTitle;
    private AppCompatImageView mScreenshotImageView;
    private AppCompatImageView mIvScreenshotIcon;
    private TextView mTvShare;
    private TextView mTvPicSave;
    /**
     * Screen width in pixels, read in onCreate; a value of zero or less makes the portrait preview
     * fall back to fixed dimensions.
     */
    private int mScreenWidth;
    private Configuration mConfiguration;
    private static final float IMG_WIDTH_HEIGHT_RATIO = 16F / 9F;
    private static final float IMG_WIDTH_RATIO = 0.79f;
    public static final int TYPE_SCREEN_SHOT = 0;
    public static final int TYPE_RECORD_SCREEN = 1;
    /**
     * Holds TYPE_SCREEN_SHOT or TYPE_RECORD_SCREEN; any other value behaves like a screenshot,
     * since only TYPE_RECORD_SCREEN is checked.
     */
    private int mType;

    public ShowImageDialog(@NonNull Context context, int type) {
        super(context, R.style.commonres_dialog_theme);
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbox_dialog_screenshot);
        mScreenWidth = ScreenUtils.getScreenSize(getContext())[0];
        mConfiguration = getContext().getResources().getConfiguration();

        Window window = getWindow();
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Landscape uses a fixed-width, full-height window; portrait spans the screen
                // width and wraps its content height.
                if(mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    attributes.width = getContext().getResources().getDimensionPixelSize(R.dimen.commonres_dp_480);
                    attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                attributes.dimAmount = 0.5f;
                window.setAttributes(attributes);
            }
        }
        // Neither the back key nor an outside tap can close it; only cancel, share, save or a
        // failed load dismisses it.
        setCancelable(false);
        initView();

    }

    private void initView(){
        mTitle = findViewById(R.id.tb_title);
        mScreenshotImageView = findViewById(R.id.iv_screenshot);
        mIvScreenshotIcon = findViewById(R.id.iv_icon_screenshot);
        mTvShare = findViewById(R.id.tv_share);
        mTvPicSave = findViewById(R.id.tv_save);

        // Both actions start disabled so neither can run before the preview has loaded;
        // setSaveListener enables them.
        mTvShare.setEnabled(false);
        mTvPicSave.setEnabled(false);

        if(mType == TYPE_RECORD_SCREEN) {
            mTitle.setText(R.string.toolbox_record_screen_title);
            mTvShare.setVisibility(View.GONE);
            mIvScreenshotIcon.setVisibility(View.GONE);
        } else {
            mTitle.setText(R.string.toolbox_screenshot_title);
        }

        ViewGroup.LayoutParams layoutParams = mScreenshotImageView.getLayoutParams();

        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.commonres_dp_159);
            // Landscape fixes the height and derives the width at 16:9, e.g. a 477 px height gives
            // (int)(477 * 16 / 9) = 848 px.
            layoutParams.width = (int) (layoutParams.height * IMG_WIDTH_HEIGHT_RATIO);
        } else {
            if (mScreenWidth > 0){
                // Portrait derives the size from the screen width, e.g. 1080 px gives a width of
                // (int)(1080 * 0.79) = 853 and a height of (int)(853 / 1.778) = 479.
                layoutParams.width = (int) (mScreenWidth * IMG_WIDTH_RATIO);
                layoutParams.height = (int) (layoutParams.width / IMG_WIDTH_HEIGHT_RATIO);
            } else {
                layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.commonres_dp_284);
                layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.commonres_dp_159);
            }
        }
        mScreenshotImageView.setLayoutParams(layoutParams);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Expects at least two entries: index 0 is loaded as the preview, and index 1 is what share
     * and save act on. Call it only after onCreate, because it uses the views found in initView.
     * Returns without loading when the context cannot be used by Glide.
     */
    public void setData(final String[] picUrl){
        if (!ImageUtil.isValidContextForGlide(getContext())) {
            return;
        }
        // Memory and disk caches are skipped, so each call fetches the image again.
        Glide.with(AppLifecyclesImpl.getApp()).load(picUrl[0]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ShowImageDialog.this.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Runs only after a successful load, and that is what unlocks the action
                        // buttons.
                        setSaveListener(picUrl);
                        return false;
                    }
                }).into(mScreenshotImageView);
        // These listeners are set now, but the buttons stay disabled until the load succeeds; in
        // recording mode setSaveListener replaces the save listener set here.
        mTvShare.setOnClickListener(v->{
            ToolsImageUtil.shareImageUrl(AppManager.getAppManager().getTopActivity(),picUrl[1]);
            this.dismiss();

        });
        mTvPicSave.setOnClickListener(v->{
            ToolsImageUtil.saveImageUrlToFile(picUrl[1]);
            this.dismiss();
        });
    }

    private void setSaveListener(final String[] picUrl) {
        // Recording mode replaces the image-save listener with a video download of picUrl[1],
        // which is skipped when external storage is not writable; the dialog closes either way.
        if(mType == TYPE_RECORD_SCREEN) {
            mTvPicSave.setEnabled(true);
            mTvPicSave.setOnClickListener(v->{
                if(VideoUtil.isExternalStorageWritable()) {
                    VideoUtil.downloadVideo(picUrl[1]);
                }
                dismiss();
            });
        } else {
            // Screenshot mode hides the placeholder icon and enables both actions, keeping the
            // listeners set in setData.
            mIvScreenshotIcon.setVisibility(View.GONE);
            mTvShare.setEnabled(true);
            mTvPicSave.setEnabled(true);
        }
    }
}
