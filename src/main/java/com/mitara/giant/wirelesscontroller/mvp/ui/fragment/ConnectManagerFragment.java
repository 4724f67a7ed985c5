/*
 * Shows one Bluetooth device taken from the arguments and lets the user connect, disconnect or
 * forget it through a BtPresenter. initData reads the device, wires the buttons, draws the current
 * state and starts connect observation. Each connect change then replaces or resets mDevice and
 * redraws. Leaving by the back icon or after forgetting posts a back event.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.di.component.DaggerConnectManagerComponent;
import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.BtDeviceItem;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentBackEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentTag;
import com.mitara.giant.wirelesscontroller.mvp.presenter.BtPresenter;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BasePanelFragment;

import org.greenrobot.eventbus.EventBus;

import smartisan.widget.TitleBar;

/**
 * The page of one TV from the device list (argument "bt_device"): its name and connect state,
 * connect or disconnect it, or forget it.
 */
public class ConnectManagerFragment extends BasePanelFragment<BtPresenter<BtContract.Model, BtContract.View>>
        implements BtContract.View {

    /**
     * Starts as the argument device. onConnectChanged swaps in the device from a matching update,
     * or otherwise sets this device's state to 0.
     */
    private BluetoothLeDevice mDevice;
    private TextView mTvState;
    private TextView mBtnConnect;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds the page's component from the app component and this view, then injects this
        // fragment.
        DaggerConnectManagerComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_connect_manager, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        View root = getView();
        // Missing arguments leave mDevice null, and the click handlers and updateState then skip
        // their device work.
        mDevice = getArguments() == null ? null : getArguments().getParcelable("bt_device");
        TitleBar titleBar = root.findViewById(R.id.title_bar);
        titleBar.addLeftImageView(TitleBar.BACK_ICON_RES).setOnClickListener(v -> onBack());
        mTvState = root.findViewById(R.id.tv_device_state);
        mBtnConnect = root.findViewById(R.id.btn_connect);
        TextView name = root.findViewById(R.id.tv_device_name);
        name.setText(new BtDeviceItem(mDevice).getName());
        // One button toggles. It disconnects when isConnectedDevice holds and otherwise connects
        // this device; with no device it does nothing.
        mBtnConnect.setOnClickListener(v -> {
            if (mDevice == null) {
                return;
            }
            if (isConnectedDevice()) {
                mPresenter.disconnect(true);
            } else {
                mPresenter.connect(mDevice, true);
            }
        });
        // Forgetting always leaves the page, even when there is no device to forget.
        root.findViewById(R.id.btn_ignore).setOnClickListener(v -> {
            if (mDevice != null) {
                mPresenter.ignore(mDevice, true);
            }
            onBack();
        });
        // The state is drawn before observation starts, so the page shows the argument device's
        // state until the first update arrives.
        updateState();
        mPresenter.observeConnect(false);
    }

    private boolean isConnectedDevice() {
        // All three conditions must hold: a device exists, the presenter reports a connection, and
        // this device object has state 3.
        return mDevice != null && mPresenter.isConnected() && mDevice.getConnectionState() == 3;
    }

    private void updateState() {
        // Also skips until initData has found the views.
        if (mTvState == null || mDevice == null) {
            return;
        }
        mTvState.setText(new BtDeviceItem(mDevice).getConnectText());
        mBtnConnect.setText(isConnectedDevice() ? R.string.wc_connect_manager_disconnect
                : R.string.wc_connect_manager_connect);
    }

    @Override
    public void onConnectChanged(@NonNull BtConnectEntity entity) {
        BluetoothLeDevice device = entity.getDevice();
        if (mDevice == null) {
            return;
        }
        // Only an update for the same traditional address replaces mDevice. An update without a
        // device or for another address sets this device's state to 0. For example, while the page
        // shows A, an update for B resets A, and the button then offers connect.
        if (device != null && TextUtils.equals(device.getTraditionalAddress(), mDevice.getTraditionalAddress())) {
            mDevice = device;
        } else {
            mDevice.setConnectionState(0);
        }
        updateState();
    }

    private void onBack() {
        // Names this page as the sender of the back request.
        EventBus.getDefault().post(new FragmentBackEvent(FragmentTag.CONNECT_MANAGER));
    }

    /**
     * This page does not use the view contract's discovery and message callbacks.
     */
    @Override
    public void onDiscoveryStart() {

    }

    @Override
    public void onDiscoveryFailed() {

    }

    @Override
    public void onDiscoveryResult(BtDiscoveryEntity result) {

    }

    @Override
    public void onDiscoveryStop(BtDiscoveryEntity info) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void setData(@Nullable Object data) {

    }
}
