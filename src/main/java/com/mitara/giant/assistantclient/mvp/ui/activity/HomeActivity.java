/*
 * Hosts the main screen, which has three parts. A title bar shows the TV connection, a list shows
 * the call and tool headers above the recommended apps, and a sliding panel holds the wireless
 * controller fragment. initData wires router services, three extra presenters and their inner view
 * classes, then fetchData starts loading tools and recommendations, and Bluetooth discovery whose
 * failure falls back to Wi-Fi. Taps on tool tiles send commands through CommandPresenter, and
 * CommandView callbacks animate the tile views captured at tap time. Data loading and update
 * checks wait until the user accepts the instructions dialog.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.push.BDPush;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.lifecycle.ActivityLifecycleable;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.PushSettingsRequest;
import com.mitara.giant.assistantclient.app.TTConfigImpl;
import com.mitara.giant.assistantclient.di.component.DaggerHomeComponent;
import com.mitara.giant.assistantclient.mvp.contract.BtContract;
import com.mitara.giant.assistantclient.mvp.contract.CommandContract;
import com.mitara.giant.assistantclient.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.model.BtModel;
import com.mitara.giant.assistantclient.mvp.model.CommandModel;
import com.mitara.giant.assistantclient.mvp.model.WifiDeviceManagerModel;
import com.mitara.giant.assistantclient.mvp.model.bean.item.HomePageItem;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.assistantclient.mvp.presenter.BtPresenter;
import com.mitara.giant.assistantclient.mvp.presenter.CommandPresenter;
import com.mitara.giant.assistantclient.mvp.presenter.HomePresenter;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.HorAppElementItemBinder;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.TitleElementItemBinder;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.ToolElementItemBinder;
import com.mitara.giant.assistantclient.utils.InitUtil;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectState;
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryEntity;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonres.activity.ScanQrActivity;
import com.mitara.giant.commonres.bean.eventbus.UpdateResultEvent;
import com.mitara.giant.commonres.dialog.CommonDialog;
import com.mitara.giant.commonres.dialog.UpdateMainDialog;
import com.mitara.giant.commonres.utils.ViewUtil;
import com.mitara.giant.commonres.view.loadview.LoadViewHelper;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.entity.response.particle.ToolEntity;
import com.mitara.giant.commonsdk.bean.event.NetEvent;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.TitleElementItem;
import com.mitara.giant.commonsdk.bean.item.element.ToolElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.item.template.CommonAppGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.ToolGroupTemplateItem;
import com.mitara.giant.commonsdk.core.CommonConfig;
import com.mitara.giant.commonsdk.tt.TTHelper;
import com.mitara.giant.commonsdk.utils.BackHandlerHelper;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonsdk.utils.PermissionHelper;
import com.mitara.giant.commonsdk.utils.RouterUtil;
import com.mitara.giant.commonservice.account.service.AccountService;
import com.mitara.giant.commonservice.toolbox.service.ToolboxService;
import com.mitara.giant.commonservice.videocall.AccountProvider;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcListener;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcService;
import com.mitara.giant.commonservice.wirelesscontroller.service.bean.SlideTouchEvent;
import com.mitara.giant.commonservice.wirelesscontroller.service.bean.WcEvent;
import com.mitara.giant.commonservice.wirelesscreen.service.WirelessScreenService;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaAgentHelper;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.update.OnUpdateStatusChangedListener;
import com.ss.android.update.UpdateService;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import smartisan.widget.TitleBar;

import timber.log.Timber;

/**
 * Registered under this router path, so other modules can open the screen by path.
 */
@Route(path = "/app/activity/HomeActivity")
public class HomeActivity extends BaseAutoSizeActivity<HomePresenter> implements HomeContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.slide_layout)
    SlidingUpPanelLayout mSlideLayout;

    /**
     * Filled by ARouter.getInstance().inject(this) in initData; any of these may be null, and
     * every use below checks for that first.
     */
    @Autowired(name = "/toolbox/service/ToolboxService")
    @Nullable ToolboxService mToolService;

    @Autowired(name = "/account/service/AccountService")
    @Nullable AccountService mAccountService;

    @Autowired(name = "/wirelessScreen/service/WirelessScreenService")
    @Nullable WirelessScreenService mWirelessScreenService;

    @Autowired(name = "/wirelessController/service/WirelessControllerService")
    @Nullable WcService mWcService;

    @Autowired(name = "/videoCall/service/AccountObserverService")
    @Nullable AccountProvider mAccountProvider;

    /**
     * Arguments to recordScreen from the record tile: START is sent when the tile is idle, STOP
     * while it is recording.
     */
    private static final int RECORD_COMMAND_STOP = 0;
    private static final int RECORD_COMMAND_START = 1;
    /**
     * Record tile states. IDLE goes to PREPARING in onRecordScreenPreparing, then to RECORDING
     * when the fade-in in prepareRecordingAnim ends, then to SAVING in showRecordScreenSaving, and
     * back to IDLE in onRecordComplete.
     */
    private static final int RECORD_SCREEN_TYPE_IDLE = 0;
    private static final int RECORD_SCREEN_TYPE_PREPARING = 1;
    private static final int RECORD_SCREEN_TYPE_RECORDING = 2;
    private static final int RECORD_SCREEN_TYPE_SAVING = 3;
    /**
     * A new set is built for each recording. showRecordScreenSaving and onRecordComplete
     * cancel it to stop the endless pulse at its end.
     */
    private AnimatorSet mRecordingAnimatorSet = new AnimatorSet();
    /**
     * Read by the record tile click handler; only IDLE and RECORDING lead to a command, and taps
     * in the other states match neither branch.
     */
    private int mRecordScreenType = RECORD_SCREEN_TYPE_IDLE;
    private BaseBinderAdapter mAdapter;
    private TextView mTbDesc;
    private DeviceListView mDeviceListView;
    private WifiDeviceManagerPresenter mWifiPresenter;
    private BtPresenter mBtPresenter;
    private CommandPresenter mCommandPresenter;
    private CommandView mCommandView;
    private ImageView mTbArrow;
    private ConstraintLayout mToolRecordScreenLayout;
    private LottieAnimationView mToolRecordScreenLottieView;
    private TextView mToolTvRecordScreenName;
    private TextView mToolTvRecordScreenStatus;
    private ConstraintLayout mToolScreenshotLayout;
    private TextView mToolTvScreenshotStatus;
    private ConstraintLayout mToolOptimizeLayout;
    private LottieAnimationView mToolOptimizeLottieView;
    private TextView mToolTvOptimizeName;
    private BaseBinderAdapter mToolsAdapter;
    private ObjectAnimator mPrepareAnimator;
    private CommonDialog mUserGuideDialog;
    private RxPermissions mRxPermissions;
    /**
     * Time of the last onRecordScreenStart; taps on the record tile within 2000 ms of it are
     * ignored.
     */
    private long mLastRecordScreenTime;
    @Inject
    RxErrorHandler mErrorHandler;
    private View mCommonHeaderView;
    private View mToolsHeaderView;

    /**
     * Last CMS home page result. Its element list backs mAdapter's rows and is replaced after
     * installs; it stays null until onHomePageCmsSuccessful runs.
     */
    @Nullable
    private HomePageItem mHomePageItem;
    private UpdateService mUpdateService;
    private UpdateMainDialog mUpdateDialog;
    /**
     * True while the activity is resumed; mUpdateStatusChangedListener shows update prompts only
     * then.
     */
    private boolean mIsFront;
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Set when an update arrives while the instructions dialog is open; that dialog's accept path
     * shows the update dialog after TT init succeeds.
     */
    boolean mWaitShowUpdate;

    /**
     * Receives the results of mUpdateService.checkUpdate. Only a positive status and a finished
     * download are acted on; the progress callbacks do nothing.
     */
    private final OnUpdateStatusChangedListener mUpdateStatusChangedListener = new OnUpdateStatusChangedListener() {
        @Override
        public void onUpdateStatusChanged(int status) {
            if (status > 0 && mIsFront) {
                // An update prompt must not cover the instructions dialog, so it is deferred
                // through mWaitShowUpdate.
                if (mUserGuideDialog != null && mUserGuideDialog.isShowing()) {
                    mWaitShowUpdate = true;
                    return;
                }
                showUpdateDialog();
            }
        }

        @Override
        public void onPrepare(boolean autoDownload) {
        }

        @Override
        public void updateProgress(int size, int total, boolean autoDownload) {
        }

        @Override
        public void saveDownloadInfo(int mPrevProgress, String mDownloadApkLink, boolean autoDownload) {

        }

        @Override
        public void downloadResult(boolean succ, boolean autoDownload) {
            // The download outcome is posted on the default EventBus so any subscriber can react
            // to it.
            EventBus.getDefault().post(new UpdateResultEvent(succ));
        }
    };
    private View mNetErrorView;
    private LoadViewHelper mLoadViewHelper = null;
    /**
     * Makes non-forced fetchData calls no-ops after the first load; it is reset in onDestroy.
     */
    private boolean mIsDataFetched = false;
    /**
     * True during the two 300 ms fade steps of prepareRecordingAnim; record tile taps that pass
     * the permission check are ignored meanwhile.
     */
    private boolean mIsAnimating = false;

    @Override
    public boolean useEventBus() {
        // Returns false because this screen registers itself on EventBus in onStart and
        // unregisters in onStop, so events arrive only while it is started.
        return false;
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_home;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component for this screen and injects this activity's @Inject fields,
        // such as mErrorHandler.
        DaggerHomeComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Push starts only when the device, install and client IDs are all known. Otherwise a
        // listener is registered that retries startPush once device registration reports in.
        if (!startPush()) {
            addDeviceUpdateListener();
        }
        // Must run before initWcView and startAccountServer, which read mWcService and
        // mAccountProvider as filled by this call.
        ARouter.getInstance().inject(this);
        mCommandView = new CommandView();
        mDeviceListView = new DeviceListView();
        // Each extra presenter gets one of the inner view classes, which forward lifecycle to this
        // activity. mCommandView and mDeviceListView are kept in fields so other callbacks can
        // call them directly.
        mWifiPresenter = new WifiDeviceManagerPresenter(new WifiDeviceManagerModel(ArmsUtils.obtainAppComponentFromContext(this).repositoryManager()), mDeviceListView);
        mBtPresenter = new BtPresenter<>(new BtModel(ArmsUtils.obtainAppComponentFromContext(this).repositoryManager()), new BtView());
        mCommandPresenter = new CommandPresenter(new CommandModel(), mCommandView);
        mCompositeDisposable = new CompositeDisposable();
        initTitleBar();
        initRecyclerView();
        initEmptyView();
        initWcView();
        startAccountServer();
        // Without stored consent nothing is fetched here; the instructions dialog's accept button
        // later forces fetchData.
        if (CommonConfig.getInstance().isUserAllow()) {
            fetchData(false);
            // Update checks are skipped until the current time passes the timestamp stored under
            // "can_checkout_update_time".
            if (System.currentTimeMillis() > DataHelper.getLongSF(
                    getApplicationContext(), "can_checkout_update_time")) {
                // Set here because onResume has not run yet, and the update listener only shows
                // prompts when mIsFront is true.
                mIsFront = true;
                initUpdate();
            }
        } else {
            showUserInstructionsDialog();
        }
    }

    /**
     * Loads the wireless controller fragment by router path into wc_container and ties the sliding
     * panel to mWcService.
     */
    private void initWcView() {
        Fragment fragment = (Fragment)
                ARouter.getInstance().build("/wirelessController/fragment/HomeFragment")
                .withString("wc_home_fragment_type", "wc_controller_fragment")
                .navigation();
        // The fragment is attached only when it implements WcListener, since it is also registered
        // as mWcService's listener.
        if (fragment instanceof WcListener) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wc_container, fragment).commit();
            if (mWcService != null) {
                mWcService.setWcListener((WcListener) fragment);
            }
        }
        mSlideLayout.setDragViewClickable(false);
        // Panel slide offsets and state changes are forwarded to mWcService as they happen.
        mSlideLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (mWcService != null) {
                    mWcService.onPanelSlide(slideOffset);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (mWcService != null) {
                    // The panel states are passed as their getState() values rather than as the
                    // enum constants.
                    mWcService.onPanelStateChanged(previousState.getState(), newState.getState());
                }
            }
        });
    }

    private void initEmptyView() {
        // onEvent(NetEvent) uses this helper to show mNetErrorView in the list's place and to
        // restore the list. The error view is inflated once here and reused on every network drop.
        mLoadViewHelper = new LoadViewHelper(mRecyclerView);
        mNetErrorView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.commonres_layout_net_error, null);
        mNetErrorView.<ImageView>findViewById(R.id.iv_refresh).setOnClickListener(v -> {
            // The refresh button forces a full fetch even when data was already loaded.
            fetchData(true);
        });
    }

    /**
     * Starts all home data loads: the tool list, Bluetooth discovery (whose failure BtView turns
     * into Wi-Fi discovery), Wi-Fi connection observing, and the recommended app list once TT init
     * succeeds. Non-forced calls after the first do nothing; for example, a later NetEvent
     * reconnect only restores the view.
     */
    final void fetchData(boolean force) {
        if (!force && mIsDataFetched) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.getTools();
        }
        mBtPresenter.startDiscovery();
        if (mWifiPresenter != null) {
            mWifiPresenter.observeConnect(true);
        }
        // Recommended apps need TT to be initialised, so the request waits on observeTTInit. On
        // error only a log line is written.
        TTHelper.observeTTInit(new TTHelper.TTInitCallback() {
            @Override
            public void onSuccess(String msg) {
                if (mPresenter != null) {
                    mPresenter.getRecommendAppList(null);
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("tt init error: %s", error);
            }
        });
        mIsDataFetched = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky NetEvent and WcEvent posted while the screen was stopped are delivered during
        // this register call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initTitleBar() {
        mTitleBar.setTitleBarHeight(ArmsUtils.getDimens(this, R.dimen.commonres_dp_54));
        View centerView = LayoutInflater.from(this).inflate(R.layout.layout_titlebar_center, null);
        mTitleBar.setCenterView(centerView);
        // These views are looked up through the activity only after setCenterView, because the
        // center view was inflated with no parent and joins the hierarchy there.
        mTbDesc = findViewById(R.id.tb_desc);
        mTbArrow = findViewById(R.id.tb_arrow);
        // Tapping the connection status opens the Wi-Fi device manager.
        centerView.setOnClickListener(v -> {
            ArmsUtils.startActivity(this, WifiDeviceManagerActivity.class);
        });
        ImageView leftImageView = mTitleBar.addLeftImageView(R.drawable.ic_title_account);
        leftImageView.setOnClickListener(v -> {
            RouterUtil.navigation(HomeActivity.this, "/account/activity/HomeActivity");
        });
        ImageView rightImageView = mTitleBar.addRightImageView(R.drawable.ic_title_scan_code);
        rightImageView.setOnClickListener(v -> {
            ArmsUtils.startActivity(this, ScanQrActivity.class);
        });
    }

    /**
     * Asks for an IP address. On confirm, it connects through the Wi-Fi presenter to a device
     * entity built from just the typed text. It always returns false.
     */
    private boolean showIpInputDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText editText = new EditText(this);
        builder.setTitle(ArmsUtils.getString(this, R.string.input_ip)).setView(editText)
                .setNegativeButton(ArmsUtils.getString(this, R.string.commonres_cancel), null);
        builder.setPositiveButton(ArmsUtils.getString(this, R.string.commonres_confirm), (dialog, which) -> {
            String ipString = editText.getText().toString();
            WifiDeviceEntity deviceEntity = new WifiDeviceEntity();
            deviceEntity.setIp(ipString);
            WifiDeviceItem deviceItem = new WifiDeviceItem(deviceEntity);
            mWifiPresenter.connect(deviceItem.getDevice(), true);
        });
        builder.create().show();
        return false;
    }

    /**
     * Sets up the main list, with title rows and horizontal app rows taken from mHomePageItem, the
     * common-app header above, and a footer below.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseBinderAdapter()
                .addItemBinder(TitleElementItem.class, new TitleElementItemBinder())
                .addItemBinder(HorAppElementItem.class, new HorAppElementItemBinder())
        ;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.tv_install);
        // Handles the install button on a recommended app row. The position indexes
        // mHomePageItem's element list and is passed on so the row can be refreshed later.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_install) {
                // A TV connection is required; without one, a dialog offers to open the device
                // manager.
                if (mWifiPresenter.isConnected()) {
                    AppEntity appEntity = (AppEntity) ((BaseElementItem) mHomePageItem.getElementItems().get(position)).getValue();
                    String pkg = appEntity.getPkg();
                    // Installed apps are opened on the TV; other apps are installed by package
                    // name and version code.
                    if (appEntity.isInstalled()) {
                        mCommandPresenter.openRecommendTvApp(pkg);
                    } else {
                        int version_code = appEntity.getVersion_code();
                        mCommandPresenter.installAppByPackageName(appEntity, version_code, position);
                    }
                } else {
                    showDisconnectTipDialog();
                }
            }
        });
        // The common header is inserted at index 0. The tools header is only inflated here and is
        // added later by onLoadToolsSuccessful, so the call group stays first.
        initCommonHeaderView();
        initToolsHeaderView();
        View footerView = getLayoutInflater().inflate(R.layout.layout_home_footer, mRecyclerView, false);
        mAdapter.addFooterView(footerView);
    }

    /**
     * Builds the header with video call and cast controller shortcuts; its visibility follows
     * isCallVisible in onHomePageCmsSuccessful.
     */
    private void initCommonHeaderView() {
        mCommonHeaderView = getLayoutInflater().inflate(R.layout.template_common_app_group, mRecyclerView, false);
        View call = mCommonHeaderView.findViewById(R.id.video_call_tool);
        ((ImageView) call.findViewById(R.id.iv_icon)).setImageResource(R.drawable.app_video_call);
        ((TextView) call.findViewById(R.id.tv_name)).setText(R.string.commonres_video_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/videoCall/activity/ContactListActivity").navigation(HomeActivity.this);
            }
        });
        View castController = mCommonHeaderView.findViewById(R.id.cast_controller_tool);
        ((ImageView) castController.findViewById(R.id.iv_icon)).setImageResource(R.drawable.app_remote_cast);
        ((TextView) castController.findViewById(R.id.tv_name)).setText(R.string.commonres_remote_mirror);
        castController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast controller requires login; otherwise a dialog offers the login page.
                if (!checkLogin()) {
                    showUnLoginDialog();
                    return;
                }
                ARouter.getInstance().build("/screencastController/activity/CastControllerActivity").navigation(HomeActivity.this);
            }
        });
        mAdapter.addHeaderView(mCommonHeaderView, 0);
    }

    /**
     * Builds the tools header as a three-column grid but does not add it; onLoadToolsSuccessful
     * adds or removes it depending on the tool list.
     */
    private void initToolsHeaderView() {
        mToolsHeaderView = getLayoutInflater().inflate(R.layout.template_tool_group, mRecyclerView, false);
        RecyclerView toolsRv = mToolsHeaderView.findViewById(R.id.tools_rv);
        toolsRv.setLayoutManager(new GridLayoutManager(mToolsHeaderView.getContext(), 3));
        mToolsAdapter = new BaseBinderAdapter()
                .addItemBinder(ToolElementItem.class, new ToolElementItemBinder());
        mToolsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Dispatches an item click by tool type; every tool type first needs a TV connection.
            Object item = adapter.getItem(position);
            if (item instanceof ToolElementItem) {
                ToolElementItem toolsItem = (ToolElementItem) item;
                ToolEntity.ToolType toolType = toolsItem.getValue().getType();
                Timber.d("Tools----setOnItemClickListener---position=" + position + ",getName=" + toolsItem.getValue().getName());
                if (!checkWifiConnect()) return;
                switch (toolType) {
                    case RECORD_SCREEN:
                        // Tile views are taken from the clicked position and kept in fields
                        // because CommandView callbacks update them later.
                        mToolRecordScreenLayout = (ConstraintLayout) mToolsAdapter.getViewByPosition(position, R.id.item_content);
                        mToolRecordScreenLottieView = (LottieAnimationView) mToolsAdapter.getViewByPosition(position, R.id.iv_icon);
                        mToolTvRecordScreenName = (TextView) mToolsAdapter.getViewByPosition(position, R.id.tv_name);
                        mToolTvRecordScreenStatus = (TextView) mToolsAdapter.getViewByPosition(position, R.id.tv_status);
                        // Debounce. If recording started at t=10000 ms, a tap at 11500 ms is
                        // dropped (1500 is not over 2000), while a tap at 12100 ms goes through.
                        if (System.currentTimeMillis() - mLastRecordScreenTime > 2000) {
                            // Storage permission is checked before any recording command is sent.
                            PermissionHelper.checkExternalStorage(this, getRxPermissions(), mErrorHandler, () -> {
                                if (mIsAnimating) {
                                    return;
                                }
                                // The tile stays disabled until onRecordScreenPreparing, the end
                                // of the record fade-in, showRecordScreenSaving or
                                // onRecordComplete enables it again.
                                mToolRecordScreenLayout.setEnabled(false);
                                if (mRecordScreenType == RECORD_SCREEN_TYPE_IDLE) {
                                    mCommandPresenter.recordScreen(RECORD_COMMAND_START);
                                    if (mCommandView != null) {
                                        mCommandView.onRecordScreenPreparing();
                                    }
                                } else if (mRecordScreenType == RECORD_SCREEN_TYPE_RECORDING) {
                                    mCommandPresenter.recordScreen(RECORD_COMMAND_STOP);
                                    if (mCommandView != null) {
                                        mCommandView.showRecordScreenSaving();
                                    }
                                }
                            });
                        }
                        break;
                    case SCREENSHOT:
                        mToolScreenshotLayout = (ConstraintLayout) mToolsAdapter.getViewByPosition(position, R.id.item_content);
                        mToolTvScreenshotStatus = (TextView) mToolsAdapter.getViewByPosition(position, R.id.tv_status);
                        PermissionHelper.checkExternalStorage(this, getRxPermissions(), mErrorHandler, () -> {
                            // The tile stays disabled until a screenshot callback enables it,
                            // either through onScreenshotComplete(true) or when the screenshot
                            // dialog is dismissed.
                            mToolScreenshotLayout.setEnabled(false);
                            mCommandPresenter.screenshot();
                        });
                        break;
                    case OPTIMIZE:
                        mToolOptimizeLayout = (ConstraintLayout) mToolsAdapter.getViewByPosition(position, R.id.item_content);
                        mToolOptimizeLottieView = (LottieAnimationView) mToolsAdapter.getViewByPosition(position, R.id.iv_icon);
                        mToolTvOptimizeName = (TextView) mToolsAdapter.getViewByPosition(position, R.id.tv_name);
                        // The animation starts right away, before any result arrives;
                        // onOptimizeStart, onOptimizeSuccess and onOptimizeFailed continue it or
                        // reset it.
                        if (mToolService != null) {
                            mToolService.startOptimizeAnimation(
                                    mToolOptimizeLayout, mToolOptimizeLottieView, mToolTvOptimizeName, R.drawable.shape_item_tool_activate);
                        }
                        mCommandPresenter.optimize();
                        break;
                    case MIRROR_CONTROLLER:
                        // The local controller is refused with a tip toast while wireless screen
                        // mirroring is running.
                        if(mWirelessScreenService != null && mWirelessScreenService.isMirroring()) {
                            ArmsUtils.makeText(this, R.string.remote_control_mirror_tip);
                            return;
                        }

                        // A connection message is sent before the local controller screen opens.
                        mCommandPresenter.sendConnectionMessage();
                        ARouter.getInstance().build("/screencastController/activity/LocalControllerActivity").navigation(this);
                        break;
                    case APP_MANAGER:
                        ARouter.getInstance().build("/app/activity/TvAppManagerActivity").navigation(this);
                        break;
                    case WIRELESS_IMAGE:
                        // The wireless image, wireless video and local app screens open only after
                        // storage permission is granted.
                        PermissionHelper.checkExternalStorage(this, getRxPermissions(), mErrorHandler,
                                () -> ARouter.getInstance().build("/wirelessScreen/activity/WirelessScreenImageActivity").navigation(this));
                        break;
                    case WIRELESS_VIDEO:
                        PermissionHelper.checkExternalStorage(this, getRxPermissions(), mErrorHandler,
                                () -> ARouter.getInstance().build("/wirelessScreen/activity/WirelessScreenVideoActivity").navigation(this));
                        break;
                    case LOCAL_APP:
                        PermissionHelper.checkExternalStorage(this, getRxPermissions(), mErrorHandler,
                                () ->  ARouter.getInstance().build("/app/activity/LocalAppActivity").navigation(this));
                        break;
                    case WIRELESS_SCREEN:
                        ARouter.getInstance().build("/wirelessScreen/activity/WirelessScreenHomeActivity").navigation(this);
                        break;
                    case KIDS_MODE:
                        ARouter.getInstance().build("/kidsMode/activity/TeenagerActivity").navigation();
                        break;
                    default:
                        break;
                }

            }
        });
        toolsRv.setAdapter(mToolsAdapter);
    }

    /**
     * Returns false when the account service is missing, so the cast controller then asks the user
     * to log in.
     */
    private boolean checkLogin() {
        if (mAccountService == null) {
            return false;
        }
        return mAccountService.isLogin();
    }

    /**
     * Returns true only when connected. Otherwise it shows the disconnect dialog and returns
     * false, and callers simply return.
     */
    private boolean checkWifiConnect() {
        if (!mWifiPresenter.isConnected()) {
            showDisconnectTipDialog();
            return false;
        }
        return true;
    }

    /**
     * Creates the update dialog and starts a check whose results go to
     * mUpdateStatusChangedListener. It is called from initData only when consent exists and the
     * stored time has passed.
     */
    private void initUpdate() {
        mUpdateService = ServiceManager.getService(UpdateService.class);
        mUpdateDialog = new UpdateMainDialog(HomeActivity.this);
        mUpdateService.checkUpdate(-2, mUpdateStatusChangedListener);
    }

    final void showUpdateDialog() {
        // When an update is already in progress nothing happens; otherwise the custom dialog is
        // installed and shown.
        if (!mUpdateService.isUpdating()) {
            mUpdateService.setCustomUpdateDialog(mUpdateDialog, null);
            mUpdateService.showUpdateDialog(-2, HomeActivity.this, false, "", "");
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadToolsSuccessful(ToolGroupTemplateItem toolsItem) {
        if (toolsItem != null && toolsItem.isAvailable()) {
            if(mAdapter.hasHeaderLayout()) {
                ViewGroup headerLayout = mAdapter.getHeaderLayout();
                for(int i = 0;i<Objects.requireNonNull(headerLayout).getChildCount();i++) {
                    if(mToolsHeaderView == headerLayout.getChildAt(i)) {
                        Timber.d("Tools----onLoadToolsSuccessful--1-toolsItem.mElementItems=");
                        mToolsAdapter.setList(toolsItem.mElementItems);
                        return;
                    }
                }
            }
            mAdapter.addHeaderView(mToolsHeaderView);
            LinearLayout headerLayout = mAdapter.getHeaderLayout();
            if (headerLayout != null) {
                // Lets the header's child views draw outside their own bounds.
                headerLayout.setClipChildren(false);
            }
            int margin = getResources().getDimensionPixelSize(R.dimen.commonres_dp_12);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolsHeaderView.getLayoutParams();
            layoutParams.setMargins(margin,margin,margin,margin);
            Timber.d("Tools----onLoadToolsSuccessful--2-toolsItem.mElementItems=");
            mToolsAdapter.setList(toolsItem.mElementItems);
        } else {
            mAdapter.removeHeaderView(mToolsHeaderView);
        }
    }

    @Override
    public void onTvCommonAppSuccessful(CommonAppGroupTemplateItem commonAppItem) {

    }

    @Override
    public void onTvCommonAppFailed() {

    }

    @Override
    public void onHomePageCmsSuccessful(HomePageItem homePageItem) {
        mHomePageItem = homePageItem;
        mAdapter.setList(mHomePageItem.getElementItems());
        mCommonHeaderView.setVisibility(mHomePageItem.isCallVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHomePageCmsFailed() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    private void showUnLoginDialog() {
        // A non-cancelable dialog whose confirm button opens login through the account service
        // when that service is present.
        new CommonDialog.Builder(HomeActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.commonres_dialog_title_bind_tv_text)
                .setMessage(R.string.commonres_bind_dialog_desc)
                .setNegativeButton(R.string.commonres_cancel, null)
                .setPositiveButton(R.string.commonres_bind_dialog_login, (dialog, which) -> {
                    dialog.dismiss();
                    if (mAccountService != null) {
                        mAccountService.jumpLogin(HomeActivity.this);
                    }
                }).setCancelable(false).create().show();
    }

    private void showDisconnectTipDialog() {
        // A non-cancelable dialog whose confirm button opens the Wi-Fi device manager.
        new CommonDialog.Builder(HomeActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.commonres_dialog_title_connect_tv_text)
                .setMessage(R.string.commonres_disconnect_dialog_desc)
                .setNegativeButton(R.string.commonres_cancel, null)
                .setPositiveButton(R.string.commonres_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    ArmsUtils.startActivity(this, WifiDeviceManagerActivity.class);
                }).setCancelable(false).create().show();
    }

    /**
     * Created lazily, shared by all tool permission checks, and cleared in onDestroy.
     */
    public RxPermissions getRxPermissions() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shown when no consent is stored. Declining closes the activity. Accepting saves consent and,
     * when TT is not yet initialised, starts it; on success it forces fetchData and shows any
     * update deferred through mWaitShowUpdate.
     */
    private void showUserInstructionsDialog() {
        mUserGuideDialog = InitUtil.createUserInstructionsDialog(this,
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    InitUtil.saveUserAllow(true);
                    if (!TTHelper.isTeaInitSuccess()) {
                        TTHelper.initAsync(
                                TTConfigImpl.getInstance(),
                                new TTHelper.TTInitCallback() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        fetchData(true);
                                        if (mWaitShowUpdate) {
                                            showUpdateDialog();
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Timber.e(error);
                                    }
                                });
                    }
                }
        );
        mUserGuideDialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isConnected()) {
            if (mLoadViewHelper != null) {
                mLoadViewHelper.restore();
                if (CommonConfig.getInstance().isUserAllow()) {
                    fetchData(false);
                }
            }
        } else {
            if (mLoadViewHelper != null) {
                mLoadViewHelper.showLoading(mNetErrorView);
            }
        }
    }

    /**
     * Starts the push service only when the device, install and client IDs are all non-empty, then
     * submits PushSettingsRequest to run through ThreadPlus. It returns whether push was started.
     */
    private boolean startPush() {
        String deviceId = DeviceUtil.getDeviceId();
        String installId = TeaAgent.getInstallId();
        String clientUdid = AppLog.getClientId();
        Timber.d(" ----deviceId=" + deviceId + ",installId=" + installId + ",clientUdid=" + clientUdid);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(installId) || TextUtils.isEmpty(clientUdid)) {
            return false;
        }
        BDPush.getPushService().start(deviceId, installId, clientUdid);
        ThreadPlus.submitRunnable(new PushSettingsRequest());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground blocks update prompts and stops both Wi-Fi discovery and its
        // observation.
        mIsFront = false;
        if (mWifiPresenter != null) {
            mWifiPresenter.stopObserveDiscovery();
            mWifiPresenter.stopDiscovery();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy. mUpdateService is null when initUpdate
        // never ran, so the null check is needed.
        if (mUpdateService != null) {
            mUpdateService.removeUpdateStatusListener(mUpdateStatusChangedListener);
        }

        super.onDestroy();
        mRxPermissions = null;
        mCompositeDisposable.dispose();
        if (mWifiPresenter != null) {
            mWifiPresenter.onDestroy();
        }
        if (mCommandPresenter != null) {
            mCommandPresenter.onDestroy();
        }
        // Stops the account observer that startAccountServer started in initData.
        stopAccountServer();
        mIsDataFetched = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WcEvent msg) {
        EventBus.getDefault().removeStickyEvent(msg);
        if (msg.isToggle()) {
            mSlideLayout.toggleState();
        } else if (msg.isExpand()) {
            if (mSlideLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                mSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        } else {
            if (mSlideLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SlideTouchEvent event) {
        mSlideLayout.setTouchEnabled(event.isEnableTouch());
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when BackHandlerHelper reports that the press was not
        // handled.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    private void startAccountServer() {
        if (mAccountProvider != null) {
            mAccountProvider.startAccountObserverService();
        }
    }

    private void stopAccountServer() {
        if (mAccountProvider != null) {
            mAccountProvider.stopAccountObserverService();
        }
    }

    /**
     * Registers for device registration updates so push can start once the IDs become available.
     * startPush runs when the remote config is updated or the device ID loads locally.
     */
    private void addDeviceUpdateListener() {
        TeaAgentHelper.addOnDeviceConfigUpdateListener(new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
            @Override
            public void onDeviceRegistrationInfoChanged(String deviceId, String iid) {
                Timber.d(" --onDeviceRegistrationInfoChanged--deviceId=" + deviceId + ",installId=" + iid);
            }

            @Override
            public void onRemoteConfigUpdate(boolean success, boolean isUpdated) {
                Timber.d(" --onRemoteConfigUpdate--success=" + success + ",noPreviousDid=" + isUpdated);
                if (isUpdated) {
                    startPush();
                }
            }

            @Override
            public void onDidLoadLocally(boolean success) {
                Timber.d(" --onDidLoadLocally--success=%s", success);
                if (success) {
                    startPush();
                }
            }
        });
    }

    /**
     * View for BtPresenter. When Bluetooth discovery stops or fails, or a Bluetooth connection
     * fails, it starts Wi-Fi discovery and connect instead. Its lifecycle calls are delegated to
     * the activity.
     */
    private class BtView implements LifecycleOwner, ActivityLifecycleable, BtContract.View {

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return HomeActivity.this.getLifecycle();
        }

        @Override
        @NonNull
        public Subject<ActivityEvent> provideLifecycleSubject() {
            return HomeActivity.this.provideLifecycleSubject();
        }

        @Override
        public void showMessage(@NonNull @NotNull String message) {

        }

        @Override
        public void onDiscoveryResult(BtDiscoveryEntity entity) {

        }

        @Override
        public void onDiscoveryStart() {

        }

        @Override
        public void onDiscoveryStop(BtDiscoveryEntity entity) {
            mWifiPresenter.discoveryAndConnect(true);
        }

        @Override
        public void onDiscoveryFailed() {
            mWifiPresenter.discoveryAndConnect(true);
        }

        @Override
        public void onConnectChanged(@NotNull BtConnectEntity entity) {
            if (entity.getState() == BtConnectState.FAILED) {
                mWifiPresenter.discoveryAndConnect(true);
            }
        }
    }

    /**
     * View for the Wi-Fi presenter. It drives the title bar's status text and arrow, and resets
     * the tool tiles on disconnect.
     */
    private class DeviceListView implements LifecycleOwner, ActivityLifecycleable, WifiDeviceManagerContract.View {
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return HomeActivity.this.getLifecycle();
        }

        @Override
        public void showMessage(@NonNull String message) {
            ArmsUtils.makeText(HomeActivity.this, message);
        }

        @Override
        public void onDiscoveryResult(List<WifiDeviceItem> items) {

        }

        @Override
        public void onDiscoveryStart() {
            ViewUtil.updateConnectView(ViewUtil.ConnectViewState.SEARCHING, mTbDesc, mTbArrow);
        }

        @Override
        public void onDiscoveryStop(boolean notifyError) {
            if (TextUtils.equals(mTbDesc.getText(), ArmsUtils.getString(HomeActivity.this, R.string.commonres_device_searching))) {
                WifiDeviceItem item = mWifiPresenter.getConnectResult();
                if (item != null && item.getConnectState() == DeviceConnectState.CONNECTED) {
                    ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, mTbDesc, mTbArrow, item.getName());
                } else {
                    ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTbDesc, mTbArrow);
                }
                List<WifiDeviceItem> items = mWifiPresenter.getDeviceItems();
                if (notifyError && CollectionUtil.isEmpty(items) && mSlideLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    ArmsUtils.makeText(HomeActivity.this, R.string.commonres_discovery_empty);
                }
            }
        }

        @Override
        public void onConnectChanged(@Nullable WifiDeviceItem item) {
            if (item == null) {
                ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTbDesc, mTbArrow);
            } else {
                switch (item.getConnectState()) {
                    case CONNECTING:
                        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECTING, mTbDesc, mTbArrow);
                        break;
                    case CONNECTED:
                        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, mTbDesc, mTbArrow, item.getName());
                        // The common TV app list is requested again on every connect.
                        if (mPresenter != null) {
                            mPresenter.getTvCommonAppList();
                        }
                        break;
                    case DISCONNECTED:
                        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTbDesc, mTbArrow);
                        // A disconnect resets all three tool tiles. 6000 is not the 6001 code that
                        // adds a permission message, so the optimize tile is only reset.
                        if (mCommandView != null) {
                            mCommandView.onRecordComplete();
                            mCommandView.onScreenshotComplete(true);
                            mCommandView.onOptimizeFailed(6000);
                        }
                        break;
                    case FAILED:
                        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, mTbDesc, mTbArrow);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        @NonNull
        public Subject<ActivityEvent> provideLifecycleSubject() {
            return HomeActivity.this.provideLifecycleSubject();
        }
    }

    /**
     * View for CommandPresenter. It turns command results into tile animations and messages on the
     * views captured by the tool click handler.
     */
    private class CommandView implements LifecycleOwner, ActivityLifecycleable, CommandContract.View {
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return HomeActivity.this.getLifecycle();
        }

        @Override
        public void onScreenshotStart() {
            if (mToolScreenshotLayout != null) {
                mToolScreenshotLayout.setBackgroundResource(R.drawable.shape_item_tool_activate);
                mToolTvScreenshotStatus.setVisibility(View.VISIBLE);
                mToolTvScreenshotStatus.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_995C89F2));
                mToolTvScreenshotStatus.setText(getString(R.string.screenshot_activate));
            }
        }

        @Override
        public void onScreenshotSuccess(String[] paths) {
            Activity activity = AppManager.getAppManager().getTopActivity();
            if (mToolService != null && activity != null) {
                // The screenshot tile stays disabled while the dialog is open and is enabled again
                // when the dialog is dismissed.
                mToolService.showScreenshotDialog(activity, paths, (DialogInterface.OnDismissListener) dialog -> {
                    mToolScreenshotLayout.setEnabled(true);
                });
                // Passing false keeps the tile disabled here, because the dismiss listener enables
                // it.
                onScreenshotComplete(false);
            } else {
                onScreenshotComplete(true);
            }
        }

        @Override
        public void onScreenshotFailed(int errorCode) {
            // Codes 1001 and 1002 add the low TV memory message; for any code the tile is then
            // reset.
            if (errorCode == 1001 || errorCode == 1002) {
                showMessage(HomeActivity.this.getString(R.string.tv_memory_low));
            }
            onScreenshotComplete(true);
        }

        /**
         * Restores the screenshot tile's idle look; the flag decides whether the tile is enabled
         * again now or left for the dialog dismiss to enable.
         */
        private void onScreenshotComplete(boolean success) {
            if (mToolScreenshotLayout != null) {
                mToolScreenshotLayout.setBackgroundResource(R.drawable.selector_item_tool_background);
                Timber.d("Tools----onScreenshotComplete---mToolTvScreenshotStatus=%s", mToolTvScreenshotStatus.getText());
                mToolTvScreenshotStatus.setVisibility(View.GONE);
                if (success)
                    mToolScreenshotLayout.setEnabled(true);
            }
        }

        @Override
        public void onOptimizeStart() {
            if (mToolService != null && mToolOptimizeLayout != null) {
                mToolService.playOptimizeScrewAnimation(
                        mToolOptimizeLayout, mToolOptimizeLottieView, mToolTvOptimizeName);
            }
        }

        @Override
        public void onOptimizeSuccess() {
            if (mToolService != null && mToolOptimizeLayout != null) {
                Timber.d("Tools----onOptimizeSuccess---mToolTvOptimizeName=%s", mToolTvOptimizeName.getText());
                mToolService.playOptimizeFinishAnimation(
                        mToolOptimizeLayout, mToolOptimizeLottieView,
                        mToolTvOptimizeName, R.drawable.selector_item_tool_background, R.drawable.app_optimize);
            }
        }

        @Override
        public void onOptimizeFailed(int errorCode) {
            // Code 6001 adds a no-permission message. For any code, the optimize tile is reset to
            // its idle icon, color and text.
            if (errorCode == 6001) {
                showMessage(HomeActivity.this.getString(R.string.optimize_no_permission));
            }
            if (mToolOptimizeLayout != null) {
                mToolOptimizeLottieView.cancelAnimation();
                mToolOptimizeLottieView.setImageResource(R.drawable.app_optimize);
                mToolOptimizeLayout.setEnabled(true);
                mToolTvOptimizeName.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_5C89F2));
                mToolOptimizeLayout.setBackgroundResource(R.drawable.selector_item_tool_background);
                Timber.d("Tools----onOptimizeFailed---mToolTvOptimizeName=%s", mToolTvOptimizeName.getText());
                mToolTvOptimizeName.setText(getString(R.string.commonres_optimize));
            }
        }

        @Override
        public void onRecordScreenWaitPermission() {
            mToolRecordScreenLayout.setBackgroundResource(R.drawable.shape_item_tool_activate);
            mToolTvRecordScreenName.setText(getString(R.string.record_screen_ready));
            mToolTvRecordScreenStatus.setVisibility(View.VISIBLE);
            mToolTvRecordScreenStatus.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_995C89F2));
            mToolTvRecordScreenStatus.setText(getString(R.string.record_screen_agree));
        }

        @Override
        public void onRecordScreenPermissionFailed() {
            showMessage(getString(R.string.record_screen_no_permission));
            onRecordComplete();
        }

        @Override
        public void onRecordScreenWorking() {
            showMessage(getString(R.string.record_screen_working));
            onRecordComplete();
        }

        @Override
        public void onRecordScreenForceStop() {
            showMessage(getString(R.string.record_screen_force_stop));
            onRecordComplete();
        }

        @Override
        public void onRecordScreenConflict() {
            showMessage(getString(R.string.record_screen_conflict));
            onRecordComplete();
        }

        @Override
        public void onRecordScreenPreparing() {
            mRecordScreenType = RECORD_SCREEN_TYPE_PREPARING;
            mToolRecordScreenLayout.setEnabled(true);
            mToolRecordScreenLayout.setBackgroundResource(R.drawable.shape_item_tool_record_screen_activate);
            mToolRecordScreenLottieView.setImageResource(R.drawable.app_record_screen_activate);
            mToolTvRecordScreenName.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_E65449));
            mToolTvRecordScreenName.setText(getString(R.string.record_screen_prepare));
            mPrepareAnimator = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "alpha", 1f, 0.3f, 1f);
            mPrepareAnimator.setDuration(1000);
            mPrepareAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mPrepareAnimator.start();
        }

        @Override
        public void onRecordScreenStart() {
            // This start time feeds the 2000 ms tap debounce.
            mLastRecordScreenTime = System.currentTimeMillis();
            prepareRecordingAnim();
        }

        /**
         * Runs three steps in order. First a 300 ms fade of the icon and name with the icon
         * shrinking to 0.6, after which the icon is swapped to the recording image. Then a 300 ms
         * fade back in that sets RECORDING and enables the tile, and finally an endless 1 s pulse.
         * It needs mPrepareAnimator to have been created by onRecordScreenPreparing.
         */
        private void prepareRecordingAnim() {
            mPrepareAnimator.cancel();
            AnimatorSet prepareAnimatorSet = new AnimatorSet();
            ObjectAnimator prepareAlpha = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "alpha", 1f, 0f);
            ObjectAnimator prepSX = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "scaleX", 1f, 0.6f);
            ObjectAnimator prepSY = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "scaleY", 1f, 0.6f);
            ObjectAnimator prepareTextAlpha = ObjectAnimator.ofFloat(mToolTvRecordScreenName, "alpha", 1f, 0f);
            prepareAnimatorSet.setDuration(300);
            prepareAnimatorSet.playTogether(prepareAlpha, prepareTextAlpha, prepSX, prepSY);
            prepareAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mToolRecordScreenLottieView.setImageResource(R.drawable.app_record_screen_recording);
                    mToolTvRecordScreenName.setText(getString(R.string.record_screen_recording));
                    mToolTvRecordScreenStatus.setVisibility(View.VISIBLE);
                    mToolTvRecordScreenStatus.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_99E65449));
                    // The status text is made visible but starts fully transparent.
                    mToolTvRecordScreenStatus.setAlpha(0.0f);
                    mToolTvRecordScreenStatus.setText(getString(R.string.record_screen_finish));
                    mIsAnimating = false;
                }
            });

            AnimatorSet recordAnimatorSet = new AnimatorSet();
            ObjectAnimator recordAlpha = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "alpha", 0f, 1f);
            ObjectAnimator recordTextAlpha = ObjectAnimator.ofFloat(mToolTvRecordScreenName, "alpha", 0f, 1f);
            ObjectAnimator RecSX = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "scaleX", 0.6f, 1f);
            ObjectAnimator RecSY = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "scaleY", 0.6f, 1f);
            recordAnimatorSet.setDuration(300);
            recordAnimatorSet.playTogether(recordAlpha, recordTextAlpha, RecSX, RecSY);
            recordAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsAnimating = false;
                    mRecordScreenType = RECORD_SCREEN_TYPE_RECORDING;
                    mToolRecordScreenLayout.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIsAnimating = true;
                }
            });

            ObjectAnimator recordingAnimator = ObjectAnimator.ofFloat(mToolRecordScreenLottieView, "alpha", 1f, 0.3f, 1f);
            recordingAnimator.setDuration(1000);
            recordingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // The previous set is cancelled before it is replaced, so two endless pulses never run
            // on the same icon.
            mRecordingAnimatorSet.cancel();
            mRecordingAnimatorSet = new AnimatorSet();
            // Because the last animator repeats forever, the set never ends by itself;
            // showRecordScreenSaving or onRecordComplete cancels it.
            mRecordingAnimatorSet.playSequentially(prepareAnimatorSet, recordAnimatorSet, recordingAnimator);
            mRecordingAnimatorSet.start();
        }

        /**
         * Enters SAVING after a stop tap. It stops the pulse, shows the saving icon and text, and
         * hides the status line.
         */
        public void showRecordScreenSaving() {
            mRecordingAnimatorSet.cancel();
            mRecordScreenType = RECORD_SCREEN_TYPE_SAVING;
            mToolRecordScreenLayout.setEnabled(true);
            mToolRecordScreenLottieView.setImageResource(R.drawable.app_record_screen_saving);
            mToolTvRecordScreenName.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_E65449));
            mToolTvRecordScreenName.setText(getString(R.string.record_screen_saving));
            mToolTvRecordScreenStatus.setVisibility(View.GONE);
        }

        @Override
        public void onRecordScreenSuccessful(String[] paths) {
            // Shows the saving look, opens the result dialog on the top activity when one exists,
            // and then resets the tile to idle right away.
            showRecordScreenSaving();
            Activity activity = AppManager.getAppManager().getTopActivity();
            if (mToolService != null && activity != null) {
                mToolService.showRecordScreenDialog(activity, paths);
            }
            onRecordComplete();
        }

        @Override
        public void onRecordScreenFailed(int errorCode) {
            if (errorCode == 1001 || errorCode == 1002) {
                showMessage(HomeActivity.this.getString(R.string.tv_memory_low));
            }
            onRecordComplete();
        }

        private void onRecordComplete() {
            // Resets the record tile to idle. It stops the pulses and restores the alpha and scale
            // of 1 that the animations changed, along with the original icon, color and name.
            // mRecordScreenType returns to IDLE only when the tile views were captured.
            if (mPrepareAnimator != null && mPrepareAnimator.isRunning()) {
                mPrepareAnimator.cancel();
            }
            if (mRecordingAnimatorSet.isRunning()) {
                mRecordingAnimatorSet.cancel();
            }
            if (mToolRecordScreenLayout != null) {
                mToolRecordScreenLayout.setEnabled(true);
                mToolRecordScreenLayout.setBackgroundResource(R.drawable.selector_item_tool_background);
                mToolRecordScreenLottieView.setAlpha(1.0f);
                mToolRecordScreenLottieView.setScaleX(1.0f);
                mToolRecordScreenLottieView.setScaleY(1.0f);
                mToolRecordScreenLottieView.setImageResource(R.drawable.app_screen_record);
                mToolTvRecordScreenName.setTextColor(ArmsUtils.getColor(HomeActivity.this, R.color.commonres_color_5C89F2));
                Timber.d("Tools----onRecordComplete---mToolTvRecordScreenName=%s", mToolTvRecordScreenName.getText());
                mToolTvRecordScreenName.setText(getString(R.string.commonres_record_screen));
                mToolTvRecordScreenStatus.setVisibility(View.GONE);
                mRecordScreenType = RECORD_SCREEN_TYPE_IDLE;
            }
        }

        @Override
        public void onStartInstallAppByPackageName(AppEntity appEntity, int position) {
            // Marks the app as uploading and redraws its row. The adapter row is position + 1
            // because the header layout takes row 0, so data index 2 redraws row 3. Positions out
            // of range only set the flag.
            appEntity.setUploading(true);
            if (mHomePageItem != null && mHomePageItem.getElementItems().size() > position) {
                mAdapter.notifyItemChanged(position + 1);
            }
        }

        @Override
        public void onInstallAppByPackageNameSuccessful(List<BaseElementItem<?>> list) {
            refreshRecommendAppList(list);
        }

        private void refreshRecommendAppList(List<BaseElementItem<?>> list) {
            // An empty result keeps the current list; otherwise the page's items are replaced and
            // shown.
            if (!CollectionUtil.isEmpty(list) && mHomePageItem != null) {
                mHomePageItem.setElementItems(list);
                mAdapter.setList(mHomePageItem.getElementItems());
            }
        }

        @Override
        public void onInstallAppByPackageNameFailed(int errorCode, List<BaseElementItem<?>> list) {
            // Picks the message resource by code (5002, 5001, 1001 or 1002, or else the generic
            // failure), then applies the list returned with the failure.
            if (errorCode == 5002) {
                showMessage(HomeActivity.this.getString(R.string.install_to_tv_child_mode));
            } else if (errorCode == 5001) {
                showMessage(HomeActivity.this.getString(R.string.install_to_tv_app_exist));
            } else if (errorCode == 1001 || errorCode == 1002) {
                showMessage(HomeActivity.this.getString(R.string.tv_memory_low));
            } else {
                showMessage(HomeActivity.this.getString(R.string.install_to_tv_by_package_failed));
            }
            refreshRecommendAppList(list);
        }

        @Override
        public List<BaseElementItem<?>> getRecommendAppList() {
            // The presenter reads the current recommended items through this method; it returns
            // null before the page loads.
            if (mHomePageItem != null) {
                return mHomePageItem.getElementItems();
            }
            return null;
        }

        @Override
        public List<Object> getCommonAppList() {
            return null;
        }

        @Override
        public void refreshOpenTvAppSuccessful(String appName) {
            if (!TextUtils.isEmpty(appName)) {
                showMessage(String.format(HomeActivity.this.getString(R.string.tv_app_open), appName));
            }
        }

        @Override
        public void refreshOpenTvAppFailed(int errorCode, String appName) {
            // Nothing is shown when the app name is empty. Codes 2001 and 2002 get their own
            // messages; any other code gets the formatted failure message with the app name.
            if (!TextUtils.isEmpty(appName)) {
                String message;
                switch (errorCode) {
                    case 2001:
                        message = HomeActivity.this.getString(R.string.tv_app_uninstalled);
                        break;
                    case 2002:
                        message = HomeActivity.this.getString(R.string.tv_app_open_child_mode);
                        break;
                    default:
                        message = String.format(HomeActivity.this.getString(R.string.tv_app_open_failed), appName);
                        break;
                }
                showMessage(message);
            }
        }

        @Override
        public void showMessage(@NonNull String message) {
            ArmsUtils.makeText(HomeActivity.this, message);
        }

        @Override
        @NonNull
        public Subject<ActivityEvent> provideLifecycleSubject() {
            return HomeActivity.this.provideLifecycleSubject();
        }
    }
}
