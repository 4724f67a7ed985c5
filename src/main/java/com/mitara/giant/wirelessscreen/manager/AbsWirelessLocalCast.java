/*
 * Holds the state and abstract operations shared by the casting backends. It keeps the init state,
 * the playing and connected flags and one WirelessPlayWrap. Subclasses update that wrap and push
 * it through mPlayStatusSubject, and send connection changes through mConnectedSubject.
 * ByteCastWirelessScreenManager checks isInitSuccess before it browses or connects, so
 * initProjection has to finish before either one does anything.
 */
package com.mitara.giant.wirelessscreen.manager;

import android.app.Application;
import android.net.Uri;

import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.app.PlayStatus;
import com.mitara.giant.wirelessscreen.app.WirelessType;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessPlayWrap;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public abstract class AbsWirelessLocalCast {
  public static final String TAG = "wireless_cast";

  /**
   * Moves from IDLE to INITING to SUCCESS only through setInitState. No other state exists.
   */
  private int mInitState = CAST_INIT_IDLE;
  public static final int CAST_INIT_IDLE = 0;
  public static final int CAST_INITING = 1;
  public static final int CAST_INIT_SUCCESS = 2;

  protected boolean mIsPlaying;
  protected boolean mIsConnected;

  /**
   * One object is reused for every emission, so subscribers get the same instance each time. They
   * should read its status when notified rather than keep it for later.
   */
  protected WirelessPlayWrap mPlayWrap;
  /**
   * A BehaviorSubject replays the latest play status to new subscribers. The PublishSubject below
   * sends connection status only to subscribers already listening.
   */
  protected BehaviorSubject<WirelessPlayWrap> mPlayStatusSubject = BehaviorSubject.create();
  protected Subject<ConnectStatus> mConnectedSubject = PublishSubject.create();

  /**
   * These error codes stay 0 here. Each subclass constructor fills them in, which is why they are
   * instance fields rather than constants.
   */
  public int MIRROR_ERROR_UNSUPPORTED;
  public int MIRROR_ERROR_NETWORK_BROKEN;
  public int MIRROR_ERROR_NEED_RETRY;
  public int MIRROR_ERROR_SETUP;
  public int MIRROR_ERROR_GET_PORT;
  public int MIRROR_ERROR_PREPARE_ENCODE;
  public int MIRROR_ERROR_REJECT_PERMISSION;
  public int MIRROR_ERROR_DEVICE_UNSUPPORTED;

  public AbsWirelessLocalCast() {
    mPlayWrap = new WirelessPlayWrap();
  }

  public Subject<ConnectStatus> getConnectedSubject() {
    return mConnectedSubject;
  }

  public BehaviorSubject<WirelessPlayWrap> getWireLessPlaySubject() {
    return mPlayStatusSubject;
  }

  public void setInitState(int initState) {
    this.mInitState = initState;
  }

  public boolean isInitSuccess() {
    return mInitState == CAST_INIT_SUCCESS;
  }

  public boolean isInitIdle() {
    return mInitState == CAST_INIT_IDLE;
  }

  public void setPlaying(boolean playing) {
    mIsPlaying = playing;
  }

  public boolean isPlaying() {
    return mIsPlaying;
  }

  private WirelessType mWirelessType;

  public void setPlayType(WirelessType type) {
    mWirelessType = type;
  }

  /**
   * Returns null until setPlayType is called.
   */
  public Enum<WirelessType> getPlayType() {
    return mWirelessType;
  }

  public abstract void pauseVideoPlayer();

  public abstract void resumeVideoPlayer();

  public abstract void seekTo(int progress);

  public abstract void stopPlay();

  public abstract void projectionImage(Uri mediaData);

  public abstract void projectionVideo(Uri mediaData);

  public abstract String getConnectIp();

  public abstract void initProjection(Application app);

  public abstract void projectionVideoWithStartPosition(int position, Uri mediaData);

  public abstract void startMirror();

  public abstract boolean isMirroring();

  public abstract void startBrowse(String ip);

  /**
   * 通过ip和port直接投屏
   */
  public abstract void connectByIpPort(String ip, int snapPort, int mirrorPort, int controlPort);

  public abstract void cancelTimeoutDisposable();

  public abstract void observeConnectStatus();

  public abstract void disposableConnectStatus();

  /**
   * Resets the shared wrap to LOADING and emits it, so observers show loading before any backend
   * callback arrives.
   */
  public void initPlayStatus() {
    mPlayWrap.setStatus(PlayStatus.LOADING);
    // 告知界面加载过程
    mPlayStatusSubject.onNext(mPlayWrap);
  }

  public boolean isConnected() {
    return mIsConnected;
  }
}
