/*
 * Lists discovered Wi-Fi devices and lets the user connect to one or open its management page.
 * initData builds the list with a footer row that restarts discovery, then starts discovery
 * through the presenter. The presenter reports back through onDiscoveryStart, onDiscoveryResult,
 * onDiscoveryStop and onConnectChanged, which refill the list, switch the footer on and off, and
 * track the connection state. onResume starts observing connection changes, and onPause stops
 * discovery and its observation.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.di.component.DaggerWifiDeviceManagerComponent;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.WifiDeviceItemBinder;
import com.mitara.giant.commonres.utils.JumpUtil;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import smartisan.widget.ListContentItemText;
import smartisan.widget.TitleBar;

public class WifiDeviceManagerActivity extends BaseAutoSizeActivity<WifiDeviceManagerPresenter> implements WifiDeviceManagerContract.View {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ListContentItemText mFooterView;
    private TextView mFooterText;

    private BaseBinderAdapter mAdapter;
    /**
     * Holds the last connection state seen in onConnectChanged, so the disconnect branch reacts
     * only when the state changes into DISCONNECTED. It starts as DISCONNECTED, so a first
     * DISCONNECTED report fails that check.
     */
    private DeviceConnectState mPreConnectState = DeviceConnectState.DISCONNECTED;

    @Override
    public void setupActivityComponent(@NonNull @NotNull AppComponent appComponent) {
        DaggerWifiDeviceManagerComponent.builder().appComponent(appComponent).view(this).build().inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_device_manager;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initView();
        if (mPresenter != null) {
            mPresenter.startDiscovery(false);
        }
    }

    @Override
    public void showMessage(@NonNull @NotNull String message) {

    }

    private void initView() {
        mTitleBar.addRightImageView(R.drawable.commonres_btn_help).setOnClickListener(v -> JumpUtil.jump2UseHelp(this));
        mTitleBar.addLeftImageView(TitleBar.BACK_ICON_RES).setOnClickListener(v -> finish());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the recycler view as parent for its layout params but not attached to it;
        // the adapter adds it as a footer after the item rows.
        View footView = getLayoutInflater().inflate(R.layout.commonres_item_device_footer, mRecyclerView, false);
        mFooterView = footView.findViewById(R.id.item_text);
        mFooterText = footView.findViewById(R.id.tv_mid);
        // The footer also serves as the search button. onDiscoveryStart disables it and
        // onDiscoveryStop enables it again, so its click cannot start a second search while one
        // runs.
        mFooterView.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.startDiscovery(false);
            }
        });
        mAdapter = new BaseBinderAdapter();
        mAdapter.addItemBinder(WifiDeviceItem.class, new WifiDeviceItemBinder());
        mAdapter.addFooterView(footView);
        // Tapping a row asks the presenter to connect to that row's device; the outcome arrives
        // later in onConnectChanged.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object object = adapter.getItem(position);
            if (object instanceof WifiDeviceItem) {
                WifiDeviceItem deviceItem = (WifiDeviceItem) object;
                if (mPresenter != null) {
                    mPresenter.connect(deviceItem.getDevice(), true);
                }
            }
        });
        // Registering right_view lets the child click listener below fire for that view. The
        // listener opens WifiConnectManagerActivity with the device under the "wifi_device" key,
        // which that activity reads in initData.
        mAdapter.addChildClickViewIds(R.id.right_view);
        mAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            if (childView.getId() == R.id.right_view) {
                Object object = adapter.getData().get(position);
                if (object instanceof WifiDeviceItem) {
                    WifiDeviceItem deviceItem = (WifiDeviceItem) object;
                    Intent intent = new Intent(WifiDeviceManagerActivity.this, WifiConnectManagerActivity.class);
                    intent.putExtra("wifi_device", deviceItem.getDevice());
                    ArmsUtils.startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDiscoveryStart() {
        // The list is cleared at the start of each run, so onDiscoveryStop sees an empty list when
        // no device arrived during the run.
        mAdapter.setList(null);
        mFooterView.setEnabled(false);
        mFooterText.setText(R.string.commonres_device_searching);
        mFooterView.setBackgroundStyle(1);
    }

    @Override
    public void onDiscoveryResult(List<WifiDeviceItem> deviceItems) {
        mAdapter.setList(deviceItems);
        if (CollectionUtil.isEmpty(deviceItems)) {
            mFooterView.setBackgroundStyle(1);
        } else {
            mFooterView.setBackgroundStyle(4);
        }
    }

    @Override
    public void onDiscoveryStop(boolean isManual) {
        // The empty-result toast depends only on the list contents; isManual is not read.
        if (CollectionUtil.isEmpty(mAdapter.getData())) {
            ArmsUtils.makeText(this, R.string.commonres_discovery_empty);
        }
        mFooterView.setEnabled(true);
        mFooterText.setText(R.string.commonres_device_search);
    }

    @Override
    public void onConnectChanged(@Nullable WifiDeviceItem device) {
        // A null device is handled as a failed connection: the state becomes FAILED, so a later
        // DISCONNECTED report counts as a change.
        if (device == null) {
            showMessage(getString(R.string.commonres_device_connect_fail));
            mPreConnectState = DeviceConnectState.FAILED;
            return;
        }
        for (Object object : mAdapter.getData()) {
            WifiDeviceItem deviceItem = (WifiDeviceItem) object;
        }
        // The item's own position picks the row to replace. A position outside 0..size-1, for
        // example -1 or 5 in a list of 5, leaves the list unchanged, and the state handling below
        // still runs.
        if (device.getPosition() >= 0 && device.getPosition() < mAdapter.getData().size()) {
            mAdapter.getData().set(device.getPosition(), device);
            mAdapter.notifyItemChanged(device.getPosition());
        }
        switch (device.getConnectState()) {
            case CONNECTED:
                // Only a connection the user started closes the page.
                if (device.isFromUser()) {
                    finish();
                }
                break;

            case FAILED:
                if (device.getConnectState().getErrorCode() == 403) {
                    showMessage(getString(R.string.commonres_wifi_connect_ool));
                } else {
                    showMessage(getString(R.string.commonres_device_connect_fail));
                }
                break;
            case DISCONNECTED:
                // All conditions must hold: the presenter reports disconnected, the update is
                // neither immediate nor user-started, and the previous state was not DISCONNECTED.
                // Repeated DISCONNECTED reports therefore pass this check at most once in a row.
                if (mPresenter != null && mPresenter.isDisconnected() && !device.isImmediate() && !device.isFromUser()
                        && device.getConnectState() != mPreConnectState) {
                    showMessage(getString(R.string.commonres_disconnect));
                }
                break;
            default:
                break;
        }
        // Recorded after the switch, so the DISCONNECTED check above compares with the previous
        // report rather than this one.
        mPreConnectState = device.getConnectState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discovery stops whenever the page leaves the foreground; only initData or the footer
        // start it again, not onResume.
        if (mPresenter != null) {
            mPresenter.stopObserveDiscovery();
            mPresenter.stopDiscovery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.observeConnect(false);
        }
    }
}
