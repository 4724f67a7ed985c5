/*
 * Shows the devices found by the presenter's discovery scan and lets the user connect to one. Once
 * connected, it may route to a target screen and then closes. initData reads two extras: "path"
 * sets the title and the teenager flag, and "bind_connect_target" sets where to go after
 * connecting. initTitleBar must run before initRecyclerView, because the teenager flag it sets is
 * passed to startDiscovery. The presenter then reports back through onDiscoveryStart,
 * onDiscoveryStop and onConnectChange, and reads the adapter rows through getDeviceItems.
 */
package com.mitara.giant.assistantclient.home.mvp.ui.activity;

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
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.assistantclient.home.R2;
import com.mitara.giant.assistantclient.home.di.component.DaggerBindDevicesComponent;
import com.mitara.giant.assistantclient.home.mvp.contract.BindDevicesContract;
import com.mitara.giant.assistantclient.home.mvp.model.bean.item.BindDeviceItem;
import com.mitara.giant.assistantclient.home.mvp.presenter.BindDevicesPresenter;
import com.mitara.giant.assistantclient.home.mvp.ui.adapter.binder.BindDeviceItemBinder;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import java.util.List;

import smartisan.widget.TitleBar;

@Route(path = "/app/activity/BindDevicesActivity")
public class BindDevicesActivity extends BaseAutoSizeActivity<BindDevicesPresenter> implements BindDevicesContract.View {

    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R2.id.empty_layout)
    RelativeLayout mEmptyLayout;

    @BindView(R2.id.empty_desc)
    TextView mEmptyDesc;

    private BaseBinderAdapter mAdapter;
    /**
     * Overwritten in initData by the "bind_connect_target" extra, which can be null. The check in
     * onConnectChange uses TextUtils.isEmpty, which covers both null and "".
     */
    private String mPath = "";
    /**
     * Set only when the "path" extra names the teenager screen. It picks the discovery mode and
     * decides whether the empty-state description stays visible.
     */
    private boolean mIsTeenager = false;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerBindDevicesComponent.builder().appComponent(appComponent).view(this).build().inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_bind_devices;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // This extra only controls navigation after a successful connect. The title comes from the
        // separate "path" extra read in initTitleBar.
        mPath = this.getIntent().getStringExtra("bind_connect_target");

        // Order matters: initTitleBar sets mIsTeenager, and initRecyclerView passes it to
        // startDiscovery.
        initTitleBar();
        initRecyclerView();
    }

    private void initTitleBar() {
        String title = ArmsUtils.getString(this, R.string.connect_device);
        String path = this.getIntent().getStringExtra("path");
        // A switch on a null String throws NullPointerException, so a missing extra skips it and
        // keeps the default title.
        if (path != null) {
            // Any path other than these two cases leaves the title as connect_device and
            // mIsTeenager false.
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
        mTitleBar.addLeftImageView(TitleBar.BACK_ICON_RES).setOnClickListener(v -> {
            finish();
        });
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseBinderAdapter();
        mAdapter.addItemBinder(BindDeviceItem.class, new BindDeviceItemBinder());
        // Only BindDeviceItem rows start a connect; the outcome arrives later through
        // onConnectChange.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = mAdapter.getItem(position);
            if (item instanceof BindDeviceItem) {
                BindDeviceItem deviceItem = (BindDeviceItem) item;
                mPresenter.connect(deviceItem);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Discovery starts only after the adapter is attached, so the discovery callbacks always
        // have an adapter to fill.
        mPresenter.startDiscovery(mIsTeenager);
        mPresenter.observeConnect(false);
    }

    @Override
    public void onDiscoveryStart() {
        // Empties the list while a new scan runs, so rows from an earlier scan are not shown.
        mAdapter.setList(null);
    }

    @Override
    public void onDiscoveryStop(List<BindDeviceItem> deviceItems) {
        mAdapter.setList(deviceItems);
        // onDiscoveryError calls this method with null, so a failed scan ends in the same empty
        // view as a scan that found nothing.
        if (CollectionUtil.isEmpty(deviceItems)) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            // The empty-state description is hidden unless the screen was opened for the teenager
            // flow.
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

        onDiscoveryStop(null);
    }

    @Override
    public void onConnectError() {

    }

    @Override
    public void onConnectChange(MultiParam2<List<Object>, BindDeviceItem> multiParam) {
        // Only the second parameter, the item whose state changed, is used here; the list in the
        // first parameter is ignored.
        BindDeviceItem item = multiParam.getParam2();
        if (item != null) {

            switch (item.getConnectState()) {

                // On CONNECTED it navigates only when mPath is one of these two routes. It
                // finishes in every case, so any other or empty target just closes the screen.
                case CONNECTED:
                    mAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(mPath)) {
                        switch (mPath) {
                            case "/screencastController/activity/CastControllerActivity":
                            case "/kidsMode/activity/TeenagerActivity":
                                ARouter.getInstance().build(mPath).navigation();
                                break;
                        }
                    }
                    finish();
                    break;

                // Disconnect and failure keep the screen open. They show a message and redraw the
                // rows so each item's new state appears.
                case DISCONNECTED:
                    ArmsUtils.makeText(this, R.string.commonres_device_disconnect);
                    mAdapter.notifyDataSetChanged();
                    break;

                case FAILED:
                    ArmsUtils.makeText(this, R.string.commonres_device_connect_fail);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public List<Object> getDeviceItems() {
        // Returns null if the presenter asks before initRecyclerView has created the adapter.
        if (mAdapter != null) {
            return mAdapter.getData();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace calls mark the start (true) and the end (false) of super.onCreate; onResume
        // and onStart follow the same pattern.
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.assistantclient.home.mvp.ui.activity.BindDevicesActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
