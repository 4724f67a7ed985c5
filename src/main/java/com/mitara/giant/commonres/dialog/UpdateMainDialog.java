/*
 * Runs the app-update prompt on top of UpdateHelper, keeping a small state machine in
 * mCurrentStatus (need update, downloading, download finished, download failed). Calling show()
 * builds the views on first display, fills the title, message and button labels from the helper's
 * state through initData, and registers the dialog on the default EventBus; dismiss() unregisters
 * it again. Button clicks move the status forward and start, cancel or install the download
 * through the helper. A failed download result from EventBus turns the dialog into a retry prompt.
 * A refresh message from the WeakHandler re-runs initData.
 */
package com.mitara.giant.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.bean.eventbus.UpdateResultEvent;
import com.mitara.giant.commonsdk.utils.NetworkUtil;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.update.IUpdateConfig;
import com.ss.android.update.IUpdateMainDialog;
import com.ss.android.update.UpdateFileProviderUtils;
import com.ss.android.update.UpdateHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateMainDialog extends Dialog implements View.OnClickListener, WeakHandler.IHandler, IUpdateMainDialog {

    protected static final int MSG_UPDATE_PROGRESS = 1;
    protected static final int MSG_UPDATE_REFRESH = 2;

    public static final int STATUS_NEED_UPDATE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_FINISHED = 2;
    public static final int STATUS_DOWNLOAD_FAILED = 3;

    public static final String SP_KEY_CHECKOUT_UPDATE_TIME = "can_checkout_update_time";


    /**
     * The product 1000*60*60*24*3 is 259,200,000 ms; it fits in int range, so it is exact before
     * being widened to long.
     */
    private static final long UPDATE_DELAY_TIME = 1000 * 60 * 60 * 24 * 3; // 3天内不提示更新

    // 进度条范围
    private static final int NUM_PERCENTAGE_100 = 100;
    private static final int NUM_PERCENTAGE_99 = 99;
    private static final int NUM_PERCENTAGE_5 = 5;

    // 1M = 1024 * 1024 byte
    private static final float ONE_MB = 1024 * 1024F;

    private static final long TIME_ONE_POINT_FIVE = 1500;

    private TextView mTitleTextView;
    private Button mButtonNegative;
    private Button mButtonPositive;
    private Context mContext;
    /**
     * Holds one of the STATUS_* values; each branch of onClick is chosen by it, and initData
     * resets it unless it is STATUS_DOWNLOAD_FAILED.
     */
    private int mCurrentStatus = STATUS_NEED_UPDATE;

    /**
     * Assigned only in initData, so it stays null until show() has run; onClick, updateApp and
     * tryUpdate all dereference it.
     */
    private UpdateHelper mHelper;
    /**
     * Created in onCreate; the WeakHandler passes messages back to handleMsg.
     */
    protected Handler mHandler;

    private TextView mUpdateTipText;
    private RelativeLayout mProgressLayout;
    private TextView mApkSizeText;
    private TextView mProgressText;
    private ProgressBar mProgressbar;
    private IUpdateConfig iUpdateConfig;

    public UpdateMainDialog(@NonNull Context context) {
        super(context, R.style.commonres_common_dialog);
        mContext = context;
        iUpdateConfig = ServiceManager.getService(IUpdateConfig.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonres_layout_update_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(com.ss.android.update.R.drawable.transparent);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(com.ss.android.update.R.style.update_dialog_animation);
        }
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // buttons' paths, which also update the status and the stored check time.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        mHandler = new WeakHandler(this);
        initView();
    }

    private void initView() {
        mTitleTextView = findViewById(R.id.dialog_title);
        mButtonNegative = findViewById(R.id.dialog_button_cancel);
        mButtonPositive = findViewById(R.id.dialog_button_confirm);

        mUpdateTipText = findViewById(R.id.update_tip);
        mProgressLayout = findViewById(R.id.update_progress_layout);
        mApkSizeText = findViewById(R.id.update_apk_size);
        mProgressText = findViewById(R.id.update_download_progress);
        mProgressbar = findViewById(R.id.update_progressbar);

        mButtonNegative.setOnClickListener(this);
        mButtonPositive.setOnClickListener(this);
    }

    private void initData() {
        mHelper = UpdateHelper.getInstance();
        // Returning early on STATUS_DOWNLOAD_FAILED keeps the failure texts set by
        // onUpdateResultEvent when the dialog is re-shown or refreshed; a null helper leaves the
        // layout's default texts.
        if (mHelper == null || mCurrentStatus == STATUS_DOWNLOAD_FAILED) return;

        boolean isForceUpdate = mHelper.isForceUpdate();
        // A non-null ready APK means the download already finished, so the title becomes the
        // install string whatever title the helper supplies.
        boolean canUpdate = mHelper.getUpdateReadyApk() != null;
        String title = mHelper.getTitle();

        if (canUpdate) {
            mCurrentStatus = STATUS_DOWNLOAD_FINISHED;
            mUpdateTipText.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            title = mContext.getString(R.string.commonres_update_install);
        } else {
            mCurrentStatus = STATUS_NEED_UPDATE;
            if (TextUtils.isEmpty(title)) {
                if (isForceUpdate) {
                    title = mContext.getString(com.ss.android.update.R.string.update_title_force);
                } else {
                    title = mContext.getString(R.string.commonres_update_find_new);
                }
            }
        }

        String detailTips = mHelper.getAlreadyDownloadTips();
        String whatsNew = mHelper.getWhatsNew();
        // Picks the already-downloaded tips for a ready APK, otherwise the release notes; if the
        // chosen text is empty, it falls back to a tip built from the helper's last version.
        String message = canUpdate ? detailTips : whatsNew;
        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.commonres_check_update_tip, mHelper.getLastVersion());
        }
        mTitleTextView.setText(title);
        mUpdateTipText.setText(message);
        mButtonNegative.setText(canUpdate ? R.string.commonres_cancel : R.string.commonres_not_update);
        mButtonPositive.setText(canUpdate ? R.string.commonres_confirm : R.string.commonres_update_now);
    }


    @Override
    public void showMainDialog() {
        this.show();
    }

    @Override
    public void show() {
        // super.show() must come first because the first show runs onCreate, which finds the
        // views; calling initData earlier would hit null views on first display.
        super.show();
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public boolean isShowMainDialog() {
        // Always reports false, whether or not the dialog is visible.
        return false;
    }

    @Override
    public void isAutoUpdate(boolean isAuto) {

    }

    @Override
    public void onClick(View v) {
        ClickAgent.onClick(v);
        // Every negative-button branch dismisses, then stores now plus three days; for example, a
        // click at time T stores T + 259,200,000 under SP_KEY_CHECKOUT_UPDATE_TIME.
        if (v == mButtonNegative) {
            if (mCurrentStatus == STATUS_NEED_UPDATE) {//haven't downloaded
                this.dismiss();
            } else if (mCurrentStatus == STATUS_DOWNLOADING) {//downloading, negative will cancel the downloading
                // Cancels the running download and puts the views and labels back into the
                // need-update state before closing.
                mHelper.cancelDownload();
                mCurrentStatus = STATUS_NEED_UPDATE;

                mUpdateTipText.setVisibility(View.VISIBLE);
                mProgressLayout.setVisibility(View.GONE);
                mButtonNegative.setText(R.string.commonres_not_update);
                mButtonPositive.setText(R.string.commonres_update_now);
                this.dismiss();

            } else if (mCurrentStatus == STATUS_DOWNLOAD_FINISHED) {//downloaded, just dismiss
                this.dismiss();
            } else {
                this.dismiss();
            }
            DataHelper.setLongSF(mContext, SP_KEY_CHECKOUT_UPDATE_TIME, System.currentTimeMillis() + UPDATE_DELAY_TIME);
        } else if (v == mButtonPositive) {
            // For a fresh prompt, the status moves to downloading and the dialog closes before
            // updateApp runs, so the EventBus registration is already dropped while the download
            // runs.
            if (mCurrentStatus == STATUS_NEED_UPDATE) {
                //needUpdate to downloading
                mCurrentStatus = STATUS_DOWNLOADING;
                this.dismiss();
                updateApp();
            } else if (mCurrentStatus == STATUS_DOWNLOADING) {
                // downloading to background
                this.dismiss();
            } else if (mCurrentStatus == STATUS_DOWNLOAD_FINISHED) {
                //already downloaded, tryToInstall
                tryUpdate();
            } else {
                // Retry after a failure: the dialog stays open and the status becomes downloading
                // only when a network is available; otherwise a toast is shown and the status
                // stays failed.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    mCurrentStatus = STATUS_DOWNLOADING;
                    mHelper.startDownload();
                } else {
                    ArmsUtils.makeText(mContext, R.string.commonres_network_not_available, true);
                }
            }
        }
    }

    /**
     * Installs a downloaded APK through the helper if one is ready; otherwise it starts the
     * download only when the network is connected.
     */
    private void updateApp() {
        // 取消提示更新
        mHelper.cancelNotifyAvai();
        File readyApk = mHelper.getUpdateReadyApk();
        if (readyApk != null) {
            mHelper.cancelNotifyReady();
            mHelper.installApk(mContext, readyApk);
        } else {
            if (NetworkUtil.isNetworkConnected(mContext)) {
                //下载更新
                mHelper.startDownload();
            } else {
                ArmsUtils.makeText(mContext, R.string.commonres_network_not_available, true);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Only MSG_UPDATE_REFRESH is handled; any other message is ignored.
        if (msg.what == MSG_UPDATE_REFRESH) {
            initData();
        }
    }

    void tryUpdate() {
        // If the running version is not outdated, only a toast is shown; otherwise the ready APK
        // is installed through UpdateFileProviderUtils, and the dialog closes only when an APK
        // exists.
        if (!mHelper.isRealCurrentVersionOut()) {
            ArmsUtils.makeText(mContext, mContext.getString(com.ss.android.update.R.string.ssl_update_none));
        } else {
            // 取消提示更新
            mHelper.cancelNotifyAvai();
            File readyApk = mHelper.getUpdateReadyApk();
            if (readyApk != null) {
                mHelper.cancelNotifyReady();
                UpdateFileProviderUtils.installApk(mContext, readyApk);
                this.dismiss();
            }
        }
    }

    /* eventbus主线程，主要用于弹窗操作 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateResultEvent(UpdateResultEvent resultEvent) {
        // Successful results are ignored here; only a failure switches the views to the retry
        // prompt, with cancel and confirm labels.
        if (!resultEvent.isSuccess()) {//download final fail
            mCurrentStatus = STATUS_DOWNLOAD_FAILED;
            mUpdateTipText.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            mTitleTextView.setText(R.string.commonres_update_download_failed);
            mUpdateTipText.setText(R.string.commonres_update_download_retry);
            mButtonNegative.setText(R.string.commonres_cancel);
            mButtonPositive.setText(R.string.commonres_confirm);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the registration in show(), so events stop reaching a closed dialog.
        EventBus.getDefault().unregister(this);
    }
}
