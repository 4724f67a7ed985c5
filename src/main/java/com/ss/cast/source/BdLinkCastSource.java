/*
 * Adapts a BDLinkSource SDK object to the CastSource interface. Commands go straight to the one
 * SDK object held in the field. SDK callbacks are wrapped so that the app's listeners receive
 * ServiceInfo objects instead of the SDK's device type. Devices are converted in both directions
 * by the two static helpers, which copy name, ip and port and set the protocol constant. Each
 * listener setter installs a new wrapper on the SDK, and the app listener lives only inside that
 * wrapper, not in a field here.
 */
package com.ss.cast.source;

import android.content.Context;

import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;
import com.zaltatro.link.source.api.BDLinkServiceInfo;
import com.zaltatro.link.source.api.BDLinkSource;
import com.zaltatro.link.source.api.IConnectListener;
import com.zaltatro.link.source.api.IPlayerListener;
import com.zaltatro.link.source.api.PlayerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * CastSource over BDLink.
 */
public class BdLinkCastSource implements CastSource {
    /**
     * Written into both protocols and types of every converted device. A device coming from this
     * adapter therefore lists only this one protocol until ServiceInfo.append merges in others.
     */
    private static final String PROTOCOL = "BDLink";
    /**
     * One SDK object per adapter instance; every command and listener registration below goes to
     * it.
     */
    private final BDLinkSource source = new BDLinkSource();

    /**
     * Builds a fresh ServiceInfo instead of reusing the SDK object. portMirror, fps and device
     * keep their defaults of 0, 0 and null. A null info throws NullPointerException, and that
     * includes one arriving in the connect callbacks below.
     */
    static ServiceInfo toServiceInfo(BDLinkServiceInfo info) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.name = info.name;
        serviceInfo.ip = info.ip;
        serviceInfo.port = info.port;
        serviceInfo.protocols = PROTOCOL;
        serviceInfo.types = PROTOCOL;
        return serviceInfo;
    }

    /**
     * Inverse of toServiceInfo, used for calls into the SDK. Whatever protocols the incoming info
     * lists, for example "A,B", the SDK object receives only the constant.
     */
    static BDLinkServiceInfo toBDLink(ServiceInfo info) {
        BDLinkServiceInfo serviceInfo = new BDLinkServiceInfo();
        serviceInfo.name = info.name;
        serviceInfo.ip = info.ip;
        serviceInfo.port = info.port;
        serviceInfo.protocols = PROTOCOL;
        serviceInfo.types = PROTOCOL;
        return serviceInfo;
    }

    @Override
    public void bindSdk(Context context, String sdkId, String appId, String licence, BindSdkListener listener) {
        // Only the context and sdkId reach the SDK.
        source.bindSdk(context, sdkId);
    }

    @Override
    public void setBrowseListener(BrowseListener listener) {
        // Each browse result is converted before it is forwarded. A null device list stays null
        // instead of becoming empty, so a listener registered here must accept a null list.
        source.setBrowseResultListener((state, devices) -> {
            List<ServiceInfo> list = null;
            if (devices != null) {
                list = new ArrayList<>();
                for (BDLinkServiceInfo device : devices) {
                    list.add(toServiceInfo(device));
                }
            }
            // The state code passes through untouched; BrowseFilter.filter records a result only
            // when this value is 1.
            listener.onBrowse(state, list);
        });
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
        // Re-maps both connection callbacks through toServiceInfo and passes the what and extra
        // codes on unchanged.
        source.setConnectListener(new IConnectListener() {
            @Override
            public void onConnect(BDLinkServiceInfo serviceInfo, int extra) {
                listener.onConnect(toServiceInfo(serviceInfo), extra);
            }

            @Override
            public void onDisconnect(BDLinkServiceInfo serviceInfo, int what, int extra) {
                listener.onDisconnect(toServiceInfo(serviceInfo), what, extra);
            }
        });
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        // Forwards each SDK player event one to one; this wrapper never calls onStartMirror or
        // onStopMirror.
        source.setPlayerListener(new IPlayerListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onPause() {
                listener.onPause();
            }

            @Override
            public void onStop() {
                listener.onStop();
            }

            @Override
            public void onCompletion() {
                listener.onCompletion();
            }

            @Override
            public void onLoading() {
                listener.onLoading();
            }

            @Override
            public void onError(int errorCode, int errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onPositionUpdate(long duration, long position) {
                listener.onPositionUpdate(duration, position);
            }

            @Override
            public void onVolumeChanged(float percent) {
                listener.onVolumeChanged(percent);
            }

            @Override
            public void onSeekComplete(long position) {
                listener.onSeekComplete(position);
            }

            @Override
            public void onInfo(int what, int extra) {
                listener.onInfo(what, extra);
            }
        });
    }

    @Override
    public void startBrowse() {
        source.startBrowse();
    }

    @Override
    public void play(PlayInfo playInfo) {
        // Copies the request into the SDK's PlayerInfo. The device goes through toBDLink, so
        // playInfo.getDevice() must be non-null. fps, resolution and audioEnable are not copied.
        PlayerInfo info = new PlayerInfo();
        info.setServiceInfo(toBDLink(playInfo.getDevice()));
        info.setType(playInfo.getType());
        info.setUrl(playInfo.getUrl());
        info.setLocalPath(playInfo.getLocalPath());
        info.setStartPosition(playInfo.getStartPosition());
        source.play(info);
    }

    @Override
    public void resume() {
        source.resume();
    }

    @Override
    public void pause() {
        source.pause();
    }

    @Override
    public void stop() {
        source.stop();
    }

    @Override
    public void seekTo(long millisecond, int tag) {
        source.seekTo(millisecond, tag);
    }

    @Override
    public void connect(ServiceInfo serviceInfo) {
        // Reaches the device by name, ip and port only, through toBDLink.
        source.connect(toBDLink(serviceInfo));
    }

    @Override
    public boolean disconnect(ServiceInfo serviceInfo) {
        // Returns true without making any SDK call.
        return true;
    }

    @Override
    public void startMirror(PlayInfo playInfo) {
    }

    @Override
    public void stopMirror() {
    }
}
