/*
 * Base screen for the wireless cast pages, which connects the phone to the remote IP before any
 * casting starts. onCreate takes the shared cast manager from AppLifecyclesImpl, marks it
 * CONNECTED and puts a back button in the title bar. initData compares the Wi‑Fi remote IP with
 * the manager's current connection: an empty IP closes the page, the same IP only reports
 * mirroring, and a new IP stops the old session and asks the presenter for ports. The presenter
 * replies through onLoadedPort, which checks the result and then connects at once or first waits
 * for the cast SDK to initialise. Subclasses must set mPlayPresenter and may override onMirroring.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.utils.RxUtil;
import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.manager.AbsWirelessLocalCast;
import com.mitara.giant.wirelessscreen.mvp.contract.IBaseWirelessScreenView;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WifiLeboPortEntity;
import com.mitara.giant.wirelessscreen.mvp.presenter.BaseWirelessScreenPresenter;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenPlayPresenter;
import com.mitara.giant.wirelessscreen.util.WirelessCastLog;
import com.ss.android.common.applog.TeaAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import smartisan.widget.TitleBar;

public abstract class WirelessScreenBaseActivity<P extends BaseWirelessScreenPresenter> extends BaseAutoSizeActivity<P> implements IBaseWirelessScreenView {
    /**
     * Poll interval in ms for the init wait. With interval(0, 200) and take(25), ticks land at 0,
     * 200, … 4800 ms, so the wait gives up after about 4.8 s.
     */
    private static final int CHECK_LEBO_INIT_PERIOD = 200;
    private static final int CHECK_LEBO_INIT_MAX_COUNT = 25;

    protected AbsWirelessLocalCast mScreenManager;
    protected String mRemoteIp;
    protected TitleBar mTitleBar;
    protected WirelessScreenPlayPresenter mPlayPresenter;

    private Disposable sLeboInitDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The manager is set before super.onCreate, so it is already available if the base class
        // runs initData from there.
        mScreenManager = AppLifecyclesImpl.mAbsWirelessLocalCast;
        mScreenManager.getConnectedSubject().onNext(ConnectStatus.CONNECTED);
        super.onCreate(savedInstanceState);

        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.addLeftImageView(R.drawable.commonres_left_back).setOnClickListener((v) -> {
                finish();
            });
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The IP comes from the Wi‑Fi connection layer. mScreenManager.getConnectIp is the address
        // the cast manager is currently attached to.
        mRemoteIp = WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getRemoteIp();

        // check if connected ip exists
        if (TextUtils.isEmpty(mRemoteIp)) {
            finish();
            return;
        }

        final String connectIp = mScreenManager.getConnectIp();

        // Same target as the live session: no reconnect is needed, so the page only syncs the
        // mirroring state and returns before the port lookup.
        if (TextUtils.equals(mRemoteIp, connectIp)) {
            //current ip is same with connected ip
            if (mScreenManager.isMirroring()) {
                onMirroring(true);
            }
            return;
        }

        //disconnect old ip
        if (!TextUtils.isEmpty(connectIp) && !TextUtils.equals(mRemoteIp, connectIp)) {
            // A different, non-empty previous IP means another device is still attached, so its
            // playback is stopped before connecting to the new one.
            mScreenManager.stopPlay();
        }

        mScreenManager.observeConnectStatus();

        if (mPresenter != null) {
            // The port lookup answers asynchronously through onLoadedPort.
            mPresenter.getLeboPortAndConnect();
        }
    }

    @Override
    public void refreshDisConnectUi() {
        ArmsUtils.makeText(AppLifecyclesImpl.getApp(), AppLifecyclesImpl.getApp().getString(R.string.commonres_disconnect));
        onBackPressed();
    }

    @Override
    public void onLoadedPort(WifiLeboPortEntity entity) {
        WirelessCastLog.d();
        String remoteIp = WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getRemoteIp();
        // A null entity, a remote IP lost meanwhile or any errCode other than 200 is treated as a
        // disconnect: refreshDisConnectUi shows a toast and leaves the page.
        if (entity == null || TextUtils.isEmpty(remoteIp) || entity.getErrCode() != 200) {
            refreshDisConnectUi();
        } else {
            // All three ports at -1 means the TV has no cast service to reach, so the page shows a
            // service error and leaves instead of browsing.
            if (entity.getPort() == -1 &&
                    entity.getBytecastMirrorPort() == -1 &&
                    entity.getBytecastBdPort() == -1) {
                ArmsUtils.makeText(AppLifecyclesImpl.getApp(), AppLifecyclesImpl.getApp().getString(R.string.commonres_tv_cast_service_error));
                onBackPressed();
                return;
            }
            // connect or browse
            if (AppLifecyclesImpl.mAbsWirelessLocalCast.isInitSuccess()) {
                connectOrBrowse(remoteIp, entity.getPort(), entity.getBytecastMirrorPort(), entity.getBytecastBdPort());
            } else if (AppLifecyclesImpl.mAbsWirelessLocalCast.isInitIdle()) {
                AppLifecyclesImpl.mAbsWirelessLocalCast.initProjection(AppLifecyclesImpl.getApp());
                checkAndWaitInitSuccess(remoteIp, entity.getPort(), entity.getBytecastMirrorPort(), entity.getBytecastBdPort());
            } else {
                //init_starting, waiting for init success
                checkAndWaitInitSuccess(remoteIp, entity.getPort(), entity.getBytecastMirrorPort(), entity.getBytecastBdPort());
            }
        }
    }


    /**
     * A positive main or mirror port allows a direct connect. dbLinkPort alone does not, so
     * port=-1, mirrorPort=0, dbLinkPort=5000 falls back to startBrowse on the IP.
     */
    private void connectOrBrowse(String remoteIp, int port, int mirrorPort, int dbLinkPort) {
        WirelessCastLog.d("port: " + port + " mirrorPort: " + mirrorPort + " dbLinkPort: " + dbLinkPort);
        if (port > 0 || mirrorPort > 0) {
            mScreenManager.connectByIpPort(remoteIp, port, mirrorPort, dbLinkPort);
        } else {
            mScreenManager.startBrowse(remoteIp);
        }
    }

    private void checkAndWaitInitSuccess(final String remoteIp, final int port, final int mirrorPort, final int dbLinkPort) {
        // Cancels any earlier wait, so repeated onLoadedPort calls never leave two pollers
        // running.
        RxUtil.dispose(sLeboInitDisposable);
        Observable.interval(0, CHECK_LEBO_INIT_PERIOD, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .take(CHECK_LEBO_INIT_MAX_COUNT)
                .takeUntil((Long aLong) -> AppLifecyclesImpl.mAbsWirelessLocalCast.isInitSuccess())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Kept so that onDestroy or the next call to checkAndWaitInitSuccess can
                        // cancel the wait.
                        sLeboInitDisposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {

                    }

                    @Override
                    public void onError(@NotNull Throwable t) {
                        // Only a toast is shown here. The page stays open and no connect is tried.
                        WirelessCastLog.d("onError----Lebo init failed, finish");
                        ArmsUtils.makeText(WirelessScreenBaseActivity.this, R.string.ws_sdk_init_error);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete fires both when init succeeds and when the 25 ticks run out.
                        // Init success and a non-empty server device id decide whether to connect.
                        final String deviceId = TeaAgent.getServerDeviceId();
                        if (TextUtils.isEmpty(deviceId) || !AppLifecyclesImpl.mAbsWirelessLocalCast.isInitSuccess()) {
                            WirelessCastLog.d("onComplete----Lebo init failed, finish");
                            ArmsUtils.makeText(WirelessScreenBaseActivity.this, R.string.ws_sdk_init_error);
                        } else {
                            WirelessCastLog.d("Lebo init success, start connect or browse");
                            connectOrBrowse(remoteIp, port, mirrorPort, dbLinkPort);
                        }
                    }
                });
    }

    /**
     * Hook called from initData when the live session already mirrors to this IP. It is empty here
     * so that subclasses can update their UI.
     */
    public void onMirroring(boolean mirroring) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending init wait so its onComplete cannot call connectOrBrowse after the page
        // is gone.
        RxUtil.dispose(sLeboInitDisposable);
        mScreenManager.cancelTimeoutDisposable();
        // mPlayPresenter is used without a null check, so the subclass must have assigned it
        // before the page is destroyed.
        mPlayPresenter.onDestroy();
        mPlayPresenter = null;
    }
}
