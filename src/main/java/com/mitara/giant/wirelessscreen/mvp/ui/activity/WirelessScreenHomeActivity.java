/*
 * Mirror-projection home screen: one switch and a status line that start and stop screen mirroring
 * through the shared cast manager. Dagger injects the home presenter, which drives the connection
 * flow in the base class. initData creates a WirelessScreenPlayPresenter, whose play and mirror
 * callbacks land in this class. A user toggle calls switchWireless, which decides what to do from
 * the manager's mirroring state rather than the switch state. The callbacks then redraw the switch
 * through setStartMirror or setStopMirror. mSettingSwitch keeps those changes made by code from
 * firing switchWireless again, and a touch filter drops down events that come too fast.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.commonres.utils.FunctionReportHelper;
import com.mitara.giant.commonsdk.utils.PermissionHelper;
import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.WirelessType;
import com.mitara.giant.wirelessscreen.di.component.DaggerWirelessScreenHomeComponent;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenHomeContract;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenPlayContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessPlayModel;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenHomePresenter;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenPlayPresenter;
import com.mitara.giant.wirelessscreen.mvp.ui.dialog.PermissionDialog;
import com.mitara.giant.wirelessscreen.util.WirelessCastLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import smartisan.widget.ListContentItemSwitch;

@Route(path = "/wirelessScreen/activity/WirelessScreenHomeActivity")
public class WirelessScreenHomeActivity extends WirelessScreenBaseActivity<WirelessScreenHomePresenter> implements WirelessScreenHomeContract.View, WirelessScreenPlayContract.View {
    @Inject
    RxErrorHandler mErrorHandler;
    @BindView(R.id.switch_mirror)
    ListContentItemSwitch mSwitchMirror;
    @BindView(R.id.tv_mirror_desc)
    TextView mTvMirrorDesc;
    private long mLastTouchTime;
    private RxPermissions mRxPermissions;
    private boolean mSettingSwitch;
    /**
     * Bound to the looper of the thread that builds the activity. It posts the delayed stop in
     * onMirrorClosing, and onDestroy clears it.
     */
    Handler mHandler = new Handler();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masked actions DOWN, UP and MOVE are 0–2. Cancel, outside and pointer actions are 3 and
        // up, so they are consumed here and never reach the views.
        if (ev.getActionMasked() > MotionEvent.ACTION_MOVE) {
            return true;
        }

        long now = System.currentTimeMillis();

        //ignore down events arriving within 300ms of the previous touch
        if ((ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
                && (now - mLastTouchTime < 300)) {
            return true;
        }
        // The time is updated for every event that passes, including MOVE and UP. An UP at t=1000
        // ms therefore blocks a DOWN at t=1200 ms.
        mLastTouchTime = now;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerWirelessScreenHomeComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.ws_activity_home;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Created before super.initData, because the base flow may call onMirroring, which uses
        // mPlayPresenter right away.
        mPlayPresenter = new WirelessScreenPlayPresenter(new WirelessPlayModel(), this);
        mSwitchMirror.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isChecked is ignored. The action follows the manager's mirroring state, not the
            // switch's state. Changes made by code through setSwitchChecked are skipped.
            if (mSettingSwitch) {
                return;
            }
            switchWireless();
        });
        super.initData(savedInstanceState);
    }

    @Override
    public void onMirroring(boolean mirroring) {
        super.onMirroring(mirroring);
        // Only a true value changes the UI. A false value leaves the switch as it is.
        if (mirroring) {
            setSwitchChecked(true);
            mPlayPresenter.setPlayType(WirelessType.MIRROR);
            mTvMirrorDesc.setText(getString(R.string.ws_mirror_connect));
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    //开关无线投屏
    private void switchWireless() {
        // The switch stays disabled until a start, stop or connected callback enables it again,
        // which blocks double toggles while a change is in flight.
        mSwitchMirror.getSwitch().setEnabled(false);
        if (mScreenManager.isMirroring()) {
            onMirrorClosing();
            // The closing UI and setPlaying(false) come first. onMirrorClosing also schedules
            // onStopMirror one second later to reset the view.
            mScreenManager.stopPlay();

        } else {
            // Any earlier playback is stopped and the play status reset before a new mirror
            // session starts.
            mScreenManager.stopPlay();
            mPlayPresenter.setPlayType(WirelessType.MIRROR);
            onPlayLoading();

            mScreenManager.initPlayStatus();

            mScreenManager.startMirror();
        }
    }

    @Override
    public void refreshConnectingUi() {
    }

    @Override
    public void refreshConnectedUi() {
        mSwitchMirror.getSwitch().setEnabled(true);
        // The switch can already be checked while nothing is mirroring, for example after
        // onPlayLoading. Once the connection is up, that pending request is carried out.
        if (mSwitchMirror.isChecked()) {
            if (!mScreenManager.isMirroring()) {
                switchWireless();
            }
        }
    }

    @Override
    public void onPlayLoading() {
        setSwitchChecked(true);
        // The dimmed switch and the loading text show that mirroring has been requested but not
        // confirmed by onPlayStart or onStartMirror.
        mSwitchMirror.getSwitch().setAlpha(0.3f);
        mTvMirrorDesc.setText(getString(R.string.ws_mirror_loading));
    }

    @Override
    public void onPlayTimeout() {
        showMessage(getString(R.string.ws_load_timeout));
        // A timeout leaves the page instead of only resetting the switch.
        onBackPressed();
    }

    @Override
    public void onPlayStart() {
        WirelessCastLog.d();
        // Play start and mirror start lead to the same UI, so both paths end in a checked, enabled
        // switch.
        setStartMirror();
    }

    @Override
    public void onPlayUpdatePosition(long position) {
    }

    @Override
    public void onPlayCompletion() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onStartMirror() {
        WirelessCastLog.d();
        setStartMirror();
    }

    @Override
    public void onPlayStop() {
        WirelessCastLog.d();
        setStopMirror();
    }

    @Override
    public void onStopMirror() {
        WirelessCastLog.d();
        setStopMirror();
    }

    @Override
    public void onPlayError(long errorCode) {
        HLogger.tag("wireless_cast").d("onPlayError: " + errorCode);
        // The UI is reset for every error code before the message is chosen. A network break only
        // logs, a permission rejection opens the settings dialog, and codes not listed here only
        // reset the UI.
        setStopMirror();
        if (errorCode == mScreenManager.MIRROR_ERROR_UNSUPPORTED) {
            ArmsUtils.makeText(AppLifecyclesImpl.getApp(), getString(R.string.ws_mirror_source_error));
        } else if (errorCode == mScreenManager.MIRROR_ERROR_NETWORK_BROKEN) {
            HLogger.tag("wireless_cast").d("mirror broken");
        } else if (errorCode == mScreenManager.MIRROR_ERROR_NEED_RETRY ||
                errorCode == mScreenManager.MIRROR_ERROR_SETUP ||
                errorCode == mScreenManager.MIRROR_ERROR_GET_PORT ||
                errorCode == mScreenManager.MIRROR_ERROR_PREPARE_ENCODE) {
            ArmsUtils.makeText(AppLifecyclesImpl.getApp(), getString(R.string.ws_mirror_error));
        } else if (errorCode == mScreenManager.MIRROR_ERROR_REJECT_PERMISSION) {
            showPermissionDialog();
        }
    }

    /**
     * While the flag is set, the switch listener returns early, so setting the state from code
     * never calls switchWireless.
     */
    private void setSwitchChecked(boolean checked) {
        mSettingSwitch = true;
        mSwitchMirror.setChecked(checked);
        mSettingSwitch = false;
    }

    private void setStartMirror() {
        setSwitchChecked(true);
        mSwitchMirror.getSwitch().setAlpha(1f);
        mTvMirrorDesc.setText(getString(R.string.ws_mirror_connect));
        mSwitchMirror.getSwitch().setEnabled(true);
    }

    private void setStopMirror() {
        // The manager's playing flag is cleared together with the UI, so later checks see
        // mirroring as stopped.
        mScreenManager.setPlaying(false);
        setSwitchChecked(false);
        mSwitchMirror.getSwitch().setAlpha(1f);
        mTvMirrorDesc.setText(getString(R.string.ws_desc_mirror));
        mSwitchMirror.getSwitch().setEnabled(true);
    }

    private void onMirrorClosing() {
        setSwitchChecked(false);
        mSwitchMirror.getSwitch().setAlpha(0.3f);
        mTvMirrorDesc.setText(getString(R.string.ws_mirror_closing));
        mScreenManager.setPlaying(false);
        //延时一秒关闭
        mHandler.postDelayed(this::onStopMirror, 1000);
    }

    public RxPermissions getRxPermissions() {
        // Created lazily and then reused on every call.
        if (mRxPermissions == null)
            mRxPermissions = new RxPermissions(this);

        return mRxPermissions;
    }

    private void showPermissionDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setOnPermissionClickListener(() -> {
            // Opens the system permission page for this activity so the user can grant what
            // mirroring needs.
            PermissionHelper.jumpPermissionPage(WirelessScreenHomeActivity.this);
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, which cancels the init wait and the manager timeout and
        // destroys the play presenter.
        super.onDestroy();
        // The connect-status observation is kept while mirroring continues after the page closes,
        // and dropped only when nothing is mirroring.
        if (!mScreenManager.isMirroring()) {
            mScreenManager.disposableConnectStatus();
        }
        if (mHandler != null) {
            // Removing all callbacks drops a pending delayed onStopMirror, so it cannot touch
            // views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        // mFunctionDuration comes from the base activity and is reported as the time spent in
        // mirror projection.
        FunctionReportHelper.Companion.get().reportFunctionExitEvent("mirror_projection", mFunctionDuration);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace marks each lifecycle step with true before the super call and false after it.
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
