/*
 * Status overlay for a casting video, made of one icon, a title, a description and a retry button.
 * The show methods switch it between loading, playing, paused, error, disconnected and seek
 * states. Each show method sets the visibility and text of the views it touches, and every one
 * except showLoadingStatus clears the icon's rotation, so leaving the loading state stops the
 * spinner. A retry click goes to the registered listener and then puts the overlay into the
 * loading state.
 */
package com.mitara.giant.wirelessscreen.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.util.WirelessScreenUtil;

public class WirelessStatusLayout extends FrameLayout implements View.OnClickListener{
    private static final String TAG = "WirelessStatusLayout";
    private ImageView mIvStatus;
    private TextView mTvStatus;
    private TextView mTvDesc;
    private TextView mTvRetry;

    /**
     * Loaded once and reattached each time the loading state is shown.
     */
    private Animation mLoadingRotate;

    /**
     * Receives retry clicks; while it is null, retry does nothing, not even the switch to loading.
     */
    private OnErrorClickListener mListener;

    public WirelessStatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public WirelessStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WirelessStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so the views looked up below are children of this
        // FrameLayout and are ready right after construction.
        inflate(context, R.layout.ws_include_video_status_layout, this);
        mIvStatus = findViewById(R.id.iv_video_status);
        mTvStatus = findViewById(R.id.tv_video_status);
        mTvDesc = findViewById(R.id.tv_video_desc);
        mTvRetry = findViewById(R.id.tv_video_retry);

        mTvRetry.setOnClickListener(this);
        mLoadingRotate = AnimationUtils.loadAnimation(context, R.anim.commonres_loading_rotate);
        mLoadingRotate.setInterpolator(new LinearInterpolator()); //匀速
    }

    @Override
    public void onClick(View v) {
        // Passes every click to ClickAgent before the retry check.
        ClickAgent.onClick(v);
        if (v.getId() == R.id.tv_video_retry) {
            if (mListener != null) {
                mListener.onErrorClick();
                // The listener runs first and the loading state is applied afterwards, so any
                // state the listener sets synchronously is overwritten by loading.
                showLoadingStatus();
            }
        }
    }

    public void showLoadingStatus() {
        mIvStatus.setImageResource(R.drawable.commonres_loading);
        mIvStatus.setEnabled(false);
        mTvStatus.setVisibility(VISIBLE);
        mTvDesc.setVisibility(GONE);
        mTvRetry.setVisibility(GONE);

        mTvStatus.setText(getContext().getString(R.string.ws_video_projection));
        if (mLoadingRotate != null) {
            // Attaches the rotation to the icon; every other state removes it with clearAnimation.
            mIvStatus.setAnimation(mLoadingRotate);
        }
    }

    public void showStartPlayStatus() {
        mIvStatus.clearAnimation();
        mIvStatus.setEnabled(true);
        mTvStatus.setVisibility(VISIBLE);
        mTvDesc.setVisibility(VISIBLE);
        mTvRetry.setVisibility(GONE);

        // While playing, the icon and title show pause, and the paused state below switches them
        // to play and resume.
        mIvStatus.setImageResource(R.drawable.ws_selector_video_pause);
        mTvStatus.setText(getContext().getString(R.string.ws_video_pause));
        mTvDesc.setText(getContext().getString(R.string.ws_video_playing));
    }

    public void showPlayPauseStatus() {
        mIvStatus.clearAnimation();
        mIvStatus.setEnabled(true);
        mTvStatus.setVisibility(VISIBLE);
        mTvDesc.setVisibility(VISIBLE);
        mTvRetry.setVisibility(GONE);

        mIvStatus.setImageResource(R.drawable.ws_selector_video_play);
        mTvStatus.setText(getContext().getString(R.string.ws_video_resume));
        mTvDesc.setText(getContext().getString(R.string.ws_video_playing));
        HLogger.tag(TAG).d("showPlayPauseStatus");

    }

    /**
     * Only the status 210011 selects the ws_video_projection_failed_unknown_desc text; every other
     * value gets the general failure description.
     */
    public void showPlayErrorStatus(int status) {
        String desc = (status == 210011) ?
                getContext().getString(R.string.ws_video_projection_failed_unknown_desc) :
                getContext().getString(R.string.ws_video_projection_failed_desc);

        // The error and disconnect states leave the icon's enabled flag as the previous state set
        // it.
        mIvStatus.clearAnimation();
        mTvStatus.setVisibility(VISIBLE);
        mTvDesc.setVisibility(VISIBLE);
        mTvRetry.setVisibility(VISIBLE);

        mIvStatus.setImageResource(R.mipmap.commonres_failed);
        mTvStatus.setText(getContext().getString(R.string.ws_video_projection_failed));
        mTvDesc.setText(desc);
    }

    /**
     * Uses the same views as the error state with the disconnect texts, and shows retry, so the
     * same listener handles these clicks.
     */
    public void showDisconnectStatus() {
        mIvStatus.clearAnimation();
        mIvStatus.setImageResource(R.mipmap.commonres_failed);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText(getContext().getString(R.string.ws_disconnect_status));
        mTvDesc.setVisibility(VISIBLE);
        mTvDesc.setText(getContext().getString(R.string.ws_disconnect_desc));
        mTvRetry.setVisibility(VISIBLE);
    }

    /**
     * The backward icon shows only when the new position is smaller, so an equal position shows
     * forward. The title is hidden, the description shows text from getVideoProgressFormat, and
     * retry keeps whatever visibility the previous state gave it.
     */
    public void showProgressChangedStatus(int oldProgress, int progress, int duration) {
        mIvStatus.clearAnimation();
        mIvStatus.setEnabled(false);
        mIvStatus.setImageResource((oldProgress > progress) ? R.mipmap.ws_video_backward : R.mipmap.ws_video_forward);

        String formatProgress = WirelessScreenUtil.getVideoProgressFormat(getContext(), progress, duration);
        mTvStatus.setVisibility(GONE);
        mTvDesc.setVisibility(VISIBLE);
        mTvDesc.setText(formatProgress);
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.mListener = listener;
    }

    public interface OnErrorClickListener{
        void onErrorClick();
    }

}
