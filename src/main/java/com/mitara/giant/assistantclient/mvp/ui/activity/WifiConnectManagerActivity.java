/*
 * Shows the actions for one Wi-Fi device, passed in the launching intent under the "wifi_device"
 * extra: disconnect or ignore. initData reads the device, titles the page with its name or a
 * default string, and labels both rows. Clicking either row asks the injected presenter to act and
 * then closes the page. The WifiDeviceManagerContract.View callbacks have empty bodies, so
 * discovery and connection events leave this screen unchanged.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.di.component.DaggerWifiConnectManagerComponent;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonres.utils.JumpUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import smartisan.widget.ListContentItemText;
import smartisan.widget.TitleBar;

public class WifiConnectManagerActivity extends BaseAutoSizeActivity<WifiDeviceManagerPresenter> implements WifiDeviceManagerContract.View {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.item_disconnect)
    ListContentItemText mDisconnectItem;
    @BindView(R.id.item_ignore)
    ListContentItemText mIgnoreItem;

    /**
     * Set only in initData from the intent; if it is null there, the activity finishes before any
     * view is filled.
     */
    private WifiDeviceEntity mDevice;

    @Override
    public void setupActivityComponent(@NonNull @NotNull AppComponent appComponent) {
        // Builds the component from the app component with this activity as the view, then injects
        // this instance, which supplies mPresenter.
        DaggerWifiConnectManagerComponent.builder().appComponent(appComponent).view(this).build().inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_connect_manager;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            mDevice = getIntent().getExtras().getParcelable("wifi_device");
        }
        // A missing extras bundle and a missing parcelable both end here; the return skips the
        // title and row setup, which would dereference mDevice.
        if (mDevice == null) {
            finish();
            return;
        }
        String name = mDevice.getName();
        if (TextUtils.isEmpty(name)) {
            name = ArmsUtils.getString(this, R.string.commonres_default_device_name);
        }
        mTitleBar.setCenterText(name);
        mTitleBar.addRightImageView(R.drawable.commonres_btn_help).setOnClickListener(v -> JumpUtil.jump2UseHelp(this));
        mTitleBar.addLeftImageView(TitleBar.BACK_ICON_RES).setOnClickListener(v -> finish());

        // Each row shows its label in the child view tv_mid, so the text is set on that child
        // rather than on the row itself.
        TextView textView = mDisconnectItem.findViewById(R.id.tv_mid);
        textView.setText(R.string.commonres_device_item_disconnect);
        textView = mIgnoreItem.findViewById(R.id.tv_mid);
        textView.setText(R.string.commonres_device_item_ignore);
    }

    @Override
    public void showMessage(@NonNull @NotNull String message) {
    }

    @OnClick(R.id.item_disconnect)
    public void onClickDisconnect(View view) {
        if (mPresenter != null) {
            mPresenter.disconnect(true);
        }
        // finish runs whether or not mPresenter is set, so a click on this row always closes the
        // page.
        finish();
    }

    @OnClick(R.id.item_ignore)
    public void onClickIgnore(View view) {
        if (mDevice != null && mPresenter != null) {
            mPresenter.ignore(mDevice, true);
        }
        finish();
    }

    @Override
    public void onDiscoveryStart() {

    }

    @Override
    public void onDiscoveryResult(List<WifiDeviceItem> devices) {

    }

    @Override
    public void onDiscoveryStop(boolean isManual) {

    }

    @Override
    public void onConnectChanged(@Nullable WifiDeviceItem device) {

    }
}
