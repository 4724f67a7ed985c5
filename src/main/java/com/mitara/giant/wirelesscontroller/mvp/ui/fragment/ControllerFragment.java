/*
 * Runs the remote-control screen. It shows a tool list that swaps one of three reused child pad
 * fragments into a container, and it mirrors the Bluetooth LE connection state in a header. When
 * the sliding panel expands, it checks Bluetooth permission and services and, if they pass, starts
 * a system broadcast receiver, an LE data callback, connection observing and discovery; collapsing
 * the panel or destroying the view stops them again. The pad mode and the hand layout are stored
 * in shared preferences under "wc_pad_mode" and "wc_right_hand" and restored on the next load.
 * Connection outcomes can send the user back, or over to the device manager, through EventBus.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.bluetoothkit.BtConstants;
import com.mitara.bluetoothkit.ConnectionLeManager;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.SimpleLeDataReceivedCallback;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonres.utils.DialogUtil;
import com.mitara.giant.commonres.utils.ViewUtil;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonsdk.utils.PermissionHelper;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.R2;
import com.mitara.giant.wirelesscontroller.app.AppLifecyclesImpl;
import com.mitara.giant.wirelesscontroller.di.component.DaggerControllerComponent;
import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.ToolItem;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentBackEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentJumpEvent;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.FragmentTag;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.TouchingEvent;
import com.mitara.giant.wirelesscontroller.mvp.presenter.ControllerPresenter;
import com.mitara.giant.wirelesscontroller.mvp.ui.adapter.binder.ToolItemBinder;
import com.mitara.giant.wirelesscontroller.mvp.ui.adapter.decoration.LinearLayoutDecoration;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base.BaseSendEventFragment;
import com.mitara.giant.wirelesscontroller.mvp.ui.view.input.InputMtdEditorView;
import com.mitara.giant.wirelesscontroller.util.LocalUtils;
import com.mitara.giant.wirelesscontroller.util.WcReportHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：遥控器
 */
public class ControllerFragment extends BaseSendEventFragment<ControllerPresenter> implements ControllerContract.View {
    /**
     * Its selected state mirrors the hand layout: onHandMode sets it to true for right hand and
     * false for left hand.
     */
    @BindView(R2.id.iv_hand_mode)
    AppCompatImageView mIvHandMode;
    @BindView(R2.id.tv_header_desc)
    TextView mTvHeaderDesc;
    @BindView(R2.id.iv_header_arrow)
    ImageView mIvHeaderArrow;
    @BindView(R2.id.rv_tools)
    RecyclerView mRvTools;
    /**
     * The start state of this MotionLayout stands for the right-hand layout and the end state for
     * the left-hand layout; onClickHandMode reads the current state to decide which way to flip.
     */
    @BindView(R2.id.layout_content)
    MotionLayout mLayoutContent;
    @BindView(R2.id.play_history)
    AppCompatImageView mPlayHistory;

    /**
     * Created in initController; the LE data callback shows and dismisses it on the UI thread, and
     * stopSensor dismisses it.
     */
    private InputMtdEditorView mInputMethodView;
    private BaseBinderAdapter mToolAdapter;

    /**
     * Each child pad fragment is created once with this screen, so every replace transaction
     * reattaches the same instance rather than a new one.
     */
    private final MouseModeFragment mMouseModeFragment = new MouseModeFragment();
    private final DPadModeFragment mDPadModeFragment = new DPadModeFragment();
    private final WrittenBoardFragment mWrittenBoardFragment = new WrittenBoardFragment();

    /**
     * Set when the panel expanded but the permission or service check failed; the next passing
     * checkPermissionAndService starts the sensors and clears it.
     */
    private boolean mIsNeedFetchData = false;
    /**
     * Updated from TouchingEvent; while it is true, the hand-mode toggle is ignored.
     */
    private boolean mIsTouching = false;
    /**
     * The elapsedRealtime value taken when discoveryAndConnect starts a discovery; 0 means no
     * first-connection report is pending, and each outcome reports once and then resets it to 0.
     */
    private long mFirstDiscoveryStartTime = 0;
    /**
     * Set when the user declines to enable Bluetooth (request 100), so onStart skips the
     * permission check and does not prompt again while leaving.
     */
    private boolean mIsBacking = false;
    /**
     * The delayed task that applies the restored pad mode; it is disposed before a new one starts
     * and in onDestroyView.
     */
    private Disposable mPadModeDisposable;

    /**
     * Both dialogs are built lazily on first use and then reused.
     */
    private AlertDialog mLocationServiceDialog;
    private AlertDialog mLocationPermissionDialog;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component with this fragment as the view and injects mPresenter, which
        // initData and almost every other method use.
        DaggerControllerComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wc_fragment_controller, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tools panel comes first because it creates mToolAdapter, which onToolsLoaded fills
        // and initToolsPanel's getTools request relies on.
        initToolsPanel();
        initController();

        // The play-history button appears only when the device reports support for it.
        mPlayHistory.setVisibility(DeviceUtil.getPlayHistorySupported() ? View.VISIBLE : View.GONE);

        // Shows the connection state as it is at startup; passing true to onDisconnected keeps the
        // first display free of the toast and the back navigation.
        final BluetoothLeDevice device = mPresenter.getConnectedDevice();
        // connection state 3: connected
        if (device != null && device.getConnectionState() == 3) {
            onConnected(device);
        } else {
            onDisconnected(true);
        }

        mPresenter.observeConnect(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initController() {
        // The editor needs the host activity; typed text goes out as one submit-text event, and
        // keys go through the base class's sendKeyCode.
        mInputMethodView = new InputMtdEditorView(getActivity());
        mInputMethodView.setInputListener(new InputMtdEditorView.InputListener() {
            @Override
            public void onTextChanged(String text) {
                EventManager.getInstance().singleParamEvent(BtConstants.TYPE_SUBMIT_TEXT, text);
            }

            @Override
            public void onKeyCode(int action, int keyCode) {
                // The listener gives (action, keyCode), but sendKeyCode takes the key code first,
                // so the order is swapped here on purpose.
                sendKeyCode(keyCode, action);
            }

            @Override
            public void onKeyCode(int keyCode) {
                sendKeyCode(keyCode);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initToolsPanel() {
        mRvTools.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        mToolAdapter = new BaseBinderAdapter();
        mToolAdapter.addItemBinder(ToolItem.class, new ToolItemBinder(), new ToolItemBinder.DiffCallback());

        // Ignores items that are not ToolItem and vibrates for 10 ms. For the three pad modes it
        // swaps the child fragment, stores the mode name and shows a toast; any other mode only
        // changes which item is marked selected.
        mToolAdapter.setOnItemClickListener((adapter, view, position) -> {
            final Object item = adapter.getItem(position);
            if (!(item instanceof ToolItem)) {
                return;
            }

            LocalUtils.vibrate(getContext(), 10L);

            final ToolItem toolItem = (ToolItem) item;
            final PadMode mode = toolItem.getPadMode();
            onToolItemSelected(mode.name());
            switch (mode) {
                case MOUSE_MODE:
                    onPadMode(mode.name(), true);
                    // The stored name is read back by onToolsLoaded the next time the tools load.
                    DataHelper.setStringSF(getContext(), "wc_pad_mode", mode.name());
                    ArmsUtils.makeText(getContext(), R.string.wc_toast_touch_mode);
                    break;
                case DPAD_MODE:
                    onPadMode(mode.name(), true);
                    DataHelper.setStringSF(getContext(), "wc_pad_mode", mode.name());
                    ArmsUtils.makeText(getContext(), R.string.wc_toast_key_mode);
                    break;
                case WRITTEN_BOARD:
                    onPadMode(mode.name(), true);
                    DataHelper.setStringSF(getContext(), "wc_pad_mode", mode.name());
                    ArmsUtils.makeText(getContext(), R.string.wc_toast_written_board);
                    break;
                default:
                    break;
            }
        });

        mRvTools.addItemDecoration(
                new LinearLayoutDecoration(getResources().getDimensionPixelOffset(R.dimen.wc_tool_item_decoration)));
        mRvTools.setAdapter(mToolAdapter);

        // Requests the tool list; the adapter must already be set on the list because
        // onToolsLoaded fills it.
        mPresenter.getTools();

        // Right hand is the default; isInit true makes the restored layout apply without a visible
        // animation.
        final boolean isRightHand = DataHelper.getBooleanSF(getContext(), "wc_right_hand", true);
        onHandMode(isRightHand, true);
    }

    /**
     * Marks as selected only the items whose mode name equals the given mode and deselects the
     * rest, skipping entries that are not ToolItem; the full notifyDataSetChanged redraw still
     * runs when the list is empty.
     */
    private void onToolItemSelected(final String mode) {
        final List<Object> list = mToolAdapter.getData();
        if (!CollectionUtil.isEmpty(list)) {
            for (Object obj : list) {
                if (!(obj instanceof ToolItem)) {
                    continue;
                }

                final ToolItem tool = (ToolItem) obj;
                tool.setSelected(TextUtils.equals(tool.getPadMode().name(), mode));
            }
        }

        mToolAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a mode name to its child fragment in controller_container. With isClick true it marks
     * the selection again; with false, as in the delayed restore, it keeps the selection
     * onToolsLoaded already set. commitAllowingStateLoss avoids an exception if the commit lands
     * after state has been saved.
     */
    private void onPadMode(String mode, boolean isClick) {
        if (isClick) onToolItemSelected(mode);
        if (TextUtils.equals(mode, PadMode.MOUSE_MODE.name())) {
            getTransaction().replace(R.id.controller_container, mMouseModeFragment).commitAllowingStateLoss();
        } else if (TextUtils.equals(mode, PadMode.DPAD_MODE.name())) {
            getTransaction().replace(R.id.controller_container, mDPadModeFragment).commitAllowingStateLoss();
        } else if (TextUtils.equals(mode, PadMode.WRITTEN_BOARD.name())) {
            getTransaction().replace(R.id.controller_container, mWrittenBoardFragment).commitAllowingStateLoss();
        } else if (TextUtils.equals(mode, PadMode.GAME_HANDLE.name())) {
            // game handle mode has no pad view
        }
    }

    /**
     * Returns a new child transaction on each call, because a committed transaction cannot be
     * reused.
     */
    private FragmentTransaction getTransaction() {
        return getChildFragmentManager().beginTransaction();
    }

    @OnClick(R2.id.iv_hand_mode)
    public void onClickHandMode() {
        if (mIsTouching) return;

        // If the layout is at its start state it is currently right-handed, so the call flips it
        // to left (transitionToEnd), and the other way round.
        boolean isRightHand = mLayoutContent.getCurrentState() == mLayoutContent.getStartState();
        onHandMode(!isRightHand, false);
        WcReportHelper.onEventButtonClick(WcReportHelper.Param.Button.HAND_NUM);
    }

    @OnClick(R2.id.op_panel)
    public void onClickCtrlPanel() {
        // Sends a fixed key code through the base class and then reports the button click.
        sendKeyCode(326);
        WcReportHelper.onEventButtonClick(WcReportHelper.Param.Button.CONTROL_PANEL_NUM);
    }

    @OnClick(R2.id.play_history)
    public void onClickPlayHistory() {
        sendKeyCode(325);
        WcReportHelper.onEventButtonClick(WcReportHelper.Param.Button.PLAY_HISTORY_NUM);
    }

    @OnClick(R2.id.title_view)
    public void onTitleView() {
        // Asks the host, through EventBus, to open the device manager page.
        EventBus.getDefault().post(new FragmentJumpEvent(FragmentTag.DEVICE_MANAGER));
    }

    private void onHandMode(boolean isRightHand, boolean isInit) {
        // Uses 1 ms on init so the saved layout appears at once, and 500 ms for a user toggle;
        // every call also stores the choice.
        mLayoutContent.setTransitionDuration(isInit ? 1 : 500);
        if (isRightHand) {
            mIvHandMode.setSelected(true);
            mLayoutContent.transitionToStart();
            DataHelper.setBooleanSF(getContext(), "wc_right_hand", true);
        } else {
            mIvHandMode.setSelected(false);
            mLayoutContent.transitionToEnd();
            DataHelper.setBooleanSF(getContext(), "wc_right_hand", false);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.snackbarText(message);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onToolsLoaded(List<ToolItem> tools) {
        // Falls back to MOUSE_MODE when nothing is stored; it reads with the application context
        // rather than the fragment's.
        final String padMode = DataHelper.getStringSF(AppLifecyclesImpl.getApp(),
                "wc_pad_mode", PadMode.MOUSE_MODE.name());

        // Sets the selection flags before setList so the adapter draws them as soon as the list is
        // shown.
        for (ToolItem item : tools) {
            item.setSelected(TextUtils.equals(item.getPadMode().name(), padMode));
        }

        mToolAdapter.setList(tools);

        // Disposes any earlier timer so that only the latest list's mode is applied, 500 ms later
        // on the main thread; isClick false keeps the selection flags just set.
        if (mPadModeDisposable != null) mPadModeDisposable.dispose();
        mPadModeDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onPadMode(padMode, false), Throwable::printStackTrace);
    }

    @Override
    public void onDiscoveryResult(BtDiscoveryEntity bluetoothDeviceInfo) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onDiscoveryStart() {
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.SEARCHING, mTvHeaderDesc, mIvHeaderArrow);
    }

    @Override
    public void onDiscoveryStop(BtDiscoveryEntity bluetoothDeviceInfo) {
        // When discovery ends it opens the device manager. A pending first-connection measurement
        // is reported as NONE and cleared, so it is reported only once.
        EventBus.getDefault().post(new FragmentJumpEvent(FragmentTag.DEVICE_MANAGER));

        if (mFirstDiscoveryStartTime > 0) {
            WcReportHelper.onEventFirstConnection(WcReportHelper.ConnectResult.NONE, 0);
            mFirstDiscoveryStartTime = 0;
        }
    }

    @Override
    public void onDiscoveryFailed() {
        HLogger.tag().d("onDiscoveryFailed");
        // Handles failure the same way as a stop with no device.
        onDiscoveryStop(null);
    }

    @Override
    public void onConnectChanged(BtConnectEntity connection) {
        switch (connection.getState()) {
            case CONNECTING:
                ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECTING, mTvHeaderDesc, mIvHeaderArrow);
                break;
            case CONNECTED:
                onConnected(connection.getDevice());

                if (mFirstDiscoveryStartTime > 0) {
                    // Reports elapsed time in milliseconds; for example, discovery started at
                    // 10000 and connected at 12500 reports 2500.
                    long timeElapsed = SystemClock.elapsedRealtime() - mFirstDiscoveryStartTime;
                    WcReportHelper.onEventFirstConnection(WcReportHelper.ConnectResult.SUCCESS, timeElapsed);
                    mFirstDiscoveryStartTime = 0;
                }
                break;
            case DISCONNECTED:
                // isFromUser becomes onDisconnected's isAuto, so a user-initiated disconnect
                // updates only the header, while any other disconnect also shows a toast and goes
                // back.
                onDisconnected(connection.isFromUser());

                if (mFirstDiscoveryStartTime > 0) {
                    WcReportHelper.onEventFirstConnection(WcReportHelper.ConnectResult.FAIL, 0);
                    mFirstDiscoveryStartTime = 0;
                }
                break;
            case FAILED:
                // A failed connection resets the header, opens the device manager and reports a
                // pending measurement as FAIL.
                ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTvHeaderDesc, mIvHeaderArrow);
                EventBus.getDefault().post(new FragmentJumpEvent(FragmentTag.DEVICE_MANAGER));

                if (mFirstDiscoveryStartTime > 0) {
                    WcReportHelper.onEventFirstConnection(WcReportHelper.ConnectResult.FAIL, 0);
                    mFirstDiscoveryStartTime = 0;
                }
                break;
            default:
                break;
        }
    }

    private void onConnected(BluetoothLeDevice device) {
        // Shows the connected device's name in the header.
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, mTvHeaderDesc, mIvHeaderArrow, device.getName());
    }

    private void onDisconnected(boolean isAuto) {
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTvHeaderDesc, mIvHeaderArrow);

        // Runs only when the disconnect did not come from the user or from the first display.
        if (!isAuto) {
            ArmsUtils.makeText(getContext(), R.string.wc_toast_disconnected);
            onBack(); // 断连就退出
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * Counterpart of stopSensor: it registers the receiver, adds the LE callback, then connects or
     * discovers.
     */
    private void startSensor() {
        registerSensorReceiver(true);
        ConnectionLeManager.getInstance().addLeDataReceivedCallback(mLeDataReceivedCallback);
        discoveryAndConnect();
    }

    private void stopSensor() {
        registerSensorReceiver(false);
        // Stops what startSensor began, and also dismisses the input editor, stops the presenter's
        // observers (checking that the presenter exists) and resets the event manager's state.
        if (mInputMethodView != null) mInputMethodView.dismiss();

        if (mPresenter != null) {
            mPresenter.stopObserveConnect();
            mPresenter.stopObserveDiscovery();
        }

        ConnectionLeManager.getInstance().removeLeDataReceivedCallback(mLeDataReceivedCallback);

        EventManager.getInstance().resetEventState();
    }

    @Override
    protected void onExpand() {
        super.onExpand();
        // Clears the flag before checking, so the check's own pending-start branch does not also
        // run and startSensor runs only once on this path.
        mIsNeedFetchData = false;
        if (checkPermissionAndService()) {
            startSensor();
        } else {
            // 标记下，后续可直接启动
            mIsNeedFetchData = true;
        }
    }

    @Override
    protected void onCollapsed() {
        super.onCollapsed();
        stopSensor();
    }

    private void discoveryAndConnect() {
        // If already connected, it only observes the connection; otherwise it observes, starts
        // discovery and timestamps it for the first-connection report.
        if (mPresenter.isConnected()) {
            mPresenter.observeConnect(true);
        } else {
            mPresenter.observeConnect(false);
            mPresenter.startDiscovery();
            mFirstDiscoveryStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs stopSensor again in case the panel never collapsed; the receiver guard keeps a
        // second call from unregistering twice.
        stopSensor();
        if (mPadModeDisposable != null) mPadModeDisposable.dispose();
    }

    private boolean checkPermissionAndService() {
        // The callback shows the location-service dialog when access is not granted and hides it
        // when it is. If access is allowed and a start was pending, the sensors start once and the
        // flag is cleared.
        boolean isAllow = PermissionHelper.checkBluetooth(this, null, null, granted -> showLocationServiceDialog(!granted));
        if (isAllow && mIsNeedFetchData) {
            startSensor();
            mIsNeedFetchData = false;
        }
        return isAllow;
    }

    protected void showLocationServiceDialog(boolean isShow) {
        // Choosing the dialog's button leaves the controller through onBack; show and dismiss are
        // skipped when the dialog is already in the requested state.
        if (mLocationServiceDialog == null) {
            mLocationServiceDialog = DialogUtil.getLocationServiceDialog(getActivity(),
                    (dialog, which) -> onBack());
        }
        if (isShow) {
            if (!mLocationServiceDialog.isShowing()) {
                mLocationServiceDialog.show();
            }
        } else if (mLocationServiceDialog.isShowing()) {
            mLocationServiceDialog.dismiss();
        }
    }

    protected void showLocationPermissionDialog() {
        if (mLocationPermissionDialog == null) {
            // Built once with onBack as its button action; it is shown only if it is not already
            // showing.
            mLocationPermissionDialog = DialogUtil.getLocationPermissionDialog(getActivity(),
                    (dialog, which) -> onBack());
        }
        if (!mLocationPermissionDialog.isShowing()) {
            mLocationPermissionDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // Request 100: success runs the check again; anything else marks that the user is
                // leaving and goes back. Request 101 re-checks whatever the result.
                if (resultCode == Activity.RESULT_OK) {
                    checkPermissionAndService();
                } else {
                    mIsBacking = true;
                    onBack(); // 用户拒绝开启蓝牙
                }
                break;
            case 101:
                checkPermissionAndService();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array comes from an interrupted request, so it is ignored.
        if (grantResults.length == 0) return;

        switch (requestCode) {
            case 102:
                // A single denied permission shows the permission dialog and stops; only when
                // every permission is granted does the check run again.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // 权限被拒绝
                        showLocationPermissionDialog();
                        return;
                    }
                }
                // 申请权限成功，检查定位服务
                checkPermissionAndService();
                break;
        }
    }

    /**
     * Tracks whether the receiver is registered, so repeated calls do nothing and an unregistered
     * receiver is never unregistered, which Android rejects with an exception.
     */
    private boolean mIsSensorReceiverRegister = false;
    private void registerSensorReceiver(boolean register) {
        if (mIsSensorReceiverRegister == register) return;
        mIsSensorReceiverRegister = register;
        if (register) {
            IntentFilter btIf = new IntentFilter();
            btIf.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            btIf.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            getContext().registerReceiver(mSensorReceiver, btIf);
        } else {
            getContext().unregisterReceiver(mSensorReceiver);
        }
    }

    /**
     * Both callbacks post their view changes to the UI thread through the activity.
     */
    private final SimpleLeDataReceivedCallback mLeDataReceivedCallback = new SimpleLeDataReceivedCallback() {
        @Override
        public void onInputMethodStatusChange(int imeOption, boolean isShow) {
            HLogger.tag().d("onInputMethodStatusChange: inputType = " + imeOption + ", visible = " + isShow);
            getActivity().runOnUiThread(() -> {
                if (isShow) {
                    mInputMethodView.show(imeOption);
                } else {
                    mInputMethodView.dismiss();
                }
            });
        }

        @Override
        public void onRemoteBtNameChanged(String name) {
            if (mPresenter != null && mPresenter.isConnected()) {
                // The new name is HTML-encoded before it goes into the HTML-formatted string, so
                // characters such as < in a remote name are shown as text and not read as markup;
                // the header is updated only while a connection exists.
                getActivity().runOnUiThread(() ->
                        mTvHeaderDesc.setText(Html.fromHtml(getString(R.string.commonres_device_connected_s, TextUtils.htmlEncode(name)))));
            }
        }
    };

    private final BroadcastReceiver mSensorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    // Only the final on and off states re-run the check; the turning-on and
                    // turning-off states in between are ignored.
                    if (state == BluetoothAdapter.STATE_OFF
                            || state == BluetoothAdapter.STATE_ON) {
                        checkPermissionAndService();
                    }
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    // GPS 要启用
                    checkPermissionAndService();
                    break;
            }
        }
    };

    private void onBack() {
        // Posts a back event tagged as the controller, which the host handles.
        EventBus.getDefault().post(new FragmentBackEvent(FragmentTag.CONTROLLER));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checks only when the user is not leaving and the panel is expanded, for example after
        // returning from the system settings.
        if (!mIsBacking && getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED.getState()) {
            checkPermissionAndService();
        }

        // Adds the LE callback while the fragment is visible; onStop removes it.
        ConnectionLeManager.getInstance().addLeDataReceivedCallback(mLeDataReceivedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionLeManager.getInstance().removeLeDataReceivedCallback(mLeDataReceivedCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TouchingEvent event) {
        // Delivered on the main thread; it keeps the touching flag that onClickHandMode reads.
        mIsTouching = event.isTouching();
    }
}
