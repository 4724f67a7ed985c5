/*
 * Calls must come in order: init first, then connect by IP, then play, pause, resume, stop or
 * mirror on the connected service. Connect is ignored until init succeeds, and play reuses the
 * service info that connect stored. Connection state arrives through the SDK's ConnectionListener
 * callbacks and goes out on mConnectedSubject. Each play call publishes its own status to
 * mPlayStatusSubject right after it is made, reusing the one mPlayWrap object. A separate Wi-Fi
 * observer disconnects the SDK when the device leaves the network.
 */
package com.mitara.giant.wirelessscreen.manager;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.ConnectionListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.app.PlayStatus;
import com.mitara.giant.wirelessscreen.util.WirelessCastLog;

import io.reactivex.schedulers.Schedulers;

/**
 * The Lelink backend: casting through the Lelink source SDK, used when the product has no
 * ByteCast support. The SDK reports connection only, so play state follows the calls made.
 */
public class WirelessScreenManager extends AbsWirelessLocalCast implements ConnectionListener {
    private static final String WIRELESS_SCREEN_APP_ID = "YOUR_APP_ID";
    private static final String WIRELESS_SCREEN_APP_KEY = "YOUR_APP_KEY";
    /**
     * Player type set on the mirror info in startMirror.
     */
    private static final int MIRROR_TYPE = 4;
    /**
     * Set on every connect attempt before the SDK answers, so it can be non-null while not
     * connected.
     */
    private LelinkServiceInfo mServiceInfo;
    private LelinkPlayerInfo mMirrorInfo;
    /**
     * True from startMirror until stopPlay; it decides whether stopPlay also ends the mirror and
     * whether it publishes STOP_MIRROR or STOP.
     */
    private boolean mMirroring;

    @Override
    public void initProjection(Application app) {
        // The SDK answers in a callback, so the state stays CAST_INITING until then; a failure
        // moves it to CAST_INIT_IDLE.
        setInitState(CAST_INITING);
        // Registered before init so onConnect and onDisconnect reach this object.
        LelinkSourceSDK.getInstance().setBrowseListener((ConnectionListener) this);
        LelinkSourceSDK.getInstance().init(app, WIRELESS_SCREEN_APP_ID, WIRELESS_SCREEN_APP_KEY, success -> {
            WirelessCastLog.d(" initProjection ----------->" + success);
            setInitState(success ? CAST_INIT_SUCCESS : CAST_INIT_IDLE);
        });
    }

    @Override
    public void startBrowse(String ip) {
        // No browsing happens: the IP is connected directly, and port 0 becomes the snap port of
        // the service info.
        connectByIpPort(ip, 0, 0, 0);
    }

    @Override
    public void connectByIpPort(String ip, int snapPort, int mirrorPort, int controlPort) {
        // Ignored on an empty IP, before init succeeds, or while already connected, so connecting
        // again needs a disconnect first.
        if (TextUtils.isEmpty(ip) || !isInitSuccess() || isConnected()) {
            return;
        }
        mConnectedSubject.onNext(ConnectStatus.CONNECTING);
        // Only ip and snapPort reach the SDK; mirrorPort and controlPort are not used here.
        mServiceInfo = new LelinkServiceInfo(ip, snapPort);
        LelinkSourceSDK.getInstance().connect(mServiceInfo);
    }

    @Override
    public void onConnect(LelinkServiceInfo info, int success) {
        // Every onConnect call marks the link up, whatever its success value.
        mIsConnected = true;
        mConnectedSubject.onNext(ConnectStatus.CONNECTED);
    }

    @Override
    public void onDisconnect(LelinkServiceInfo info, int type, int errorCode) {
        mIsConnected = false;
        mConnectedSubject.onNext(ConnectStatus.DISCONNECT);
    }

    @Override
    public String getConnectIp() {
        // Returns null while not connected, so the target of a failed attempt is never reported.
        return isConnected() ? mServiceInfo.getIp() : null;
    }

    /**
     * The same mPlayWrap goes out for every event, and its value is left as it was.
     */
    private void publish(PlayStatus status) {
        mPlayWrap.setStatus(status);
        mPlayStatusSubject.onNext(mPlayWrap);
    }

    @Override
    public void projectionImage(Uri mediaData) {
        // Stopping first publishes STOP or STOP_MIRROR before the image goes out; images get no
        // LOADING or START.
        stopPlay();
        LelinkSourceSDK.getInstance().play(mServiceInfo, mediaData, 0);
    }

    @Override
    public void projectionVideo(Uri mediaData) {
        projectionVideoWithStartPosition(0, mediaData);
    }

    @Override
    public void projectionVideoWithStartPosition(int position, Uri mediaData) {
        // Both statuses go out synchronously on the calling thread, one right after the other.
        publish(PlayStatus.LOADING);
        LelinkSourceSDK.getInstance().play(mServiceInfo, mediaData, position);
        publish(PlayStatus.START);
        setPlaying(true);
    }

    @Override
    public void pauseVideoPlayer() {
        LelinkSourceSDK.getInstance().pause();
        publish(PlayStatus.PAUSE);
        setPlaying(false);
    }

    @Override
    public void resumeVideoPlayer() {
        LelinkSourceSDK.getInstance().resume();
        publish(PlayStatus.START);
        setPlaying(true);
    }

    @Override
    public void seekTo(int progress) {
    }

    @Override
    public void stopPlay() {
        // Read before the reset so the published status tells which kind of play ended.
        boolean wasMirroring = mMirroring;
        if (mMirroring) {
            LelinkSourceSDK.getInstance().stopMirror(mMirrorInfo);
            mMirroring = false;
        }
        // Runs in both cases, after stopMirror too.
        LelinkSourceSDK.getInstance().stop();
        publish(wasMirroring ? PlayStatus.STOP_MIRROR : PlayStatus.STOP);
        setPlaying(false);
    }

    @Override
    public void startMirror() {
        mMirrorInfo = new LelinkPlayerInfo();
        mMirrorInfo.setType(MIRROR_TYPE);
        mMirrorInfo.setLelinkServiceInfo(mServiceInfo);
        LelinkSourceSDK.getInstance().startMirror(mMirrorInfo);
        mMirroring = true;
        publish(PlayStatus.START_MIRROR);
        setPlaying(true);
    }

    @Override
    public boolean isMirroring() {
        // Both flags must hold: the mirror counts only while the play flag set by startMirror is
        // still true.
        return mMirroring && isPlaying();
    }

    @Override
    public void cancelTimeoutDisposable() {
    }

    @Override
    public void observeConnectStatus() {
        // Keyed by this manager; disposableConnectStatus removes it with the same key.
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp())
                .observe(this, true)
                .subscribeOn(Schedulers.io())
                .subscribe(entity -> {
                    // Acts only after a connect has been tried, and publishes DISCONNECT directly
                    // instead of waiting for onDisconnect.
                    if (entity.getConnectState() == DeviceConnectState.DISCONNECTED && mServiceInfo != null) {
                        LelinkSourceSDK.getInstance().disconnect();
                        mConnectedSubject.onNext(ConnectStatus.DISCONNECT);
                    }
                }, error -> WirelessCastLog.d("observeConnectStatus " + error));
    }

    @Override
    public void disposableConnectStatus() {
        WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(this);
    }
}
