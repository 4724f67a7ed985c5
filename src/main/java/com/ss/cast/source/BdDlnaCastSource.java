/*
 * Implements CastSource over DLNASource, with the phone acting as the DLNA control point. Browse
 * results become ServiceInfo entries that keep the raw Device, and play hands that Device back to
 * the SDK. The five player events are forwarded one to one, and pause, resume, stop and seek go
 * straight to the SDK. bindSdk, setConnectListener, connect and both mirror methods do nothing,
 * and disconnect always returns true.
 */
package com.ss.cast.source;

import android.content.Context;

import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.dlna.source.api.DLNAPlayerInfo;
import com.zaltatro.dlna.source.api.DLNASource;
import com.zaltatro.dlna.source.api.IDLNAPlayerListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * CastSource over DLNA (the phone as control point of a MediaRenderer).
 */
public class BdDlnaCastSource implements CastSource {
    /**
     * Written to both protocols and types of every device found.
     */
    private static final String PROTOCOL = "BDDLNA";
    private final DLNASource source = new DLNASource();

    @Override
    public void bindSdk(Context context, String sdkId, String appId, String licence, BindSdkListener listener) {
    }

    @Override
    public void setBrowseListener(BrowseListener listener) {
        // Each browse report rebuilds the whole list from the renderers it carries, so the
        // listener gets a fresh list every time; no renderers give an empty list.
        source.setBrowseListener((state, renderers) -> {
            List<ServiceInfo> list = new ArrayList<>();
            for (Device device : renderers) {
                ServiceInfo info = new ServiceInfo();
                info.name = device.getFriendlyName();
                try {
                    // Host and port come from the device's description URL. A location with no
                    // explicit port gives -1 from getPort. A missing or malformed location skips
                    // both fields, but the device is still listed.
                    URL location = new URL(device.getLocation());
                    info.ip = location.getHost();
                    info.port = location.getPort();
                } catch (Exception ignored) {
                }
                info.protocols = PROTOCOL;
                info.types = PROTOCOL;
                // The raw Device is kept so that play can hand it back to the SDK.
                info.device = device;
                list.add(info);
            }
            listener.onBrowse(state, list);
        });
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        source.setPlayerListener(new IDLNAPlayerListener() {
            @Override
            public void onLoading() {
                listener.onLoading();
            }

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
            public void onError(int what, int extra) {
                listener.onError(what, extra);
            }
        });
    }

    @Override
    public void startBrowse() {
        source.startBrowse();
    }

    @Override
    public void play(PlayInfo playInfo) {
        DLNAPlayerInfo info = new DLNAPlayerInfo();
        // The ServiceInfo must come from this class's browse, because its device field is cast
        // back to a DLNA Device; any other object throws ClassCastException.
        info.setDevice((Device) playInfo.getDevice().device);
        info.setType(playInfo.getType());
        info.setUrl(playInfo.getUrl());
        info.setLocalPath(playInfo.getLocalPath());
        info.setStartPosition(playInfo.getStartPosition());
        source.play(info);
    }

    @Override
    public void resume() {
        source.resume("1");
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
        // Only the position reaches the SDK; the tag is dropped.
        source.seek(millisecond);
    }

    @Override
    public void connect(ServiceInfo serviceInfo) {
    }

    @Override
    public boolean disconnect(ServiceInfo serviceInfo) {
        // Nothing is disconnected; the call always reports success.
        return true;
    }

    @Override
    public void startMirror(PlayInfo playInfo) {
    }

    @Override
    public void stopMirror() {
    }
}
