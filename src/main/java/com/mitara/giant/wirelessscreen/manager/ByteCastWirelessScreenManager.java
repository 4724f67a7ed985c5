/*
 * Drives casting through the com.ss.cast source SDK and turns its callbacks into updates on the
 * base class subjects. initProjection starts the SDK, and init success is marked only in the SDK's
 * callback. startBrowse or connectByIpPort record the target IP, emit CONNECTING and hand this
 * object to a_2.a(). onBrowse connects once to the service whose ip equals mDeviceIp. onConnect
 * stores that ServiceInfo and passes mPlayerListener on; those callbacks rewrite the shared
 * mPlayWrap and the playing flag. The projection and mirror methods put the stored ServiceInfo
 * into mPlayerInfo, so they depend on an earlier connect.
 */
package com.mitara.giant.wirelessscreen.manager;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.commonsdk.utils.RealPathUtil;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.ConnectStatus;
import com.mitara.giant.wirelessscreen.app.Constants;
import com.mitara.giant.wirelessscreen.app.PlayStatus;
import com.mitara.giant.wirelessscreen.util.WirelessCastLog;
import com.ss.cast.source.api.ServiceInfo;
import com.ss.cast.source.api.a_2;
import com.ss.cast.source.api.c;
import com.ss.cast.source.api.d;
import com.ss.cast.source.api.f;
import com.ss.cast.source.api.g;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ByteCastWirelessScreenManager extends AbsWirelessLocalCast implements c, d {
  private static final String WIRELESS_SCREEN_APP_ID = "YOUR_APP_ID";
  private static final String WIRELESS_SCREEN_APP_KEY = "YOUR_APP_KEY";
  private g mPlayerInfo;
  /**
   * IP chosen by the caller; browse results are matched against it.
   */
  private String mDeviceIp;
  /**
   * Stops a second connect when several browse batches list the same device. It is cleared on
   * connect, on disconnect and at the start of each startBrowse.
   */
  private boolean mIsConnecting;
  /**
   * Set only in onConnect and never cleared, so after a disconnect it still names the last device.
   */
  private ServiceInfo mServiceInfo;
  private Disposable mTimeOutDisposable;
  /**
   * Only the newest browse batch is processed; a batch still in flight is disposed first.
   */
  private Disposable mBrowseDisposable;

  protected f mPlayerListener = new f() {
    @Override
    public void onLoading() {
      mPlayWrap.setStatus(PlayStatus.LOADING);
      // 告知界面加载过程
      mPlayStatusSubject.onNext(mPlayWrap);
      cancelTimeoutDisposable();
      // Cancelling first keeps at most one timer running, so a repeated onLoading restarts the 300
      // seconds. If onStart or onStartMirror does not cancel it in time, the status becomes
      // TIMEOUT and playing is cleared.
      Observable.timer(Constants.WIRELESS_SCREEN_TIMEOUT, TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .subscribe(new Observer<Long>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {
          // Stored so that cancelTimeoutDisposable can stop this timer.
          mTimeOutDisposable = d;
        }

        @Override
        public void onNext(@NonNull Long aLong) {
          mPlayWrap.setStatus(PlayStatus.TIMEOUT);
          mPlayStatusSubject.onNext(mPlayWrap);
          setPlaying(false);
        }

        @Override
        public void onError(@NonNull final Throwable e) {
        }

        @Override
        public void onComplete() {
        }
      });
    }

    @Override
    public void onStart() {
      WirelessCastLog.d();
      cancelTimeoutDisposable();
      mPlayWrap.setStatus(PlayStatus.START);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(true);
    }

    @Override
    public void onPause() {
      mPlayWrap.setStatus(PlayStatus.PAUSE);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(false);
    }

    @Override
    public void onCompletion() {
      mPlayWrap.setStatus(PlayStatus.COMPLETION);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(false);
    }

    @Override
    public void onStop() {
      mPlayWrap.setStatus(PlayStatus.STOP);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(false);
    }

    @Override
    public void onVolumeChanged(final float volume) {
    }

    @Override
    public void onError(final int category, final int code) {
      WirelessCastLog.d(" onError: "+ code);
      // Only code 0 is dropped. Any other code sets ERROR and puts the code in the wrap's value
      // for observers.
      if (code == 0) {
        // 暂不处理
        return;
      }
      mPlayWrap.setStatus(PlayStatus.ERROR);
      mPlayWrap.setValue(code);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(false);
    }

    @Override
    public void onInfo(final int type, final int value) {
    }

    @Override
    public void onPositionUpdate(final long duration, final long position) {
      WirelessCastLog.d(" onPositionUpdate duration: " + duration+ " mIsPlaying: " + mIsPlaying);
      // Puts the position, not the duration, into the value, and leaves the playing flag as it is.
      mPlayWrap.setStatus(PlayStatus.POSITION_UPDATE);
      mPlayWrap.setValue(position);
      mPlayStatusSubject.onNext(mPlayWrap);
    }

    @Override
    public void onSeekComplete(final long position) {
    }

    @Override
    public void onStartMirror() {
      WirelessCastLog.d();
      // Like onStart, this cancels the load timer so that a mirror that has started is not later
      // marked TIMEOUT.
      cancelTimeoutDisposable();
      mPlayWrap.setStatus(PlayStatus.START_MIRROR);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(true);
    }

    @Override
    public void onStopMirror() {
      WirelessCastLog.d();
      mPlayWrap.setStatus(PlayStatus.STOP_MIRROR);
      mPlayStatusSubject.onNext(mPlayWrap);
      setPlaying(false);
    }
  };

  /**
   * Fills the base class error-code fields with this SDK's values.
   */
  public ByteCastWirelessScreenManager() {
    MIRROR_ERROR_UNSUPPORTED = 211001;
    MIRROR_ERROR_NETWORK_BROKEN = 211036;
    MIRROR_ERROR_NEED_RETRY = 211017;
    MIRROR_ERROR_SETUP = 211022;
    MIRROR_ERROR_GET_PORT = 211011;
    MIRROR_ERROR_PREPARE_ENCODE = 211013;
    MIRROR_ERROR_REJECT_PERMISSION = 211002;
    MIRROR_ERROR_DEVICE_UNSUPPORTED = 211004;
  }

  public void startBrowse(String deviceIp) {
    // Cleared before the init check, so a new browse may connect again even if an earlier one was
    // still pending.
    mIsConnecting = false;
    // Returns without emitting anything until the init callback has run.
    if (!isInitSuccess()) {
      return;
    }
    mDeviceIp = deviceIp;
    mConnectedSubject.onNext(ConnectStatus.CONNECTING);

    a_2.a().b();
    a_2.a().a((c) this);
    a_2.a().a((d) this);
    // Recreated on every browse, which drops settings left by earlier projections.
    mPlayerInfo = new g();
  }

  public void connectByIpPort(String deviceIp, int imagePort, int mirrorPort, int commandPort) {
    if (TextUtils.isEmpty(deviceIp)) {
      return;
    }
    // Does nothing before init success or while a connection is already up, so a second call
    // cannot replace the current device.
    if (!isInitSuccess() || isConnected()) {
      return;
    }
    mDeviceIp = deviceIp;
    mConnectedSubject.onNext(ConnectStatus.CONNECTING);
    mPlayerInfo = new g();
    a_2.a().a((d) this);
    // Builds the service by hand from the given IP and ports, so no browse step is needed.
    // imagePort is not put into it.
    ServiceInfo serviceInfo = new ServiceInfo();
    serviceInfo.ip = deviceIp;
    serviceInfo.port = commandPort;
    serviceInfo.portMirror = mirrorPort;
    serviceInfo.protocols = "ByteLink,BDLink";
    a_2.a().a(serviceInfo);
  }

  @Override
  public void onBrowse(final int result, final List<ServiceInfo> serviceInfo) {
    // Any result other than 1 is ignored.
    if (result != 1) {
      return;
    }
    handleBrowserResult(serviceInfo);
  }

  private void handleBrowserResult(final List<ServiceInfo> serviceInfo) {
    if (mBrowseDisposable != null && !mBrowseDisposable.isDisposed()) {
      mBrowseDisposable.dispose();
    }
    // Entries are keyed by ip, so when two services share an ip the later one wins. The map is
    // built on the calling thread and onNext runs on an io thread.
    Observable.create((ObservableOnSubscribe<Map<String, ServiceInfo>>)
            emitter -> {
              Map<String, ServiceInfo> map = new HashMap<>(serviceInfo.size());
              for (ServiceInfo info : serviceInfo) {
                map.put(info.ip, info);
              }
              emitter.onNext(map);
              emitter.onComplete();
            }).unsubscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Observer<Map<String, ServiceInfo>>() {
          @Override
          public void onSubscribe(@NonNull final Disposable d) {
            mBrowseDisposable = d;
          }

          @Override
          public void onNext(@NonNull final Map<String, ServiceInfo> infoMap) {
            ServiceInfo serviceInfo = infoMap.get(mDeviceIp);
            if (serviceInfo == null) {
              return;
            }

            // Together with mIsConnecting, this lets only the first batch that contains mDeviceIp
            // start a connect.
            if (infoMap.get(mDeviceIp) != null && !mIsConnecting) {
              mIsConnecting = true;
              a_2.a().a(infoMap.get(mDeviceIp));
            }
          }

          @Override
          public void onError(@NonNull final Throwable e) {
          }

          @Override
          public void onComplete() {
          }
        });
  }

  @Override
  public void onConnect(final ServiceInfo serviceInfo, final int connectType) {
    WirelessCastLog.d();
    mIsConnecting = false;
    mIsConnected = true;
    // CONNECTED is emitted before the listener is passed on and before mServiceInfo is stored. A
    // subscriber that reacts at once on this thread would still see the previous mServiceInfo.
    mConnectedSubject.onNext(ConnectStatus.CONNECTED);
    a_2.a().a(mPlayerListener);
    mServiceInfo = serviceInfo;
  }

  @Override
  public void onDisconnect(final ServiceInfo serviceInfo, final int connectType, final int i) {
    WirelessCastLog.d();
    mIsConnecting = false;
    // mServiceInfo is kept, so projection calls after this still use the old service.
    mIsConnected = false;
    mConnectedSubject.onNext(ConnectStatus.DISCONNECT);
  }

  /**
   * Keys the WifiConnectManager subscription on this object; disposableConnectStatus removes it by
   * the same key. When wifi reports DISCONNECTED, this passes mServiceInfo to a_2.a().b() and
   * emits DISCONNECT itself, but leaves mIsConnected unchanged. Nothing happens if no connect has
   * stored a service yet.
   */
  public void observeConnectStatus() {
    WifiConnectManager.getInstance(AppLifecyclesImpl.getApp())
        .observe(ByteCastWirelessScreenManager.this, true)
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<WifiDeviceEntity>() {
          @Override
          public void onSubscribe(@NonNull final Disposable d) {
          }

          @Override
          public void onNext(@NonNull final WifiDeviceEntity wifiDeviceEntity) {
            if (wifiDeviceEntity.getConnectState() == DeviceConnectState.DISCONNECTED) {
              WirelessCastLog.d("wifi disconnect");
              if (mServiceInfo == null) {
                return;
              }
              a_2.a().b(mServiceInfo);
              mConnectedSubject.onNext(ConnectStatus.DISCONNECT);
            }
          }

          @Override
          public void onError(@NonNull final Throwable e) {
          }

          @Override
          public void onComplete() {
          }
        });
  }

  public void disposableConnectStatus() {
    WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(this);
  }

  /**
   * Does nothing when no timer was started or the timer has already been disposed.
   */
  public void cancelTimeoutDisposable() {
    if (mTimeOutDisposable != null && !mTimeOutDisposable.isDisposed()) {
      mTimeOutDisposable.dispose();
    }
  }

  public void initProjection(Application app) {
    // State becomes INITING at once. SUCCESS is set only in the callback, whatever value it
    // receives.
    setInitState(CAST_INITING);
    // 初始化投屏SDK
    a_2.a().a(app, DeviceUtil.getAndroidId(app), WIRELESS_SCREEN_APP_ID, WIRELESS_SCREEN_APP_KEY, arg0 -> {
      WirelessCastLog.d(" initProjection ----------->" + arg0);
      setInitState(CAST_INIT_SUCCESS);
    });
  }

  /**
   * Returns null while not connected.
   */
  public String getConnectIp() {
    if (isConnected()) {
      return mServiceInfo.ip;
    }
    return null;
  }

  public void projectionImage(Uri mediaData) {
    // Calls stopPlay before sending the image, unlike projectionVideo.
    stopPlay();
    String imagePath = RealPathUtil.getRealPath(AppLifecyclesImpl.getApp(), mediaData);
    // This setting is written even when the path is empty. In that case nothing is sent, and the
    // value stays for the next call. mPlayerInfo must already exist from startBrowse or
    // connectByIpPort.
    mPlayerInfo.a(2);
    if (!TextUtils.isEmpty(imagePath)) {
      mPlayerInfo.b(imagePath);
      mPlayerInfo.a(mServiceInfo);
      a_2.a().a(mPlayerInfo);
    }
  }

  public void projectionVideo(Uri mediaData) {
    // Makes only the first of the two a_2.a() calls that stopPlay makes.
    a_2.a().f();
    String videoPath = RealPathUtil.getRealPath(AppLifecyclesImpl.getApp(), mediaData);
    mPlayerInfo.a(0);
    if (!TextUtils.isEmpty(videoPath)) {
      mPlayerInfo.b(videoPath);
      mPlayerInfo.a(mServiceInfo);
      a_2.a().a(mPlayerInfo);
    }
  }

  public void projectionVideoWithStartPosition(int position, Uri mediaData) {
    mPlayerInfo.a(0);
    // Passes the raw Uri string instead of a resolved path, and does not set the service. It
    // reuses the ServiceInfo put into mPlayerInfo by an earlier projection or mirror call.
    mPlayerInfo.a(mediaData.toString());
    mPlayerInfo.a(position, 1);
    a_2.a().a(mPlayerInfo);
  }

  @Override
  public void startMirror() {
    WirelessCastLog.d();
    // Null only before startBrowse or connectByIpPort; in that case nothing is sent.
    if (mPlayerInfo == null) {
      return;
    }
    // isMirroring checks for this same 4 with e().
    mPlayerInfo.a(4);
    mPlayerInfo.a(mServiceInfo);
    mPlayerInfo.c(6);
    mPlayerInfo.b(3);
    mPlayerInfo.a(true);
    a_2.a().b(mPlayerInfo);
  }

  @Override
  public boolean isMirroring() {
    // True only after startMirror's setting is in place and the listener has set playing, through
    // onStartMirror or another start callback.
    return mPlayerInfo != null
        && mPlayerInfo.e() == 4
        && isPlaying();
  }

  public void stopPlay() {
    a_2.a().f();
    a_2.a().e();
  }

  public void pauseVideoPlayer() {
    a_2.a().d();
  }

  public void resumeVideoPlayer() {
    a_2.a().c();
  }

  public void seekTo(int progress) {
    // Passes the progress unchanged with 0 as the second argument, whereas
    // projectionVideoWithStartPosition passes 1.
    a_2.a().a(progress, 0);
  }
}
