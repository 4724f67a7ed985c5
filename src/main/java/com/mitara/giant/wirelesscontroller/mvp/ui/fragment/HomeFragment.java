/*
 * Hosts the wireless-controller screen inside a sliding-up panel. It has a header row that shows
 * Bluetooth LE discovery and connection status while the panel is collapsed, and a child container
 * that swaps among the controller, device-manager and connect-manager fragments. initData
 * registers an LE data callback, binds the LE service, fills the child map and opens the
 * controller child, and onDestroyView releases the callback and binding. Navigation requests
 * arrive as EventBus events and are pushed onto the child back stack under the tag's name, while
 * back presses and panel collapse pop that stack. Expand and collapse requests go out as sticky
 * WcEvent posts, and usage timing is reported through WcReportHelper on expand, collapse and stop.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jess.arms.di.component.AppComponent;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.bluetoothkit.ConnectionLeManager;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.SimpleLeDataReceivedCallback;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonres.utils.ViewUtil;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.commonsdk.utils.BackHandlerHelper;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcListener;
import com.mitara.giant.commonservice.wirelesscontroller.service.bean.WcEvent;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.R2;
import com.mitara.giant.wirelesscontroller.di.component.DaggerHomeComponent;
import com.mitara.giant.wirelesscontroller.mvp.contract.HomeContract;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentBackEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentJumpEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentTag;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.PanelStateEvent;
import com.mitara.giant.wirelesscontroller.mvp.presenter.HomePresenter;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BasePanelFragment;
import com.mitara.giant.wirelesscontroller.util.WcReportHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the ARouter path below. The presenter is injected by Dagger in
 * setupFragmentComponent, and the discovery and connection callbacks change only the header text
 * and arrow.
 */
@Route(path = "/wirelessController/fragment/HomeFragment")
public class HomeFragment extends BasePanelFragment<HomePresenter> implements
        BackHandlerHelper.FragmentBackHandler,
        WcListener,
        HomeContract.View {
    @BindView(R2.id.layout_header_collapse)
    View mLayoutHeaderCollapse;
    @BindView(R2.id.header_dividing_line)
    View mHeaderDividingLine;
    @BindView(R2.id.tv_header_desc)
    TextView mTvHeaderDesc;
    @BindView(R2.id.iv_header_arrow)
    ImageView mIvHeaderArrow;

    /**
     * Holds one instance per FragmentTag, all created in initData; jump2ChildFragment reuses them,
     * so later arguments for a target go onto the same object.
     */
    private final HashMap<FragmentTag, Fragment> mChildFragmentMap = new HashMap<>();

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component with this fragment as the contract view and injects
        // mPresenter, which initHeader and the back-handling methods read.
        DaggerHomeComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_home, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The callback is registered here and removed in onDestroyView; it reacts only to remote
        // name changes.
        ConnectionLeManager.getInstance().addLeDataReceivedCallback(mLeDataReceivedCallback);
        ConnectionLeManager.getInstance().bindLeService(getContext());
        mChildFragmentMap.put(FragmentTag.CONTROLLER, new ControllerFragment());
        mChildFragmentMap.put(FragmentTag.DEVICE_MANAGER, new DeviceManagerFragment());
        mChildFragmentMap.put(FragmentTag.CONNECT_MANAGER, new ConnectManagerFragment());

        // Runs before the first child is shown and reads mPresenter, so injection must already
        // have run.
        initHeader();

        // The controller becomes the first back-stack entry; backToHome and isJustCtrlFragment
        // treat a stack holding only this entry as the home state.
        jump2ChildFragment(FragmentTag.CONTROLLER, null);
    }

    private void initHeader() {
        mLayoutHeaderCollapse.setVisibility(View.VISIBLE);
        mHeaderDividingLine.setVisibility(View.INVISIBLE);

        // Draws the current link state at once instead of waiting for a callback: a connected
        // device puts its name in the header, and anything else shows the disconnected view.
        BluetoothLeDevice connectedDevice = mPresenter.getConnectedDevice();
        // 3 is the connected state of a BluetoothLeDevice
        if (null != connectedDevice && connectedDevice.getConnectionState() == 3) {
            onConnected(connectedDevice);
        } else {
            onDisconnected();
        }

        // Starts observing connection changes only after the initial header state is drawn, so
        // later updates overwrite it.
        mPresenter.observeConnect(false);
    }

    @Override
    public void onPanelSlide(float slideOffset) {
        if (slideOffset <= 1.0f && mLayoutHeaderCollapse != null && mHeaderDividingLine != null) {
            mLayoutHeaderCollapse.setAlpha(1.0f - slideOffset);
            mHeaderDividingLine.setAlpha(slideOffset);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPanelStateChanged(int previousState, int newState) {
        // Posted sticky, so a subscriber that registers later still receives the latest panel
        // state.
        EventBus.getDefault().postSticky(new PanelStateEvent(previousState, newState));
        if (newState == SlidingUpPanelLayout.PanelState.DRAGGING.getState()) {
            // When a drag starts from the expanded state, the collapsed header is made visible
            // again, because onExpand set it to GONE and onPanelSlide changes only alpha.
            if (previousState != SlidingUpPanelLayout.PanelState.COLLAPSED.getState() && previousState == SlidingUpPanelLayout.PanelState.EXPANDED.getState()) {
                mLayoutHeaderCollapse.setVisibility(View.VISIBLE);
                mHeaderDividingLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onExpand() {
        super.onExpand();
        // Sets the fully expanded end state directly rather than relying on the last slide offset.
        mLayoutHeaderCollapse.setAlpha(0.0f);
        mLayoutHeaderCollapse.setVisibility(View.GONE);
        mHeaderDividingLine.setAlpha(1.0f);
        mHeaderDividingLine.setVisibility(View.VISIBLE);
        // mIsFirstExpand and mEnterTime come from BasePanelFragment; the start of use is reported
        // with a zero duration.
        if (mIsFirstExpand) {
            WcReportHelper.onEventUse(true, mEnterTime, 0L);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCollapsed() {
        super.onCollapsed();
        mLayoutHeaderCollapse.setAlpha(1.0f);
        mLayoutHeaderCollapse.setVisibility(View.VISIBLE);
        mHeaderDividingLine.setAlpha(0.0f);
        mHeaderDividingLine.setVisibility(View.INVISIBLE);
        // The sticky non-expand event and the pop back to the controller reset the screen for the
        // next time it opens.
        postExpand(false);
        backToHome();
        // Adds the time since mEnterTime to mDuration and reports it, then zeroes both, so a
        // second collapse without a new entry time reports nothing. For example, entering at
        // 10,000 ms and collapsing at 25,000 ms with mDuration 0 reports 15,000.
        if (mEnterTime > 0) {
            long useTime = System.currentTimeMillis();
            mDuration += useTime - mEnterTime;
            WcReportHelper.onEventUse(false, useTime, mDuration);
            mEnterTime = 0;
            mDuration = 0;
        }
        // The device-list duration is read 100 ms later on the single-thread scheduler and
        // reported only if it is positive.
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(Schedulers.single()).subscribe(l -> {
            long listDuration = WcReportHelper.getDeviceListDuration();
            if (listDuration > 0) {
                WcReportHelper.onEventDeviceList(listDuration);
            }
        });
        WcReportHelper.onEventButtons();
    }

    @Override
    public void onDiscoveryStart() {
        // Shows searching while discovery runs; stop and failure both fall back to the
        // disconnected view, and single results leave the header unchanged.
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.SEARCHING, mTvHeaderDesc, mIvHeaderArrow);
    }

    @Override
    public void onDiscoveryResult(BtDiscoveryEntity result) {
        // do nothing;
    }

    @Override
    public void onDiscoveryStop(BtDiscoveryEntity result) {
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTvHeaderDesc, mIvHeaderArrow);
    }

    @Override
    public void onDiscoveryFailed() {
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTvHeaderDesc, mIvHeaderArrow);
    }

    @Override
    public void onConnectChanged(BtConnectEntity result) {
        // DISCONNECTED and FAILED both end in the disconnected view, CONNECTED shows the device
        // name, and any other state leaves the header as it is.
        switch (result.getState()) {
            case CONNECTING:
                ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECTING, mTvHeaderDesc, mIvHeaderArrow);
                break;
            case DISCONNECTED:
                ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTvHeaderDesc, mIvHeaderArrow);
                break;
            case CONNECTED:
                onConnected(result.getDevice());
                break;
            case FAILED:
                onDisconnected();
                break;
            default:
                break;
        }
    }

    private void onConnected(BluetoothLeDevice device) {
        // Shows the device's name in the connected style, so device must be non-null here.
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, mTvHeaderDesc, mIvHeaderArrow, device.getName());
    }

    private void onDisconnected() {
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTvHeaderDesc, mIvHeaderArrow);
    }

    @Override
    public void showMessage(@NonNull String message) {
        // no impl
    }

    @Override
    public void setData(@Nullable Object data) {
        // no impl
    }

    @Override
    public void onDestroyView() {
        // Asks the presenter to disconnect before the LE callback and service binding are
        // released. An IllegalArgumentException from removing or unbinding is caught, so teardown
        // still reaches super.onDestroyView.
        if (mPresenter != null) {
            mPresenter.disconnect(true);
        }
        try {
            ConnectionLeManager.getInstance().removeLeDataReceivedCallback(mLeDataReceivedCallback);
            ConnectionLeManager.getInstance().unbindLeService(getContext());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FragmentJumpEvent event) {
        // Navigation requests from children arrive on the main thread and become a new back-stack
        // entry.
        jump2ChildFragment(event.getTarget(), event.getBundle());

    }

    private void backToHome() {
        // Pops every entry except the bottom controller entry: with 3 entries the loop pops twice,
        // and with 0 or 1 it pops nothing.
        FragmentManager fm = getChildFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount() - 1;
        for (int i = 0; i < backStackEntryCount; i++) {
            fm.popBackStack();
        }
    }

    private boolean isJustCtrlFragment() {
        // True only when the stack holds exactly one entry and that entry is named after the
        // controller tag.
        return getChildFragmentManager().getBackStackEntryCount() == 1 &&
                TextUtils.equals(getChildFragmentManager().getBackStackEntryAt(0).getName(), FragmentTag.CONTROLLER.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FragmentBackEvent event) {
        // Children can ask for a full return to the controller or for a single back step.
        if (event.isBackToHome()) {
            backToHome();
        } else {
            onBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the panel is collapsed, the back press is left to the host; otherwise onBack
        // decides whether it is consumed.
        if (getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED.getState()) {
            return false;
        }
        return onBack();
    }

    private boolean onBack() {
        // At the home state, back collapses the panel instead of popping the last entry, which
        // would empty the container.
        if (isJustCtrlFragment()) {
            postExpand(false);
            return true;
        }

        // Pops synchronously so the home check that follows sees the new stack. If this step lands
        // on the controller while no device is connected, the panel is collapsed as well.
        boolean ret = getChildFragmentManager().popBackStackImmediate();
        if (isJustCtrlFragment() && !mPresenter.isConnected()) {
            postExpand(false);
        }

        return ret;
    }

    private void jump2ChildFragment(@NonNull FragmentTag target, Bundle bundle) {
        FragmentManager fm = getChildFragmentManager();
        // Tags without a map entry are ignored. Arguments are replaced only when a bundle is
        // given, so an earlier bundle stays on the reused fragment.
        Fragment fragment = mChildFragmentMap.get(target);
        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // Each jump adds an entry named after the tag, even for the fragment already shown, so
            // the same target can appear several times on the stack.
            fm.beginTransaction()
                    .replace(R.id.container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(target.name())
                    .commit();
        }
    }

    private void postExpand(boolean isExpand) {
        // Sticky, so a listener that registers afterwards still sees the requested expand state.
        EventBus.getDefault().postSticky(new WcEvent(isExpand));
    }

    @OnClick(R2.id.layout_header_collapse)
    public void onClickHeader() {
        // A header tap posts a non-sticky toggle request instead of a fixed expand state.
        WcEvent event = new WcEvent();
        event.setToggle(true);
        EventBus.getDefault().post(event);
    }

    /**
     * The name change may arrive off the main thread, so the header update is posted to the UI
     * thread, and only while the presenter reports a connection.
     */
    private final SimpleLeDataReceivedCallback mLeDataReceivedCallback = new SimpleLeDataReceivedCallback() {
        @Override
        public void onRemoteBtNameChanged(String name) {
            if (mPresenter != null && mPresenter.isConnected()) {
                getActivity().runOnUiThread(() -> {
                    ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, mTvHeaderDesc, mIvHeaderArrow, name);
                });
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Reports connected devices each time the fragment stops, whatever the panel state.
        WcReportHelper.onEventConnectDevices();
    }
}
