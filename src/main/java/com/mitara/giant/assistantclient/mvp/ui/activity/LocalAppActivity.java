/*
 * Screen that lists local apps under text title rows and lets the user send an app to the
 * connected TV or open it there. initData wires up the list and asks the presenter for data. The
 * presenter then calls back into the refresh methods, which update mData and redraw single rows.
 * Upload and install progress lives on each AppEntity as uploading and installed flags. The
 * failure and install callbacks look rows up in mData by adapter position, so mData and the
 * adapter must hold the same order.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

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
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.di.component.DaggerLocalAppComponent;
import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;
import com.mitara.giant.assistantclient.mvp.presenter.LocalAppPresenter;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.LocalAppBinder;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.LocalAppTitleBinder;
import com.mitara.giant.assistantclient.mvp.ui.adapter.decoration.BottomDecoration;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonres.dialog.DisconnectDialog;
import com.mitara.giant.commonres.dialog.LoadingDialog;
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

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.group_empty)
    Group mGroupEmpty;

    @Inject
    RxErrorHandler mErrorHandler;

    /**
     * Holds the rows last handed to the adapter; click and refresh handlers read from it by
     * adapter position, and it is only assigned when a non-empty result arrives.
     */
    private BaseBinderAdapter mAdapter;
    private List<Object> mData;

    private LoadingDialog mLoadingDialog;
    /**
     * Filled by ARouter.inject in initData, not by Dagger; used to show the first-upload
     * disclaimer dialog.
     */
    @Autowired(name = "/toolbox/service/ToolboxService")
    ToolboxService mToolService;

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
        // Must run before any install click, because the click handler calls mToolService.
        ARouter.getInstance().inject(this);
        mRecyclerView.addItemDecoration(new BottomDecoration(
                ArmsUtils.getDimens(AppLifecyclesImpl.getApp(), R.dimen.commonres_dp_20)));
        //返回
        mTitleBar.addLeftImageView(R.drawable.commonres_left_back)
                .setOnClickListener((view) -> {
                    onBackPressed();
                });

        mAdapter = new BaseBinderAdapter();
        // Rows are dispatched by class: AppEntity items use the app binder and String items are
        // drawn as section titles.
        mAdapter.addItemBinder(AppEntity.class, new LocalAppBinder());
        mAdapter.addItemBinder(String.class, new LocalAppTitleBinder());
        mRecyclerView.setAdapter(mAdapter);
        ArmsUtils.configRecyclerView(mRecyclerView, new LinearLayoutManager(this));
        mPresenter.getLocalAppList();
        mAdapter.addChildClickViewIds(R.id.tv_install);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            final int id = view.getId();
            if (id == R.id.tv_install) {
                // Every action needs a live connection; without one a dialog offering to leave the
                // screen is shown instead.
                if (!WifiConnectManager.getInstance(this).isConnected()) {
                    showDisconnectTipDialog();
                    return;
                }
                // Only app rows are acted on; a String title row at this position is ignored.
                if (mData.get(position) instanceof AppEntity) {
                    final AppEntity item = (AppEntity) mData.get(position);
                    if (item.isInstalled()) {
                        mPresenter.openTvApp(item.getPkg());
                    } else {
                        // 首次上传本地apk前先展示免责声明
                        if (!DataHelper.getBooleanSF(AppLifecyclesImpl.getApp(), "local_apk_file_first_upload")) {
                            mToolService.showLocalApkDisclaimersDialog(this,
                                    () -> startUploadApkFile(item, position));
                        } else {
                            startUploadApkFile(item, position);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by the direct path and the disclaimer callback, so both start the upload the same
     * way.
     */
    private void startUploadApkFile(AppEntity item, int position) {
        mPresenter.upLoadApkFile(item, position);
    }

    private void showDisconnectTipDialog() {
        DisconnectDialog disconnectDialog = new DisconnectDialog(this);
        // Confirming the dialog leaves this screen through onBackPressed.
        disconnectDialog.setOnDisconnectClickListener(() -> onBackPressed());
        disconnectDialog.show();
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    @Override
    public void refreshLocalAppListSuccessful(List<Object> dataList) {
        // An empty list only swaps in the empty-state group; mData and the adapter keep what they
        // held.
        if (CollectionUtil.isEmpty(dataList)) {
            mRecyclerView.setVisibility(View.GONE);
            mGroupEmpty.setVisibility(View.VISIBLE);
        } else {
            mGroupEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // mData is set before setList so that later position lookups match what the adapter
            // shows.
            mData = dataList;
            mAdapter.setList(mData);
        }
    }

    @Override
    public void refreshLocalAppListFailed() {
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void refreshStartUploadApk(AppEntity entity, int position) {
        // Marks the row busy in place and redraws only that row.
        entity.setUploading(true);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void refreshUploadApkFailed(BaseResponse<Integer> baseResponse) {
        // The failed response carries the row position as its data, not the entity.
        int dataPosition = baseResponse.getData();
        Object data = mData.get(dataPosition);
        if (data instanceof AppEntity) {
            AppEntity appEntity = (AppEntity) data;
            // Status 480 marks the app as installed; every failure clears the uploading flag and
            // redraws the row.
            if (baseResponse.getStatus() == 480) {
                appEntity.setInstalled(true);
            }
            appEntity.setUploading(false);
            mAdapter.notifyItemChanged(dataPosition);
        }
    }

    @Override
    public void refreshInstallSuccessful(int position) {
        // Success leaves the row installed and idle; the position must still point at the same
        // mData row.
        Object data = mData.get(position);
        if (data instanceof AppEntity) {
            AppEntity appEntity = (AppEntity) data;
            appEntity.setInstalled(true);
            appEntity.setUploading(false);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void refreshInstallFailed(int position, String message) {
        // The message is optional; an empty one skips the toast, but the row is still reset to not
        // installed and idle.
        if (!TextUtils.isEmpty(message)) {
            showMessage(message);
        }
        Object data = mData.get(position);
        if (data instanceof AppEntity) {
            AppEntity appEntity = (AppEntity) data;
            appEntity.setInstalled(false);
            appEntity.setUploading(false);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public List<Object> getTvAppList() {
        // Returns the mData field itself, so the presenter sees the live rows; the field is null
        // until a non-empty list has arrived.
        return mData;
    }

    @Override
    public void refreshOpenTvAppSuccessful(String mesage) {
        // The resource is a format string filled with the given text; empty text shows nothing.
        if (!TextUtils.isEmpty(mesage)) {
            showMessage(String.format(getString(R.string.tv_app_open), mesage));
        }
    }

    @Override
    public void refreshOpenTvAppFailed(String mesage) {
        if (!TextUtils.isEmpty(mesage)) {
            showMessage(String.format(getString(R.string.tv_app_open_failed), mesage));
        }
    }

    @Override
    public void refreshTvAppUninstalled(String message) {
        showMessage(getString(R.string.tv_app_uninstalled));
    }
}
