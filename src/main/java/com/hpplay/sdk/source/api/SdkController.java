/*
 * Contract that LelinkSourceSDK forwards its calls to, using an implementation obtained from
 * ModuleLoader.loadModule. The facade calls bind first, then the setters for listeners it cached
 * before bind. It invokes other methods only while it holds a non-null controller.
 * setBrowseListener is overloaded to take either a BrowseListener or a ConnectionListener, so the
 * argument type picks which one runs.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.net.Uri;

import com.hpplay.sdk.source.browse.api.BrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface SdkController {
    void setDebugMode(boolean isDebugMode);

    void bind(final Context context,
              final String appkey,
              final String appid,
              final String userId,
              final String bindUrl,
              String callbackIp,
              final BindCallback bindCallback);

    void setBrowseListener(final ConnectionListener connectionListener);

    void setFrameListener(final FrameListener frameListener);

    void setKeyListener(KeyListener keyListener);

    void setPassListener(PassListener passListener);

    void setSessionListener(final SessionListener sessionListener);

    void setBrowseListener(final BrowseListener browseListener);

    void play(final LelinkServiceInfo linkServiceInfo, final Uri uri, final int position);

    void connect(final LelinkServiceInfo mSelectedInfo);

    void resume();

    void setVolume(final int i);

    void setAudioVideoEnabled(boolean isAudioEnabled, boolean isVideoEnabled);

    void pause();

    void stop();

    void disconnect();

    boolean isConnected(LelinkServiceInfo lelinkServiceInfo);

    void startMirror(final LelinkPlayerInfo playerInfo);

    void stopMirror(LelinkPlayerInfo lelinkPlayerInfo);
}
