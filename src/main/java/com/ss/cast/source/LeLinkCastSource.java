/*
 * Adapts the LelinkSourceSDK object to CastSource. Devices are converted to and from
 * LelinkServiceInfo through ip, port and name. Browse results are re-mapped into ServiceInfo
 * lists. Playback turns a PlayInfo's url or local file into a Uri for the SDK. Mirroring keeps the
 * LelinkPlayerInfo it started with in a field, so stopMirror can hand the same object back.
 * current holds the device of the last play call.
 */
package com.ss.cast.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.ConnectionListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;

import java.io.File;

/**
 * CastSource over the Lelink source SDK.
 */
public class LeLinkCastSource implements CastSource {
    private static final String PROTOCOL = "LeLink";
    private final LelinkSourceSDK sdk = LelinkSourceSDK.getInstance();
    private LelinkServiceInfo current;
    /**
     * Set by startMirror and read by stopMirror; calling stopMirror before any startMirror passes
     * null to the SDK.
     */
    private LelinkPlayerInfo mirrorInfo;

    private static LelinkServiceInfo toLelink(ServiceInfo info) {
        // Only ip, port and name cross over; protocols and portMirror are not carried.
        LelinkServiceInfo serviceInfo = new LelinkServiceInfo(info.ip, info.port);
        serviceInfo.setName(info.name);
        return serviceInfo;
    }

    /**
     * Copies name, ip and port and stamps the constant into protocols and types; portMirror, fps
     * and device stay at their defaults.
     */
    private static ServiceInfo toServiceInfo(LelinkServiceInfo info) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.name = info.getName();
        serviceInfo.ip = info.getIp();
        serviceInfo.port = info.getPort();
        serviceInfo.protocols = PROTOCOL;
        serviceInfo.types = PROTOCOL;
        return serviceInfo;
    }

    @Override
    public void bindSdk(Context context, String sdkId, String appId, String licence, BindSdkListener listener) {
        // Initialises the SDK with appId and licence; sdkId is not passed.
        sdk.init(context, appId, licence, success -> {
        });
    }

    @Override
    public void setBrowseListener(BrowseListener listener) {
        // A null SDK list becomes an empty list here, so listeners registered through this adapter
        // never receive null. The BDLink adapter behaves differently and passes null on.
        sdk.setBrowseListener((resultCode, list) -> {
            java.util.List<ServiceInfo> infos = new java.util.ArrayList<>();
            if (list != null) {
                for (LelinkServiceInfo info : list) {
                    infos.add(toServiceInfo(info));
                }
            }
            listener.onBrowse(resultCode, infos);
        });
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
        sdk.setBrowseListener(new ConnectionListener() {
            @Override
            public void onConnect(LelinkServiceInfo info, int success) {
                listener.onConnect(toServiceInfo(info), success);
            }

            @Override
            public void onDisconnect(LelinkServiceInfo info, int type, int errorCode) {
                listener.onDisconnect(toServiceInfo(info), type, errorCode);
            }
        });
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
    }

    @Override
    public void startBrowse() {
    }

    @Override
    public void play(PlayInfo playInfo) {
        // Stored in current before the SDK call; playInfo.getDevice() must be non-null.
        current = toLelink(playInfo.getDevice());
        String url = playInfo.getUrl();
        Uri uri = TextUtils.isEmpty(url) ? Uri.fromFile(new File(playInfo.getLocalPath())) : Uri.parse(url);
        // The start position is narrowed from long to int, so values above Integer.MAX_VALUE
        // (about 24.8 days in milliseconds) wrap around.
        sdk.play(current, uri, (int) playInfo.getStartPosition());
    }

    @Override
    public void resume() {
        sdk.resume();
    }

    @Override
    public void pause() {
        sdk.pause();
    }

    @Override
    public void stop() {
        sdk.stop();
    }

    @Override
    public void seekTo(long millisecond, int tag) {
    }

    @Override
    public void connect(ServiceInfo serviceInfo) {
        sdk.connect(toLelink(serviceInfo));
    }

    @Override
    public boolean disconnect(ServiceInfo serviceInfo) {
        // serviceInfo is not passed to the SDK, and true is returned in every case.
        sdk.disconnect();
        return true;
    }

    @Override
    public void startMirror(PlayInfo playInfo) {
        // A new LelinkPlayerInfo is built on every call and replaces any earlier one, so
        // stopMirror receives only the latest.
        mirrorInfo = new LelinkPlayerInfo();
        mirrorInfo.setType(playInfo.getType());
        mirrorInfo.setLelinkServiceInfo(toLelink(playInfo.getDevice()));
        sdk.startMirror(mirrorInfo);
    }

    @Override
    public void stopMirror() {
        sdk.stopMirror(mirrorInfo);
    }
}
