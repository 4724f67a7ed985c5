/*
 * A sliding panel listing nearby Bluetooth devices found by the presenter's discovery. Tapping a
 * row connects to that device, and tapping the row's arrow opens the connection-manager screen
 * through an EventBus FragmentJumpEvent. initData builds the list with a footer that doubles as a
 * re-search button, then starts discovery and watches the connection. The presenter calls back
 * through the discovery and connection methods, which replace the list and update the footer.
 * BtConnectEvent broadcasts trigger a toast or a retry dialog. Leaving the panel is done by
 * posting a FragmentBackEvent.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEvent;
import com.mitara.giant.commonres.dialog.CommonDialog;
import com.mitara.giant.commonres.utils.JumpUtil;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.R2;
import com.mitara.giant.wirelesscontroller.di.component.DaggerDeviceManagerComponent;
import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.BtDeviceItem;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentBackEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentJumpEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentTag;
import com.mitara.giant.wirelesscontroller.mvp.presenter.DeviceManagerPresenter;
import com.mitara.giant.wirelesscontroller.mvp.ui.adapter.binder.BtDeviceItemBinder;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BasePanelFragment;
import com.mitara.giant.wirelesscontroller.util.WcReportHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.ListContentItemText;
import smartisan.widget.TitleBar;

public class DeviceManagerFragment extends BasePanelFragment<DeviceManagerPresenter> implements DeviceManagerContract.View {

    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R2.id.rv_devices)
    RecyclerView mRvDevices;

    /**
     * Created in initData. Until then it is null, and getDeviceItems returns null.
     */
    private BaseBinderAdapter mAdapter;

    private ListContentItemText mFooterView;
    private TextView mFooterText;

    private AlertDialog mConnectFailDialog;

    /**
     * Holds the SystemClock.elapsedRealtime value taken in onConnecting. onConnected subtracts it
     * to report how long connecting took, then resets it to 0.
     */
    private long mDiscoveryStartTime = 0;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Injects this fragment's dependencies from a component built with the app component and
        // this fragment as the view.
        DaggerDeviceManagerComponent.builder().appComponent(appComponent).view(this).build().inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_device_manager, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Stamps the entry time so that onStop knows a visit to report. mEnterTime and mDuration
        // are inherited.
        mEnterTime = System.currentTimeMillis();
        mTitleBar.addRightImageView(R.drawable.commonres_btn_help).setOnClickListener(v -> JumpUtil.jump2UseHelp(getContext()));
        mTitleBar.addLeftImageView(TitleBar.BACK_ICON_RES).setOnClickListener(v -> onBack());

        mAdapter = new BaseBinderAdapter();
        mAdapter.addItemBinder(BtDeviceItem.class, new BtDeviceItemBinder(), new BtDeviceItemBinder.DiffCallback());
        mRvDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        // The footer is inflated against mRvDevices for its layout parameters but is not attached.
        // addFooterView attaches it later.
        View footerView = getLayoutInflater().inflate(R.layout.commonres_item_device_footer, mRvDevices, false);
        mFooterView = footerView.findViewById(R.id.item_text);
        mFooterText = footerView.findViewById(R.id.tv_mid);
        // 设置点击事件
        mFooterView.setOnClickListener(v -> {
            // 重新搜索周边设备
            mPresenter.startDiscovery();
        });
        mAdapter.addFooterView(footerView);
        // A row tap connects to that row's device. Any adapter item that is not a BtDeviceItem is
        // ignored.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof BtDeviceItem) {
                BtDeviceItem btDeviceItem = (BtDeviceItem) item;
                mPresenter.connect(btDeviceItem.getDevice(), true);
            }
        });
        mRvDevices.setAdapter(mAdapter);
        // 设置右箭头监听
        mAdapter.addChildClickViewIds(R.id.right_view);
        mAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener)(adapter, view, position) -> {
            if (view.getId() == R.id.right_view) {
                Object item = adapter.getData().get(position);
                if (item instanceof BtDeviceItem) {
                    Bundle btBundle = new Bundle();
                    // The tapped device goes under the key "bt_device" in the bundle of a jump
                    // event aimed at FragmentTag.CONNECT_MANAGER.
                    btBundle.putParcelable("bt_device", ((BtDeviceItem) item).getDevice());
                    FragmentJumpEvent jumpEvent = new FragmentJumpEvent(FragmentTag.CONNECT_MANAGER);
                    jumpEvent.setBundle(btBundle);
                    EventBus.getDefault().post(jumpEvent);
                }
            }
        });
        // Discovery starts as soon as the panel is set up.
        mPresenter.startDiscovery();
        // 监听连接断开状态
        mPresenter.observeConnect(false);
    }

    @Override
    public void onDiscoveryStart() {
        // Clears the list and disables the footer, so no new search can start during one. The
        // footer then shows the searching text with background style 1.
        mAdapter.setList(null);
        mFooterView.setEnabled(false);
        mFooterText.setText(R.string.commonres_device_searching);
        mFooterView.setBackgroundStyle(1);
    }

    @Override
    public void onDiscoveryFailed() {
    }

    @Override
    public void onDiscoveryResult(List<BtDeviceItem> btDeviceItems) {
        // The result replaces the whole list. An empty result keeps footer style 1; otherwise
        // style 4 is used.
        mAdapter.setList(btDeviceItems);
        if (CollectionUtil.isEmpty(btDeviceItems)) {
            mFooterView.setBackgroundStyle(1);
        } else {
            mFooterView.setBackgroundStyle(4);
        }
    }

    @Override
    public void onDiscoveryStop() {
        // The empty toast appears only if the list is still empty when the search ends. The footer
        // is then enabled again and shows the search text.
        if (CollectionUtil.isEmpty(mAdapter.getData())) {
            ArmsUtils.makeText(getContext(), R.string.commonres_discovery_empty);
        }
        mFooterView.setEnabled(true);
        mFooterText.setText(R.string.commonres_device_search);
    }

    @Override
    public void onConnecting(MultiParam2<List<BtDeviceItem>, BtConnectEntity> multiParam2) {
        // Starts the timer that onConnected reads.
        mDiscoveryStartTime = SystemClock.elapsedRealtime();
        mAdapter.setList(multiParam2.getParam1());
    }

    @Override
    public void onConnected(MultiParam2<List<BtDeviceItem>, BtConnectEntity> multiParam2) {
        mAdapter.setList(multiParam2.getParam1());
        // On success the list is refreshed and the panel closes. The reported duration is the
        // milliseconds since onConnecting.
        onBack();
        WcReportHelper.onEventConnection(WcReportHelper.ConnectResult.SUCCESS, SystemClock.elapsedRealtime() - mDiscoveryStartTime);
        mDiscoveryStartTime = 0;
    }

    @Override
    public void onConnectFailed(MultiParam2<List<BtDeviceItem>, BtConnectEntity> multiParam2) {
        // Keeps the current list unless the callback carries a non-empty one. A failure is
        // reported with duration 0, and the start time is left as it was.
        if (multiParam2 != null && !CollectionUtil.isEmpty(multiParam2.getParam1())) {
            mAdapter.setList(multiParam2.getParam1());
        }
        WcReportHelper.onEventConnection(WcReportHelper.ConnectResult.FAIL, 0);
    }

    @Override
    public void onDisconnected(MultiParam2<List<BtDeviceItem>, BtConnectEntity> multiParam2) {
        mAdapter.setList(multiParam2.getParam1());
    }

    @Override
    public List<Object> getDeviceItems() {
        // Before initData there is no adapter, so callers get null.
        if (mAdapter != null) {
            return mAdapter.getData();
        }
        return null;
    }

    /**
     * Delivered on the main thread, so the handler can show toasts and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BtConnectEvent event) {
        switch (event.getEntity().getState()) {
            case DISCONNECTED:
                // A disconnect the user asked for stays silent; any other disconnect shows a
                // toast.
                if (event.getEntity().isFromUser()) {
                    // 主动断开时，不做处理或展示
                } else{
                    ArmsUtils.makeText(getContext(), R.string.wc_toast_disconnected);
                }
                break;
            case FAILED:
                // The retry dialog appears only while the fragment is attached, visible and fully
                // expanded. Otherwise a failure shows nothing here.
                if (isAdded() && isVisible() && getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED.getState()) {
                    showConnectFailDialog(true);
                }
                break;
            default:
                break;
        }
    }

    private void onBack() {
        // Asks whoever handles FragmentBackEvent to close the panel tagged DEVICE_MANAGER.
        EventBus.getDefault().post(new FragmentBackEvent(FragmentTag.DEVICE_MANAGER));
    }

    /**
     * 连接失败弹框
     */
    private void showConnectFailDialog(boolean show) {
        // Built on first use and reused afterwards. The retry button restarts discovery only while
        // a presenter exists. The dialog cannot be cancelled, so only its two buttons close it.
        if (mConnectFailDialog == null) {
            mConnectFailDialog = new CommonDialog.Builder(getContext())
                .setTitle(R.string.commonres_dialog_title_reminder_text)
                .setMessage(R.string.wc_dialog_connect_fail)
                .setPositiveButton(R.string.wc_dialog_recovery_again, (dialog, which) -> {
                    if (mPresenter != null) {
                        mPresenter.startDiscovery();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.commonres_cancel, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create();
            // AlertDialog buttons exist only once the dialog is shown, so the positive button is
            // recoloured in the show listener.
            mConnectFailDialog.setOnShowListener((dialog) -> {
                Button button = mConnectFailDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(getContext().getResources().getColor(R.color.commonres_color_3965CC));
            });
        }
        if (show) {
            // The isShowing checks stop a second show or a dismiss of a dialog that is already
            // hidden.
            if (!mConnectFailDialog.isShowing()) {
                mConnectFailDialog.show();
            }
        } else {
            if (mConnectFailDialog.isShowing()) {
                mConnectFailDialog.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the time spent on the list once per entry. Zeroing both fields keeps a later
        // onStop from reporting the same visit again.
        if (mEnterTime > 0) {
            WcReportHelper.addDeviceListDuration(mDuration);
            mEnterTime = 0;
            mDuration = 0;
        }
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }
}
