/*
 * Lets the user pick a video from the album, cast it to the connected TV, and then pause, resume,
 * seek or stop it there. Taps and seek-bar releases only send commands through mScreenManager. The
 * UI state (mPlaying, mEnded, the status view and the progress text) changes only when play
 * callbacks such as onPlayStart or onPlayPause come back. The album opens by itself once the
 * connection is up. A chosen entity arriving in refreshVideoData resets the progress and starts
 * the cast.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.app.Constants;
import com.mitara.giant.wirelessscreen.app.WirelessType;
import com.mitara.giant.wirelessscreen.di.component.DaggerWirelessScreenVideoComponent;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenPlayContract;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenVideoContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessPlayModel;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessScreenEntity;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenPlayPresenter;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenVideoPresenter;
import com.mitara.giant.wirelessscreen.util.WirelessScreenUtil;
import com.mitara.giant.wirelessscreen.weight.WirelessStatusLayout;

/**
 * Casts one video from the album and drives it on the TV: pause/resume on the status icon, seek
 * with the bar, stop. The status view follows what the TV reports.
 */
@Route(path = "/wirelessScreen/activity/WirelessScreenVideoActivity")
public class WirelessScreenVideoActivity extends WirelessScreenBaseActivity<WirelessScreenVideoPresenter>
        implements WirelessScreenVideoContract.View, WirelessScreenPlayContract.View {
    private TextView mTvVideoName;
    private WirelessStatusLayout mStatusLayout;
    private SeekBar mSbProgress;
    private TextView mTvProgress;
    private Button mBtnChoose;
    private WirelessScreenEntity mVideo;
    /**
     * Follows the TV's reports, not the user's taps: it becomes true only in onPlayStart, and
     * becomes false on loading, pause, stop, completion and error.
     */
    private boolean mPlaying;
    /**
     * Set by onPlayCompletion and onPlayStop, and cleared by castVideo; while it is set, a tap on
     * the status icon casts the video again from the start instead of resuming it.
     */
    private boolean mEnded;
    /**
     * True between the start and end of a seek-bar drag, so position reports from the TV cannot
     * pull the thumb away from the user's finger.
     */
    private boolean mTracking;
    /**
     * Ensures the album opens automatically at most once, however many times refreshConnectedUi is
     * called.
     */
    private boolean mAlbumShown;
    /**
     * Seek-bar position when the drag began, shown by the status view next to the dragged-to
     * position as the drag's starting point.
     */
    private int mTrackStart;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerWirelessScreenVideoComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.ws_activity_video;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvVideoName = findViewById(R.id.tv_video_name);
        mStatusLayout = findViewById(R.id.ws_status_layout);
        mSbProgress = findViewById(R.id.sb_video_progress);
        mTvProgress = findViewById(R.id.tv_video_progress);
        mBtnChoose = findViewById(R.id.btn_choose_video);
        // The play presenter is built here with this activity as its view, rather than injected;
        // castVideo sets its play type before each cast.
        mPlayPresenter = new WirelessScreenPlayPresenter(new WirelessPlayModel(), this);
        mBtnChoose.setOnClickListener(v -> mPresenter.startVideoAlbum());
        // Stop is sent only once a video has been chosen; the UI changes later, when onPlayStop
        // arrives and sets mEnded.
        findViewById(R.id.btn_stop_casting).setOnClickListener(v -> {
            if (mVideo != null) {
                mScreenManager.stopPlay();
            }
        });
        findViewById(R.id.iv_video_status).setOnClickListener(v -> togglePlay());
        // Tapping the error status retries the whole cast of the current video, not a resume.
        mStatusLayout.setOnErrorClickListener(this::castVideo);
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the preview, because setProgress in onPlayUpdatePosition
                // and refreshVideoData passes fromUser as false.
                if (fromUser && mVideo != null) {
                    mStatusLayout.showProgressChangedStatus(mTrackStart, progress, mVideo.getVideoDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                mTrackStart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mVideo == null) {
                    return;
                }
                // The seek is sent once, on release, and not on every progress change. Progress
                // values are in the same units as the duration passed to setMax in
                // refreshVideoData.
                mScreenManager.seekTo(seekBar.getProgress());
                showProgress(seekBar.getProgress());
                // Replaces the drag preview with the icon for the state the TV last reported.
                if (mPlaying) {
                    mStatusLayout.showStartPlayStatus();
                } else {
                    mStatusLayout.showPlayPauseStatus();
                }
            }
        });
        // Stays hidden until castVideo shows it, so nothing is shown before a video is chosen.
        mStatusLayout.setVisibility(View.INVISIBLE);
        // The views and mPlayPresenter are assigned before this call, so refreshConnectedUi and
        // refreshConnectingUi, which use mBtnChoose, find them set if they run during it.
        super.initData(savedInstanceState);
        // When already connected to the same IP this screen was opened for, the connected UI is
        // applied at once, which may open the album.
        if (mScreenManager.isConnected() && TextUtils.equals(mRemoteIp, mScreenManager.getConnectIp())) {
            refreshConnectedUi();
        }
    }

    private void togglePlay() {
        if (mVideo == null) {
            return;
        }
        // Chooses the action from the last reported state. For example, after onPlayCompletion
        // (mPlaying false, mEnded true), a tap recasts; after onPlayPause (both false), a tap
        // resumes.
        if (mPlaying) {
            mScreenManager.pauseVideoPlayer();
        } else if (mEnded) {
            castVideo();
        } else {
            mScreenManager.resumeVideoPlayer();
        }
    }

    private void castVideo() {
        if (mVideo == null) {
            return;
        }
        // Cleared before projecting, so a later tap resumes instead of recasting unless the TV
        // reports stop or completion again.
        mEnded = false;
        mPlayPresenter.setPlayType(WirelessType.VIDEO);
        mStatusLayout.setVisibility(View.VISIBLE);
        mScreenManager.projectionVideo(mVideo.getVideoUri());
    }

    private void showProgress(long position) {
        // With no video, the duration is 0, so the text reads the position against zero.
        int duration = mVideo == null ? 0 : mVideo.getVideoDuration();
        mTvProgress.setText(WirelessScreenUtil.getVideoProgressFormat(this, (int) position, duration));
    }

    @Override
    public void refreshConnectedUi() {
        mBtnChoose.setEnabled(true);
        // Skipped when a video is already chosen, so reconnecting does not interrupt the user with
        // the album.
        if (!mAlbumShown && mVideo == null) {
            mAlbumShown = true;
            mPresenter.startVideoAlbum();
        }
    }

    @Override
    public void refreshConnectingUi() {
        mBtnChoose.setEnabled(false);
    }

    @Override
    public void onGetVideoAlbumSuccessful(Intent intent) {
        startActivityForResult(intent, Constants.REQUEST_CODE_VIDEO);
    }

    @Override
    public void onGetVideoAlbumFailed() {
        mPresenter.backFromAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Constants.REQUEST_CODE_VIDEO) {
            return;
        }
        // The presenter is told about every return from the album, including a cancel; only a
        // successful result with data is passed on for the video path.
        mPresenter.backFromAlbum();
        if (resultCode == RESULT_OK && data != null) {
            mPresenter.getVideoPath(data);
        }
    }

    @Override
    public void refreshVideoData(WirelessScreenEntity entity) {
        if (entity == null) {
            return;
        }
        mVideo = entity;
        mTvVideoName.setText(entity.getVideoName());
        // The seek bar's maximum is the video's duration, so its progress is the play position
        // that seekTo and showProgress receive.
        mSbProgress.setMax(entity.getVideoDuration());
        mSbProgress.setProgress(0);
        showProgress(0);
        castVideo();
    }

    @Override
    public void onPlayLoading() {
        mPlaying = false;
        mStatusLayout.showLoadingStatus();
    }

    @Override
    public void onPlayTimeout() {
        showMessage(getString(R.string.ws_load_timeout));
        // A load timeout shows a message and leaves this screen, instead of retrying.
        onBackPressed();
    }

    @Override
    public void onPlayStart() {
        mPlaying = true;
        mStatusLayout.showStartPlayStatus();
    }

    @Override
    public void onPlayUpdatePosition(long position) {
        // During a drag, both the thumb and the text keep the user's value until
        // onStopTrackingTouch.
        if (!mTracking) {
            mSbProgress.setProgress((int) position);
            showProgress(position);
        }
    }

    @Override
    public void onPlayCompletion() {
        mPlaying = false;
        // Completion and stop both mark the video as ended, but pause does not, which is what
        // makes togglePlay recast or resume.
        mEnded = true;
        mStatusLayout.showPlayPauseStatus();
    }

    @Override
    public void onPlayPause() {
        mPlaying = false;
        mStatusLayout.showPlayPauseStatus();
    }

    @Override
    public void onStartMirror() {
    }

    @Override
    public void onPlayStop() {
        mPlaying = false;
        mEnded = true;
        mStatusLayout.showPlayPauseStatus();
    }

    @Override
    public void onStopMirror() {
    }

    @Override
    public void onPlayError(long errorCode) {
        mPlaying = false;
        // The error status view is clickable and retries the cast through castVideo.
        mStatusLayout.showPlayErrorStatus((int) errorCode);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
