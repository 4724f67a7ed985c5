/*
 * Every report from the SDK listener is posted to one single-thread TaskExecutor. The callback
 * therefore gets reports in order and off the SDK's calling thread. Only the CastServerListener
 * overload of setPreemptListener wires the SDK, and CastSink.setServerListener also arrives there.
 * init only binds the SDK, startWithDeviceName starts its server, and preemption, multiple cast
 * and reverse control are no-ops.
 */
package com.ss.cast.sink;

import android.content.Context;
import android.widget.FrameLayout;

import com.ss.cast.sink.api.CastClientInfo;
import com.ss.cast.sink.api.CastServerListener;
import com.ss.cast.sink.api.CastServiceInfo;
import com.ss.cast.sink.api.ClientInfo2;
import com.ss.cast.sink.api.InitCallback;
import com.ss.cast.sink.api.ServerCallback;
import com.ss.cast.sink.api.SinkCastInfo;
import com.ss.cast.sink.api.control.MirrorControl;
import com.ss.cast.sink.api.control.MultipleReverseControl;
import com.ss.cast.sink.api.control.ReverseControl;
import com.zaltatro.cast.sink.api.ByteLinkSink;

/**
 * Adapts the ByteLink mirror receiver to CastSink: a source's session is reported as a connect
 * (to a ServerCallback), its mirror as a cast, and the mirror plays into the layout given to the
 * mirror control.
 */
class ByteLinkSinkWrapper implements CastSink {
    /**
     * Every report from this sink carries the same service id, 1.
     */
    private static final int SERVICE_ID = 1;
    private final ByteLinkSink linkSink = new ByteLinkSink();
    private final TaskExecutor executor = new TaskExecutor();
    /**
     * Kept so that onStart can name the device in its CastServiceInfo; it is null if onStart
     * arrives before startWithDeviceName.
     */
    private String deviceName;

    /**
     * One shared instance: start passes only the uri and layout to the SDK, stop takes no
     * arguments, and pause and resume do nothing.
     */
    private final MirrorControl mirrorControl = new MirrorControl() {
        @Override
        public void startMirror(String uri, Context context, FrameLayout previewLayout) {
            linkSink.startMirror(uri, previewLayout);
        }

        @Override
        public void stopMirror(String uri, Context context, FrameLayout previewLayout) {
            linkSink.stopMirror();
        }

        @Override
        public void pauseMirror(String uri, Context context, FrameLayout previewLayout) {
        }

        @Override
        public void resumeMirror(String uri, Context context, FrameLayout previewLayout) {
        }
    };

    @Override
    public void init(Context context, String uid, String appId, String secret, InitCallback callback) {
        // The uid, appId, secret and callback are not passed on; only the context goes to the SDK.
        linkSink.bindSdk(context);
    }

    @Override
    public void release() {
    }

    @Override
    public void startWithDeviceName(String deviceName) {
        this.deviceName = deviceName;
        linkSink.startServer(deviceName);
    }

    @Override
    public void stop() {
        linkSink.stopServer();
    }

    @Override
    public void notifyPreempt(boolean accept, CastClientInfo clientInfo) {
    }

    @Override
    public void setPreemptListener(CastServerListener callback) {
        // Each call replaces the SDK's listener, so only the last callback given gets reports.
        linkSink.setListener(new ByteLinkSink.Listener() {
            @Override
            public void onStart(int port) {
                executor.execute(() -> callback.onStart(SERVICE_ID, new CastServiceInfo("ByteLink", deviceName, port)));
            }

            @Override
            public void onStop() {
                executor.execute(() -> callback.onStop(SERVICE_ID));
            }

            @Override
            public void onConnect(String clientIp) {
                // Connects and disconnects reach only a ServerCallback; a plain CastServerListener
                // gets start, stop and cast, and onError is never called by this sink.
                if (callback instanceof ServerCallback) {
                    executor.execute(() -> ((ServerCallback) callback).onConnect(SERVICE_ID, client(clientIp)));
                }
            }

            @Override
            public void onMirror(String clientIp, String url) {
                SinkCastInfo castInfo = new SinkCastInfo();
                // The cast's clientId is the source IP, the same id that client() gives, so a cast
                // can be matched to its connect.
                castInfo.clientId = clientIp;
                castInfo.infoType = 101;
                castInfo.url = url;
                executor.execute(() -> callback.onCast(SERVICE_ID, castInfo));
            }

            @Override
            public void onDisconnect(String clientIp) {
                if (callback instanceof ServerCallback) {
                    executor.execute(() -> ((ServerCallback) callback).onDisconnect(SERVICE_ID, client(clientIp)));
                }
            }
        });
    }

    /**
     * Both clientId and ip are the address; name, icon and the source types keep their defaults.
     * The result is a ClientInfo2 copy.
     */
    private static ClientInfo2 client(String ip) {
        CastClientInfo info = new CastClientInfo();
        info.clientId = ip;
        info.ip = ip;
        return new ClientInfo2(info);
    }

    /**
     * Preempt requests are not supported here, so a PreemptCallback registered on this sink never
     * hears from it.
     */
    @Override
    public void setPreemptListener(PreemptCallback callback) {
    }

    @Override
    public void setMultipleCast(boolean multipleCast) {
    }

    @Override
    public void setMultipleReverseControl(MultipleReverseControl control) {
    }

    @Override
    public MirrorControl getMirrorControl() {
        return mirrorControl;
    }

    @Override
    public ReverseControl getReverseControl() {
        // No reverse control exists for ByteLink, so callers must handle null.
        return null;
    }
}
