/*
 * Adapts a ByteLinkSource SDK object to CastSource for connecting and mirroring. The connect and
 * player listeners are kept in fields and read only when an SDK callback fires. A listener set
 * after connect or startMirror therefore still receives later events, and a null listener means
 * the events are dropped. connect reaches the device on its portMirror, and each connection
 * callback reports a fresh copy of the device stamped with this protocol.
 */
package com.ss.cast.source;

import android.content.Context;

import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;
import com.zaltatro.cast.source.api.ByteLinkSource;

/**
 * CastSource over the ByteLink mirror SDK.
 */
public class ByteLinkCastSource implements CastSource {
    private static final String PROTOCOL = "ByteLink";
    private final ByteLinkSource source = new ByteLinkSource();
    /**
     * Read at callback time, not when connect is called, so replacing it redirects events from a
     * connection already started.
     */
    private ConnectListener connectListener;
    private PlayerListener playerListener;

    @Override
    public void bindSdk(Context context, String sdkId, String appId, String licence, BindSdkListener listener) {
        source.bindSdk(context, sdkId);
    }

    @Override
    public void setBrowseListener(BrowseListener listener) {
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void startBrowse() {
    }

    @Override
    public void play(PlayInfo playInfo) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void seekTo(long millisecond, int tag) {
    }

    @Override
    public void connect(ServiceInfo serviceInfo) {
        // Uses portMirror, not port. serviceInfo is captured and copied again at each callback, so
        // the reported info reflects the caller's object as it is at that moment.
        source.connect(serviceInfo.ip, serviceInfo.portMirror, new ByteLinkSource.ConnectCallback() {
            @Override
            public void onConnected() {
                if (connectListener != null) {
                    // onConnected carries no code, so 0 is reported as extra.
                    connectListener.onConnect(info(serviceInfo), 0);
                }
            }

            @Override
            public void onDisconnected(int what, int extra) {
                if (connectListener != null) {
                    connectListener.onDisconnect(info(serviceInfo), what, extra);
                }
            }
        });
    }

    /**
     * Copies name, ip, port and portMirror and replaces protocols and types with the constant. The
     * listener therefore always sees this protocol as the reporter, whatever the caller's info
     * listed. fps and device are not copied.
     */
    private static ServiceInfo info(ServiceInfo serviceInfo) {
        ServiceInfo info = new ServiceInfo();
        info.name = serviceInfo.name;
        info.ip = serviceInfo.ip;
        info.port = serviceInfo.port;
        info.portMirror = serviceInfo.portMirror;
        info.protocols = PROTOCOL;
        info.types = PROTOCOL;
        return info;
    }

    @Override
    public boolean disconnect(ServiceInfo serviceInfo) {
        // serviceInfo is not passed to the SDK, and true is returned in every case.
        source.disconnect();
        return true;
    }

    @Override
    public void startMirror(PlayInfo playInfo) {
        // Mirror settings come from the fps, resolution and audioEnable of playInfo; its device
        // and url are not passed. The SDK's start and stop map to the mirror events of
        // PlayerListener, and its errors map to onError.
        source.startMirror(playInfo.getFps(), playInfo.getResolution(), playInfo.isAudioEnable(), new ByteLinkSource.MirrorCallback() {
            @Override
            public void onStart() {
                if (playerListener != null) {
                    playerListener.onStartMirror();
                }
            }

            @Override
            public void onStop() {
                if (playerListener != null) {
                    playerListener.onStopMirror();
                }
            }

            @Override
            public void onError(int what, int extra) {
                if (playerListener != null) {
                    playerListener.onError(what, extra);
                }
            }
        });
    }

    @Override
    public void stopMirror() {
        source.stopMirror();
    }
}
