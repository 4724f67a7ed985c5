/*
 * Screen that shows the apps installed on the connected TV in a three-column grid and lets the
 * user open or uninstall them. initData builds the list and a broadcast receiver, then asks the
 * presenter for the app list. Presenter callbacks refill mData and reset the adapter, or redraw
 * single rows. A long press marks the row, freezes scrolling and shows an uninstall popup;
 * dismissing the popup clears the mark and restores scrolling. Losing the connection, whether seen
 * in onResume or announced by broadcast, leaves the screen.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.di.component.DaggerTvAppManagerComponent;
import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;
import com.mitara.giant.assistantclient.mvp.model.bean.TvUninstallWrap;
import com.mitara.giant.assistantclient.mvp.presenter.TvAppManagerPresenter;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.TvAppManagerItemBinder;
import com.mitara.giant.assistantclient.mvp.ui.adapter.decoration.TvAppManagerDecoration;
import com.mitara.giant.assistantclient.mvp.ui.view.UninstallTvAppPopupWindow;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonres.dialog.DisconnectDialog;
import com.mitara.giant.commonres.view.loadview.LoadViewHelper;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import smartisan.widget.ListContentItemCustom;
import smartisan.widget.TitleBar;

@Route(path = "/app/activity/TvAppManagerActivity")
public class TvAppManagerActivity extends BaseAutoSizeActivity<TvAppManagerPresenter> implements TvAppManagerContract.View {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.content_item)
    ListContentItemCustom mContentView;

    @Inject
    RxErrorHandler mErrorHandler;

    private RxPermissions mRxPermissions;
    private BaseBinderAdapter mAdapter;
    /**
     * Swaps mContentView for the loading layout while data loads and restores it afterwards.
     */
    private LoadViewHelper mLoadViewHelper = null;
    private View mLoadingView;
    /**
     * A synchronized list that the refresh methods clear and refill in place rather than replace,
     * so the reference returned by getTvAppList keeps showing current rows.
     */
    private List<AppEntity> mData;
    /**
     * While this is false the grid's layout manager refuses vertical scrolling; it is cleared when
     * the popup opens and set again when the popup closes.
     */
    private boolean mCanScroll = true;
    private BroadcastReceiver mConnectBroadcastReceiver;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerTvAppManagerComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_tv_manager;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        // The receiver registered here is unregistered in onDestroy.
        registerLoginReceiver();
        mLoadViewHelper = new LoadViewHelper(mContentView);
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.commonres_layout_loading, null);
        mData = Collections.synchronizedList(new ArrayList<>());
        mAdapter = new BaseBinderAdapter();
        mAdapter.addItemBinder(AppEntity.class, new TvAppManagerItemBinder());
        mRecyclerView.setAdapter(mAdapter);
        // An anonymous subclass lets mCanScroll switch vertical scrolling off.
        ArmsUtils.configRecyclerView(mRecyclerView, new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return mCanScroll;
            }
        });

        TvAppManagerDecoration tvAppManagerDecoration = new TvAppManagerDecoration(this);
        mRecyclerView.addItemDecoration(tvAppManagerDecoration);
        tvAppManagerDecoration.setDrawableId(this, R.drawable.shape_tv_app_manager_decoration);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Every tap needs a live connection; without one the disconnect dialog is shown
            // instead of opening the app.
            if (WifiConnectManager.getInstance(this).isConnected()) {
                AppEntity appEntity = (AppEntity) adapter.getData().get(position);
                mPresenter.openTvApp(appEntity.getPkg());
            } else {
                showDisconnectTipDialog();
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // 1，判断当前连接状态
            if (!WifiConnectManager.getInstance(this).isConnected()) {
                showDisconnectTipDialog();
                return true;
            }
            // 2，判断是是否系统应用
            AppEntity appEntity = mData.get(position);
            // System apps get a toast and no popup, and their row is not marked.
            if (appEntity.isSystemApp()) {
                showMessage(getString(R.string.tv_app_manager_uninstall_unable));
                return true;
            }
            // 3，设置展示删除按钮
            appEntity.setShowUninstall(true);
            adapter.notifyItemChanged(position);
            // 4，展示popup
            UninstallTvAppPopupWindow popupWindow = new UninstallTvAppPopupWindow(this);
            // Tapping uninstall dismisses the popup first, which fires the dismiss listener and
            // clears the row mark; only then is the presenter asked to uninstall. A plain
            // dismissal only clears the mark and re-enables scrolling.
            popupWindow.setOnUninstallTvAppClickListener(() -> {
                popupWindow.dismiss();
                uninstallTvApp(appEntity, position, true);
            });
            popupWindow.setOnDismissListener(() -> {
                uninstallTvApp(appEntity, position, false);
                mCanScroll = true;
            });
            mCanScroll = false;
            // measure(0, 0) uses an unspecified spec, so the popup's natural width is known before
            // it is shown.
            popupWindow.getContentView().measure(0, 0);
            // The x offset lines up the popup's right edge with the item's right edge, and the y
            // offset of minus the item height moves it from below the item up to the item's top.
            // For example, a 300-pixel-wide item with a 120-pixel popup gives x = 180.
            popupWindow.showAsDropDown(view, view.getWidth() - popupWindow.getContentView().getMeasuredWidth(), -view.getHeight());
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return true;
        });
        mPresenter.getInstallAppList();
    }

    private void registerLoginReceiver() {
        mConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing state extra reads as -1 and is ignored; any value of 2 or more
                // finishes the activity.
                int intExtra = intent.getIntExtra("state", -1);
                if (intExtra >= 2) {
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitara.giant.intent.action.WIFI_CONNECT_CHANGED");
        // Priority only affects ordering when this action is sent as an ordered broadcast.
        intentFilter.setPriority(1000);
        registerReceiver(mConnectBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen without a connection leaves it at once.
        if (!WifiConnectManager.getInstance(this).isConnected()) {
            onBackPressed();
        }
    }

    private void initTitleBar() {
        //返回
        mTitleBar.addLeftImageView(R.drawable.commonres_left_back)
                .setOnClickListener((view) -> {
                    onBackPressed();
                });
    }

    /**
     * With isUninstall false it only hides the row's uninstall mark. With true it hands the entity
     * and position to the presenter and leaves the mark as it is.
     */
    private void uninstallTvApp(AppEntity appEntity, int position, boolean isUninstall) {
        if (!isUninstall) {
            appEntity.setShowUninstall(false);
            mAdapter.notifyItemChanged(position);
            return;
        }
        mPresenter.uninstallTvApp(appEntity, position);
    }

    private void showDisconnectTipDialog() {
        DisconnectDialog disconnectDialog = new DisconnectDialog(this);
        disconnectDialog.setOnDisconnectClickListener(() -> onBackPressed());
        disconnectDialog.show();
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    @Override
    public void refreshAppListSuccess(List<AppEntity> tvAppList) {
        mContentView.setVisibility(View.VISIBLE);
        // Clears and refills mData in place, then resets the adapter with it; an empty result
        // leaves the grid empty.
        mData.clear();
        mData.addAll(tvAppList);
        mAdapter.setList(mData);
    }

    @Override
    public void refreshAppListFailed(int status) {

    }

    @Override
    public void showLoading() {
        mLoadViewHelper.showLoading(mLoadingView);
    }

    @Override
    public void hideLoading() {
        mLoadViewHelper.restore();
    }

    @Override
    public void refreshOpenTvAppSuccessful(String appLabel) {
        if (!TextUtils.isEmpty(appLabel)) {
            showMessage(String.format(getString(R.string.tv_app_open), appLabel));
        }
    }

    @Override
    public void refreshOpenTvAppFailed(int status, String appLabel) {
        if (!TextUtils.isEmpty(appLabel)) {
            // Status 2001 and 2002 each map to a fixed message, and any other status formats the
            // failure text with the app label. Nothing is shown when the label is empty.
            showMessage(status == 2001 ?
                    getString(R.string.tv_app_uninstalled) :
                    status == 2002 ?
                            getString(R.string.tv_app_open_child_mode) : String.format(getString(R.string.tv_app_open_failed), appLabel));
        }
    }

    @Override
    public void refreshStartUninstallTvApp(AppEntity appEntity, int position) {
        // Marks the row as uninstalling and redraws only that row, until a later list refresh
        // replaces it.
        appEntity.setUninstalling(true);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public List<AppEntity> getTvAppList() {
        return this.mData;
    }

    @Override
    public void refreshUninstallTvAppSuccessful(TvUninstallWrap uninstallWrap) {
        // A non-empty app name gets a success toast; the wrapper's list then replaces the grid.
        if (!TextUtils.isEmpty(uninstallWrap.getAppName())) {
            showMessage(String.format(getString(R.string.tv_app_manager_uninstall), uninstallWrap.getAppName()));
        }
        refreshTvAppList(uninstallWrap.getList());
    }

    @Override
    public void refreshUninstallTvAppFailed(int status, TvUninstallWrap uninstallWrap) {
        if (!TextUtils.isEmpty(uninstallWrap.getAppName())) {
            // Status 7001 and 7002 pick fixed messages, and other statuses get the formatted
            // failure text; the wrapper's list is applied either way.
            showMessage(status == 7001 ?
                    getString(R.string.tv_app_uninstall_uninstalled) :
                    (status == 7002) ?
                            getString(R.string.tv_app_uninstall_child_mode) : String.format(getString(R.string.tv_app_manager_uninstall_failed), uninstallWrap.getAppName()));
        }
        refreshTvAppList(uninstallWrap.getList());
    }

    private void refreshTvAppList(List<AppEntity> list) {
        // An empty list is ignored, so the grid keeps its current rows instead of going blank.
        if (!CollectionUtil.isEmpty(list)) {
            mData.clear();
            mData.addAll(list);
            mAdapter.setList(mData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mRxPermissions = null;
        // Removes the receiver registered in initData.
        unregisterReceiver(mConnectBroadcastReceiver);
    }
}
