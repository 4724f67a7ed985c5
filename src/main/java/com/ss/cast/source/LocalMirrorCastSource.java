/*
 * Implements CastSource with no effect: every method body is empty, and disconnect reports true.
 * Listeners passed to it are not kept, so none of them is ever called. It can stand wherever a
 * CastSource is expected without touching any SDK or network.
 */
package com.ss.cast.source;

import android.content.Context;

import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;

/**
 * Mirror through the local mirror server (com.vast.cast.LocalServer). CastSourceImpl creates it
 * only when that class is present, which this build does not hold, so it takes part in nothing.
 */
public class LocalMirrorCastSource implements CastSource {
    @Override
    public void bindSdk(Context context, String sdkId, String appId, String licence, BindSdkListener listener) {
    }

    @Override
    public void setBrowseListener(BrowseListener listener) {
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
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
    }

    @Override
    public boolean disconnect(ServiceInfo serviceInfo) {
        // Reports success without doing anything.
        return true;
    }

    @Override
    public void startMirror(PlayInfo playInfo) {
    }

    @Override
    public void stopMirror() {
    }
}
