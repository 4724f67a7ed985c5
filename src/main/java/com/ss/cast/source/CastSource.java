/*
 * The contract each cast protocol adapter fulfils, so that callers can drive every protocol the
 * same way. The sequence is: bind the SDK, register the browse, connect and player listeners, then
 * browse, connect to a ServiceInfo, and play or mirror a PlayInfo. Only disconnect returns a
 * value; every other call returns nothing.
 */
package com.ss.cast.source;

import android.content.Context;

import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;

public interface CastSource {
    void bindSdk(Context context, String sdkId, String appId, String licence, BindSdkListener listener);

    void setBrowseListener(BrowseListener listener);

    void setConnectListener(ConnectListener listener);

    void setPlayerListener(PlayerListener listener);

    void startBrowse();

    void play(PlayInfo playInfo);

    void resume();

    void pause();

    void stop();

    void seekTo(long millisecond, int tag);

    void connect(ServiceInfo serviceInfo);

    boolean disconnect(ServiceInfo serviceInfo);

    void startMirror(PlayInfo playInfo);

    void stopMirror();
}
