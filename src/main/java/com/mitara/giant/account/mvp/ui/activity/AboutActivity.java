/*
 * Shows an about screen whose rows open web pages through CommonWebActivity or check for an app
 * update. initData starts an update check at once. mUpdateStatusChangedListener stores every
 * status it reports in mCurrentUpdateStatus, so a later tap on the check-update row can act on the
 * last known status without asking again. When that status is still undecided, the tap starts a
 * new check and sets mWaitShowUpdate so the listener can answer the tap once the result arrives.
 * The listener is removed in onDestroy, and a finished download is broadcast on the default
 * EventBus as an UpdateResultEvent.
 */
package com.mitara.giant.account.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.account.R;
import com.mitara.giant.account.utils.CommonUtil;
import com.mitara.giant.commonres.activity.CommonWebActivity;
import com.mitara.giant.commonres.bean.eventbus.UpdateResultEvent;
import com.mitara.giant.commonres.dialog.UpdateMainDialog;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.mitara.giant.commonsdk.utils.NetworkUtil;
import com.mitara.giant.commonsdk.utils.StringUtil;
import com.ss.android.update.OnUpdateStatusChangedListener;
import com.ss.android.update.UpdateService;

import org.greenrobot.eventbus.EventBus;

import smartisan.widget.ListContentItemText;
import smartisan.widget.TipsView;

@Route(path = "/account/activity/AboutActivity")
public class AboutActivity extends BaseAutoSizeActivity implements View.OnClickListener {

    /**
     * Row that shows the version subtitle and, when tapped, triggers either the update dialog or a
     * fresh check.
     */
    private ListContentItemText mCheckUpdate;
    private ListContentItemText mLegalStatement;
    private ListContentItemText mPrivacyPolicy;
    private ListContentItemText mAppPermission;
    private ListContentItemText mSdkList;
    private View mDebugLayout;
    /**
     * Set in initData and used by onClick, showUpdateDialog and onDestroy; onDestroy checks it for
     * null in case initData never ran.
     */
    private UpdateService mUpdateService;
    /**
     * Created once in initData and registered with the update service as its custom dialog each
     * time showUpdateDialog runs.
     */
    private UpdateMainDialog mUpdateDialog;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.account_activity_about;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initTitleBar();

        mCheckUpdate = (ListContentItemText) findViewById(R.id.about_check_update);
        mCheckUpdate.setOnClickListener(this);
        // The subtitle is the account_app_version format filled with the literal "1.3", not a
        // value read from the installed package.
        String version = getString(R.string.account_app_version, "1.3");
        mCheckUpdate.setSubtitle(version);

        mLegalStatement = (ListContentItemText) findViewById(R.id.about_legal_statement);
        mPrivacyPolicy = (ListContentItemText) findViewById(R.id.about_privacy_policy);
        mAppPermission = (ListContentItemText) findViewById(R.id.about_app_permission);
        mSdkList = findViewById(R.id.account_sdk_list);

        mLegalStatement.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mAppPermission.setOnClickListener(this);
        mSdkList.setOnClickListener(this);

        ServiceManager.getService(UpdateService.class).setCheckSignature(true);
        mUpdateService = ServiceManager.getService(UpdateService.class);
        // Starts a check when the screen opens, with the same arguments the check-update tap uses.
        // mWaitShowUpdate is still false here, so this check only updates mCurrentUpdateStatus and
        // shows nothing.
        mUpdateService.checkUpdate(-2,
                mUpdateStatusChangedListener, false);
        mUpdateDialog = new UpdateMainDialog(this);

        // The debug section is always hidden
        mDebugLayout = findViewById(R.id.layout_debug);
        // Turns the verify setting off each time the screen is set up; setEtVerify makes the same
        // call with a chosen value.
        CommonUtil.enableEtVerify(this, false);
        mDebugLayout.setVisibility(View.GONE);
    }

    /**
     * Copies the tips view's text with StringUtil.clipText, then shows the copy-success toast.
     */
    private void clipTipsText(TipsView tipsView, View view) {
        String text = tipsView.getText().toString();
        StringUtil.clipText(this, text);
        ArmsUtils.makeText(this, ArmsUtils.getString(this, R.string.commonres_clip_text_success));
    }

    /**
     * Passes the switch state straight to CommonUtil.enableEtVerify; the parameters match
     * CompoundButton.OnCheckedChangeListener.
     */
    private void setEtVerify(CompoundButton buttonView, boolean isChecked) {
        CommonUtil.enableEtVerify(this, isChecked);
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.about_title_bar);
        // The title bar's left button behaves like the back key.
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        // Each web row opens CommonWebActivity with its own int "type" extra: 101 for the legal
        // statement row, 100 for privacy policy, 104 for the SDK list and 105 for app permission.
        if (view.getId() == R.id.about_legal_statement) {
            Intent termsRules = new Intent(this, CommonWebActivity.class);
            termsRules.putExtra("type", 101);
            ArmsUtils.startActivity(termsRules);
        } else if (view.getId() == R.id.about_privacy_policy) {
            Intent privacyPolicy = new Intent(this, CommonWebActivity.class);
            privacyPolicy.putExtra("type", 100);
            ArmsUtils.startActivity(privacyPolicy);
        } else if (view.getId() == R.id.about_check_update) {
            // Example: a last status of 3 opens the update dialog and -2 shows the already-latest
            // toast. A status of 0, the value before any callback, or any other non-positive value
            // except -2, starts a new check when the network is connected.
            if (mCurrentUpdateStatus > 0) {
                showUpdateDialog();
            } else if (mCurrentUpdateStatus == -2) {
                ArmsUtils.makeText(this, R.string.commonres_update_already_latest, true);
            } else {
                if (NetworkUtil.isNetworkConnected(this)) {
                    // Set before checkUpdate so the listener sees the flag even if the status
                    // comes back during the call.
                    mWaitShowUpdate = true;
                    mUpdateService.checkUpdate(-2,
                            mUpdateStatusChangedListener, false);
                } else {
                    // Offline, no check starts and mWaitShowUpdate stays false, so no later
                    // callback is treated as an answer to this tap.
                    ArmsUtils.makeText(this, R.string.commonres_network_error, true);
                }
            }
        } else if (view.getId() == R.id.account_sdk_list) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("type", 104);
            ArmsUtils.startActivity(intent);
        } else if (view.getId() == R.id.about_app_permission) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("type", 105);
            ArmsUtils.startActivity(intent);
        }
    }

    private void showUpdateDialog() {
        // Does nothing while the service reports an update in progress, so repeated taps don't
        // reopen the dialog.
        if (!mUpdateService.isUpdating()) {
            mUpdateService.setCustomUpdateDialog(mUpdateDialog, null);
            mUpdateService.showUpdateDialog(-2, this,
                    false, "", "");
        }
    }

    /**
     * True only between a user-started check and the next status callback.
     */
    private boolean mWaitShowUpdate;
    /**
     * Last status from the listener. It is 0 until the first callback, and onClick treats 0 as
     * undecided and checks again.
     */
    private int mCurrentUpdateStatus;
    private OnUpdateStatusChangedListener mUpdateStatusChangedListener =
            new OnUpdateStatusChangedListener() {

        @Override
        public void onPrepare(boolean is_auto) {

        }

        @Override
        public void updateProgress(int progress, int progress_text, boolean is_finish) {

        }

        @Override
        public void onUpdateStatusChanged(int status) {
            // Stored before the flag is read, so onClick sees the newest status whether or not a
            // tap is waiting.
            mCurrentUpdateStatus = status;
            // After a user-started check, the next status of -2 reports already latest and any
            // other value goes to showUpdateDialog, and the flag is cleared first.
            if (mWaitShowUpdate) {
                mWaitShowUpdate = false;
                if (status == -2) {
                    ArmsUtils.makeText(AboutActivity.this, R.string.commonres_update_already_latest, true);
                } else {
                    showUpdateDialog();
                }
            }
        }

        @Override
        public void saveDownloadInfo(int versionCode, String apk_path, boolean res) {

        }

        @Override
        public void downloadResult(boolean success, boolean is_auto) {
            // Reports whether the download succeeded to other screens through the default
            // EventBus.
            EventBus.getDefault().post(new UpdateResultEvent(success));
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters only when the service was fetched, since initData may not have run.
        if (mUpdateService != null) {
            mUpdateService.removeUpdateStatusListener(mUpdateStatusChangedListener);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps its super call in start and end trace calls named after
        // this class. onWindowFocusChanged records only the start.
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.AboutActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
