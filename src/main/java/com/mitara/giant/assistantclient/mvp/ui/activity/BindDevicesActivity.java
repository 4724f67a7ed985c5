/*
 * Lists nearby devices that can be bound and connects to the one the user taps. initData sets up
 * the title and then the list. The list setup starts discovery and connection observation through
 * the presenter, whose callbacks fill the list, show an empty state, or react to connection
 * changes. Once connected, the screen may open the route given in its launch intent and then close
 * itself.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.di.component.DaggerBindDevicesComponent;
import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.BindDeviceItem;
import com.mitara.giant.assistantclient.mvp.presenter.BindDevicesPresenter;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.BindDeviceItemBinder;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import java.util.List;

import smartisan.widget.TitleBar;

@Route(path = "/app/activity/BindDevicesActivity")
public class BindDevicesActivity extends BaseAutoSizeActivity<BindDevicesPresenter> implements BindDevicesContract.View  {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_layout)
    RelativeLayout mEmptyLayout;

    @BindView(R.id.empty_desc)
    TextView mEmptyDesc;

    private BaseBinderAdapter mAdapter;

    /**
     * Route to open after a successful connect. It comes from the "bind_connect_target" extra and
     * may be null if the extra is absent.
     */
    private String mPath = "";

    /**
     * Set by initTitleBar and passed to startDiscovery as the auto-connect flag. It also keeps the
     * empty-state description visible.
     */
    private boolean mIsTeenager = false;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerBindDevicesComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_bind_devices;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // Reads a different extra from the one initTitleBar uses for the title, "path".
        mPath = getIntent().getStringExtra("bind_connect_target");
        // 初始化view
        initTitleBar();
        // Must run after initTitleBar, because that method sets mIsTeenager, which startDiscovery
        // reads.
        initRecyclerView();
    }

    private void initTitleBar() {
        String title = ArmsUtils.getString(this, R.string.connect_device);

        String path = getIntent().getStringExtra("path");
        if (path != null) {
            // An unknown path keeps the default connect-device title and leaves mIsTeenager false.
            switch (path) {
                case "/screencastController/activity/CastControllerActivity":
                    title = ArmsUtils.getString(this, R.string.commonres_remote_mirror);
                    break;
                case "/kidsMode/activity/TeenagerActivity":
                    mIsTeenager = true;
                    title = ArmsUtils.getString(this, R.string.commonres_kids_mode);
                    break;
            }
        }
        mTitleBar.setCenterText(title);
        mTitleBar.addLeftImageView(TitleBar.BACK_ICON_RES).setOnClickListener(l -> finish());
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new BaseBinderAdapter()
                .addItemBinder(BindDeviceItem.class, new BindDeviceItemBinder());
        // Ignores taps on items that are not BindDeviceItem, then asks the presenter to connect.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            Object data = adapter.getItem(position);
            if (data instanceof BindDeviceItem) {
                BindDeviceItem item = (BindDeviceItem) data;
                mPresenter.connect(item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mPresenter.startDiscovery(mIsTeenager);
        mPresenter.observeConnect(false);
    }

    @Override
    public void onDiscoveryStart() {
        // Clears the list when a scan starts, so stale devices are not shown.
        mAdapter.setList(null);
    }

    @Override
    public void onDiscoveryStop(List<BindDeviceItem> list) {
        mAdapter.setList(list);
        // With no devices, the list is swapped for the empty layout and a not-found toast is
        // shown. The description line stays visible only in teenager mode.
        if (CollectionUtil.isEmpty(list)) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            if (!mIsTeenager) {
                mEmptyDesc.setVisibility(View.GONE);
            }
            ArmsUtils.makeText(this, R.string.commonres_device_not_found);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDiscoveryError() {
        // An error is handled the same way as a stop with a null list.
        onDiscoveryStop(null);
    }

    @Override
    public void onConnectError() {
    }

    @Override
    public void onConnectChange(MultiParam2<List<Object>, BindDeviceItem> result) {
        BindDeviceItem device = result.getParam2();
        // Updates without a device are ignored.
        if (device != null) {
            switch (device.getConnectState()) {
                case CONNECTED:
                    mAdapter.notifyDataSetChanged();

                    // Only the two known routes are opened after connecting. For any other target,
                    // or none, the screen just finishes.
                    if (!TextUtils.isEmpty(mPath)) {
                       switch (mPath) {
                           case "/screencastController/activity/CastControllerActivity":
                           case "/kidsMode/activity/TeenagerActivity":
                               ARouter.getInstance().build(mPath).navigation();
                               break;
                           default:
                               break;
                       }
                    }

                    finish();
                    break;
                case DISCONNECTED:
                    ArmsUtils.makeText(this, R.string.commonres_device_disconnect);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    ArmsUtils.makeText(this, R.string.commonres_device_connect_fail);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public List<Object> getDeviceItems() {
        // Returns null if called before initRecyclerView has created the adapter.
        return mAdapter != null ? mAdapter.getData() : null;
    }
}
