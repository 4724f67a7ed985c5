// Stand-in for the Lelink sink SDK (not served; the real one runs in a hidden dex plugin): one in-process receiver that a source (the TV) finds by name, mirrors to and exchanges pass-through messages with.
package com.hpplay.sdk.sink.api;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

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
    private String sourceIp;
    private FrameLayout mirrorLayout;
    private final List<String> toSource = new ArrayList<>();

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
        sourceIp = null;
        mirrorLayout = null;
    }

    public synchronized void startMirror(String uri, FrameLayout layout) {
        mirrorLayout = layout;
    }

    public synchronized void stopMirror() {
        mirrorLayout = null;
    }

    /** Sends a pass-through message to the connected source; dropped when none is connected. */
    public synchronized void pass(String message) {
        if (sourceIp != null) {
            toSource.add(message);
        }
    }

    // The source's side.

    public synchronized String getDeviceName() {
        return deviceName;
    }

    public synchronized FrameLayout getMirrorLayout() {
        return mirrorLayout;
    }

    public synchronized List<String> received() {
        return new ArrayList<>(toSource);
    }

    public void sourceConnect(String name, String ip) {
        SinkListener l;
        synchronized (this) {
            if (deviceName == null || !deviceName.equals(name)) {
                throw new IllegalStateException("no receiver named " + name);
            }
            sourceIp = ip;
            toSource.clear();
            l = listener;
        }
        if (l != null) l.onConnect(ip);
    }

    public void sourceMirror(String uri) {
        SinkListener l = current();
        if (l != null) l.onMirror(uri);
    }

    public void sourcePass(String message) {
        SinkListener l = current();
        if (l != null) l.onPass(message);
    }

    public void sourceDisconnect() {
        SinkListener l;
        synchronized (this) {
            sourceIp = null;
            mirrorLayout = null;
            l = listener;
        }
        if (l != null) l.onDisconnect();
    }

    private synchronized SinkListener current() {
        return sourceIp == null ? null : listener;
    }
}
