// Stand-in for the Lelink source SDK (not served): loads the SDK engine, here a plain one.
package com.hpplay.sdk.source.loader;

import android.content.Context;
import android.net.Uri;

import com.hpplay.sdk.source.api.BindCallback;
import com.hpplay.sdk.source.api.ConnectionListener;
import com.hpplay.sdk.source.api.FrameListener;
import com.hpplay.sdk.source.api.KeyListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.PassListener;
import com.hpplay.sdk.source.api.SdkController;
import com.hpplay.sdk.source.api.SessionListener;
import com.hpplay.sdk.source.browse.api.BrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class ModuleLoader {
    public static SdkController loadModule() {
        // Unlike the Lelink SDK, this controller reaches no receiver: play, mirror, pause, stop
        // and volume have empty bodies, and only the ConnectionListener setter keeps its listener.
        return new SdkController() {
            private ConnectionListener connectionListener;
            private LelinkServiceInfo connected;

            @Override public void setDebugMode(boolean isDebugMode) { }

            @Override
            public void bind(Context context, String appkey, String appid, String userId, String bindUrl, String callbackIp, BindCallback bindCallback) {
                if (bindCallback != null) {
                    bindCallback.onBindCallback(appkey != null && appid != null);
                }
            }

            @Override public void setBrowseListener(ConnectionListener listener) { connectionListener = listener; }
            @Override public void setFrameListener(FrameListener frameListener) { }
            @Override public void setKeyListener(KeyListener keyListener) { }
            @Override public void setPassListener(PassListener passListener) { }
            @Override public void setSessionListener(SessionListener sessionListener) { }
            @Override public void setBrowseListener(BrowseListener browseListener) { }
            @Override public void play(LelinkServiceInfo info, Uri uri, int position) { }

            @Override
            public void connect(LelinkServiceInfo info) {
                // Reports the connection at once to the kept listener, where the real SDK first
                // connects to the receiver over the network.
                connected = info;
                if (connectionListener != null) {
                    connectionListener.onConnect(info, 1);
                }
            }

            @Override public void resume() { }
            @Override public void setVolume(int i) { }
            @Override public void setAudioVideoEnabled(boolean audio, boolean video) { }
            @Override public void pause() { }
            @Override public void stop() { }

            @Override
            public void disconnect() {
                if (connectionListener != null && connected != null) {
                    connectionListener.onDisconnect(connected, 0, 0);
                }
                connected = null;
            }

            @Override public boolean isConnected(LelinkServiceInfo info) { return connected != null && connected == info; }
            @Override public void startMirror(LelinkPlayerInfo playerInfo) { }
            @Override public void stopMirror(LelinkPlayerInfo playerInfo) { }
        };
    }
}
