// Stand-in for the Lelink sink SDK (not served; the real one runs in a hidden dex plugin): a plain receiver that starts and stops under a name; no source ever connects to it, so its listener is never called (this product casts over ByteCast).
package com.hpplay.sdk.sink.api;

import android.content.Context;
import android.widget.FrameLayout;

public class LelinkSinkSDK {
    public interface SinkListener {
        void onConnect(String sourceIp);

        void onMirror(String uri);

        void onPass(String message);

        void onDisconnect();
    }

    private static LelinkSinkSDK instance;

    private SinkListener listener;
    private String deviceName;
    private FrameLayout mirrorLayout;

    public static synchronized LelinkSinkSDK getInstance() {
        if (instance == null) {
            instance = new LelinkSinkSDK();
        }
        return instance;
    }

    public synchronized void bind(Context context, String appId, String appKey) {
    }

    public synchronized void setSinkListener(SinkListener listener) {
        this.listener = listener;
    }

    public synchronized void start(String deviceName) {
        this.deviceName = deviceName;
    }

    public synchronized void stop() {
        deviceName = null;
        mirrorLayout = null;
    }

    public synchronized void startMirror(String uri, FrameLayout layout) {
        mirrorLayout = layout;
    }

    public synchronized void stopMirror() {
        mirrorLayout = null;
    }

    /** Sends a pass-through message to the connected source; no source connects to this stand-in. */
    public synchronized void pass(String message) {
    }
}
