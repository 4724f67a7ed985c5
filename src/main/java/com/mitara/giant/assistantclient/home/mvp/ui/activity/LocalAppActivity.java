/*
 * Lists apps from the presenter, mixing AppEntity rows with String header rows. Each app row's
 * tv_install button either opens the app on the TV or uploads its APK. Tapping needs a Wi-Fi
 * connection and, before the first upload, a disclaimer. The presenter reports upload, install and
 * open results through the refresh callbacks. Those callbacks pass a row position, which is used
 * to index mData, update the entity's flags and redraw that row. mData stays null until a
 * non-empty list arrives, so the click handler and callbacks rely on the list being loaded first.
 */
package com.mitara.giant.assistantclient.home.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.assistantclient.home.R2;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.di.component.DaggerLocalAppComponent;
import com.mitara.giant.assistantclient.home.mvp.contract.LocalAppContract;
import com.mitara.giant.assistantclient.home.mvp.presenter.LocalAppPresenter;
import com.mitara.giant.assistantclient.home.mvp.ui.adapter.binder.LocalAppBinder;
import com.mitara.giant.assistantclient.home.mvp.ui.adapter.binder.LocalAppTitleBinder;
import com.mitara.giant.assistantclient.home.mvp.ui.adapter.decoration.BottomDecoration;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonres.dialog.DisconnectDialog;
import com.mitara.giant.commonres.dialog.LoadingDialog;
import com.mitara.giant.commonres.utils.FunctionReportHelper;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.commonservice.toolbox.service.ToolboxService;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import smartisan.widget.TitleBar;

@Route(path = "/app/activity/LocalAppActivity")
public class LocalAppActivity extends BaseAutoSizeActivity<LocalAppPresenter> implements LocalAppContract.View {
    @Inject
    RxErrorHandler mErrorHandler;
    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.group_empty)
    Group mGroupEmpty;
    /**
     * Filled by the ARouter.inject call at the start of initData; the disclaimer dialog in the
     * click handler depends on it.
     */
    @Autowired(name = "/toolbox/service/ToolboxService")
    ToolboxService mToolService;
    
    private BaseBinderAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Row source for every position-based callback. The positions the presenter reports must match
     * the adapter's rows.
     */
    private List<Object> mData;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerLocalAppComponent.builder()
            .appComponent(appComponent)
            .view(this)
            .build()
            .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_local_app;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        mRecyclerView.addItemDecoration(new BottomDecoration(ArmsUtils.getDimens(AppLifecyclesImpl.getApp(), R.dimen.commonres_dp_20)));
        mTitleBar.addLeftImageView(R.drawable.commonres_left_back).setOnClickListener(v -> onBackPressed());
        mAdapter = new BaseBinderAdapter();
        mAdapter.addItemBinder(AppEntity.class, new LocalAppBinder());
        // Plain String items render with the title binder, so the list holds header rows between
        // app rows.
        mAdapter.addItemBinder(String.class, new LocalAppTitleBinder());
        mRecyclerView.setAdapter(mAdapter);
        ArmsUtils.configRecyclerView(mRecyclerView, new LinearLayoutManager(this));

        mPresenter.getLocalAppList();
        // Registering the child id is required; otherwise the child click listener below never
        // fires for the install button.
        mAdapter.addChildClickViewIds(R.id.tv_install);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_install) {
                // When not connected, the dialog's button leaves the screen through onBackPressed
                // instead of continuing.
                if (!WifiConnectManager.getInstance(LocalAppActivity.this).isConnected()) {
                    showDisconnectTipDialog();
                    return;
                }
                // Header rows are Strings, so they fall through this check and the tap is ignored.
                if (mData.get(position) instanceof AppEntity) {
                    AppEntity entity = (AppEntity) mData.get(position);
                    if (entity.isInstalled()) {
                        mPresenter.openTvApp(entity.getPkg());
                    } else {
                        // While the "local_apk_file_first_upload" preference is false, the upload
                        // starts only from the disclaimer dialog's callback.
                        if (!DataHelper.getBooleanSF(AppLifecyclesImpl.getApp(), "local_apk_file_first_upload")) {
                            mToolService.showLocalApkDisclaimersDialog(this, () -> {
                                startUploadApkFile(entity, position);
                            });
                        } else {
                            startUploadApkFile(entity, position);
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the exit for the local-app function along with mFunctionDuration, which this
        // class inherits.
        FunctionReportHelper.Companion.get().reportFunctionExitEvent(FunctionReportHelper.VALUE_LOCAL_APP, mFunctionDuration);
    }

    private void startUploadApkFile(AppEntity entity, int position) {
        mPresenter.upLoadApkFile(entity, position);
    }

    private void showDisconnectTipDialog() {
        DisconnectDialog disconnectDialog = new DisconnectDialog(LocalAppActivity.this);
        disconnectDialog.setOnDisconnectClickListener(LocalAppActivity.this::onBackPressed);
        disconnectDialog.show();
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    @Override
    public void refreshLocalAppListSuccessful(List<Object> data) {
        // An empty result switches to the empty group but leaves mData and the adapter unchanged,
        // so earlier rows stay in memory.
        if (CollectionUtil.isEmpty(data)) {
            mRecyclerView.setVisibility(View.GONE);
            mGroupEmpty.setVisibility(View.VISIBLE);
        } else {
            mGroupEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mData = data;
            mAdapter.setList(data);
        }
    }

    @Override
    public void refreshLocalAppListFailed() {

    }

    @Override
    public void showLoading() {
        // Created lazily once and reused for every later showLoading call.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // hideLoading assumes showLoading ran first, since the dialog is only created there.
        mLoadingDialog.dismiss();
    }

    @Override
    public void refreshStartUploadApk(AppEntity appEntity, int position) {
        // The presenter supplies the row position, so only that row is redrawn with its uploading
        // state.
        appEntity.setUploading(true);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void refreshUploadApkFailed(BaseResponse<Integer> response) {
        // The response's data field carries the row position, not a result. For example, data 3
        // updates mData.get(3) and redraws row 3.
        int position = response.getData();
        Object object = mData.get(position);
        if (object instanceof AppEntity) {
            AppEntity entity = (AppEntity) object;
            // status 480: the app is already installed on the TV
            if (response.getStatus() == 480) {
                entity.setInstalled(true);
            }
            entity.setUploading(false);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void refreshInstallSuccessful(int position) {
        Object object = mData.get(position);
        if (object instanceof AppEntity) {
            AppEntity entity = (AppEntity) object;
            // A successful install marks the row installed, so the next tap on tv_install opens
            // the app instead of uploading it.
            entity.setInstalled(true);
            entity.setUploading(false);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void refreshInstallFailed(int position, String toast) {
        if (!TextUtils.isEmpty(toast)) {
            showMessage(toast);
        }
        Object object = mData.get(position);
        if (object instanceof AppEntity) {
            AppEntity entity = (AppEntity) object;
            // A failed install resets both flags, so the row can offer the upload again.
            entity.setInstalled(false);
            entity.setUploading(false);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public List<Object> getTvAppList() {
        // Returns the list the presenter and callbacks index by position; it is null before the
        // first non-empty load.
        return mData;
    }

    @Override
    public void refreshOpenTvAppSuccessful(String label) {
        if (!TextUtils.isEmpty(label)) {
            // The label is inserted into the formatted message; an empty or null label shows
            // nothing.
            showMessage(String.format(getString(R.string.tv_app_open), label));
        }
    }

    @Override
    public void refreshOpenTvAppFailed(String label) {
        if (!TextUtils.isEmpty(label)) {
            showMessage(String.format(getString(R.string.tv_app_open_failed), label));
        }
    }

    @Override
    public void refreshTvAppUninstalled(String toast) {
        showMessage(getString(R.string.tv_app_uninstalled));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks the start and the end of super.onCreate for tracing; the other lifecycle overrides
        // follow the same pattern.
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity", "onCreate",
                true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity", "onCreate",
                false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity", "onResume",
                true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity", "onResume",
                false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity", "onStart",
                true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity", "onStart",
                false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.LocalAppActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
