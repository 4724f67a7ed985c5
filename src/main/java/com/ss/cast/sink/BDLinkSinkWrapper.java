/*
 * Adapts the BDLink receiver SDK to the app's CastSink interface. Each call from the app is passed
 * straight to the single BDLinkSink created in the constructor. SDK callbacks come back through
 * the adapters built in the two setPreemptListener overloads and in setMultipleReverseControl.
 * Server events and reverse-control commands are logged, their SDK data objects are copied field
 * by field into the app's own types, and the app callback is then run through the shared executor.
 * Value getters and preempt notifications run directly on the SDK's calling thread, because the
 * SDK needs their result or conversion at once.
 */
package com.ss.cast.sink;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.sink.CastInfo;
import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.cast.common.sink.ServerInfo;
import com.zaltatro.link.sink.api.BDLinkSink;
import com.zaltatro.link.sink.api.IMultipleReverseControl;
import com.zaltatro.link.sink.api.IServerListener;
import com.ss.cast.sink.api.CastClientInfo;
import com.ss.cast.sink.api.CastServerListener;
import com.ss.cast.sink.api.CastServiceInfo;
import com.ss.cast.sink.api.InitCallback;
import com.ss.cast.sink.api.SinkCastInfo;
import com.ss.cast.sink.api.control.MirrorControl;
import com.ss.cast.sink.api.control.MultipleReverseControl;
import com.ss.cast.sink.api.control.ReverseControl;

public class BDLinkSinkWrapper implements CastSink {

    /**
     * Created once in the constructor and never replaced, so every method can use it without a
     * null check.
     */
    private BDLinkSink linkSink;

    /**
     * Shared by the server listener and the reverse-control adapter, so all deferred app callbacks
     * from this wrapper go through this one executor.
     */
    TaskExecutor executor = new TaskExecutor();

    public BDLinkSinkWrapper() {
        // The sink exists before init runs. Calling startWithDeviceName before init therefore
        // reaches the SDK rather than failing here.
        linkSink = new BDLinkSink();
    }

    //初始化，传入应用信息
    @Override
    public void init(Context context, String uid, String appId, String secret, InitCallback callback) {
        linkSink.bindSdk(context);
    }

    @Override
    public void release() {

    }

    @Override
    public void startWithDeviceName(String deviceName) {
        // The name goes in as an argument to startServer. The DLNA wrapper instead sets the name
        // with a separate call before starting.
        linkSink.startServer(deviceName);
    }

    @Override
    public void stop() {
        //关闭Server
        linkSink.stopServer();
    }

    @Override
    public void setPreemptListener(CastServerListener callback) {
        // 拉流回调
        linkSink.setServerListener(new IServerListener() {
            @Override
            public void onAuthSDK(int status, int errorCode) {

            }

            @Override
            public void onStart(int id, ServerInfo serviceInfo) {
                // Logging happens on the SDK thread before the callback check, so events appear in
                // the log even with no app listener.
                Logger.d("BDLinkSinkWrapper", "onStart id:" + id + ", serviceInfo:" + serviceInfo);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The null check runs inside the task. A null serviceInfo means
                            // callback.onStart is never called for that id, whereas onCast
                            // forwards a null info.
                            if (serviceInfo == null) {
                                return;
                            }
                            // The app receives a CastServiceInfo built from the SDK's ServerInfo,
                            // never the SDK object itself.
                            CastServiceInfo serviceInfo1 = new CastServiceInfo();
                            serviceInfo1.surfaceType = serviceInfo.surfaceType;
                            serviceInfo1.showFps = serviceInfo.showFps;
                            serviceInfo1.serviceStatus = serviceInfo.serviceStatus;
                            serviceInfo1.serverPort = serviceInfo.serverPort;
                            serviceInfo1.resolution = serviceInfo.resolution;
                            serviceInfo1.remotePort = serviceInfo.remotePort;
                            serviceInfo1.playerType = serviceInfo.playerType;
                            serviceInfo1.networkName = serviceInfo.networkName;
                            serviceInfo1.netDelay = serviceInfo.netDelay;
                            serviceInfo1.maxFps = serviceInfo.maxFps;
                            serviceInfo1.localPreemptModel = serviceInfo.localPreemptModel;
                            serviceInfo1.language = serviceInfo.language;
                            serviceInfo1.forceResetMirrorPlayer = serviceInfo.forceResetMirrorPlayer;
                            serviceInfo1.displayMode = serviceInfo.displayMode;
                            serviceInfo1.deviceName = serviceInfo.deviceName;
                            serviceInfo1.cloudPreemptModel = serviceInfo.cloudPreemptModel;
                            // The protocol is always set to "BDLink" rather than copied, so
                            // listeners can tell which wrapper started. The DLNA wrapper reports
                            // "BDDLNA".
                            serviceInfo1.protocol = "BDLink";
                            callback.onStart(id, serviceInfo1);
                        }
                    });
                }
            }

            @Override
            public void onStop(int id) {
                Logger.d("BDLinkSinkWrapper", "onStop serviceId:" + id);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The id is captured by the task and read when the executor runs it,
                            // not when the SDK reported the stop.
                            callback.onStop(id);
                        }

                    });
                }
            }

            @Override
            public void onError(int id, int what, int extra) {
                Logger.d("BDLinkSinkWrapper", "onError id:" + id
                        + ", what:" + what + ", extra:" + extra);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // what and extra are forwarded untouched. Their meaning is defined by
                            // the SDK, not by this wrapper.
                            callback.onError(id, what, extra);
                        }
                    });
                }
            }

            @Override
            public void onCast(int id, CastInfo castInfo) {
                Logger.d("BDLinkSinkWrapper", "onCast clientId:" + id + ",CastInfo:" + castInfo);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // This stays null when the SDK passes null, so callback.onCast must
                            // accept a null info.
                            SinkCastInfo castInfo1 = null;
                            if (castInfo != null) {
                                castInfo1 = new SinkCastInfo();
                                castInfo1.sourceDeviceType = castInfo.sourceDeviceType;
                                castInfo1.protocol = castInfo.protocol;
                                castInfo1.mediaArtist = castInfo.mediaArtist;
                                castInfo1.mediaAlbumUrl = castInfo.mediaAlbumUrl;
                                castInfo1.mediaAlbum = castInfo.mediaAlbum;
                                castInfo1.key = castInfo.key;
                                castInfo1.handleInside = castInfo.handleInside;
                                // The SDK field clientID maps to clientId here. The same mapping
                                // is reversed in notifyPreempt.
                                castInfo1.clientId = castInfo.clientID;
                                // Every BDLink cast is reported with castType 1 regardless of the
                                // SDK value. The DLNA wrapper copies castType instead.
                                castInfo1.castType = 1;
                                castInfo1.infoType = castInfo.infoType;
                                castInfo1.url = castInfo.url;
                                castInfo1.mediaTitle = castInfo.mediaTitle;
                                castInfo1.mimeType = castInfo.mimeType;
                                // The AES key and IV are copied only by this wrapper. Note the SDK
                                // spelling aesIV versus the app field aesIv.
                                castInfo1.aesKey = castInfo.aesKey;
                                castInfo1.aesIv = castInfo.aesIV;

                                // Each nested block is copied only when the SDK supplied it. When
                                // it is absent, that field keeps whatever value a new SinkCastInfo
                                // holds.
                                if (castInfo.startInfo != null) {
                                    SinkCastInfo.StartInfo startInfo = new SinkCastInfo.StartInfo();
                                    startInfo.width = castInfo.startInfo.width;
                                    startInfo.type = castInfo.startInfo.type;
                                    startInfo.height = castInfo.startInfo.height;
                                    startInfo.frameRate = castInfo.startInfo.frameRate;
                                    startInfo.bitRate = castInfo.startInfo.bitRate;
                                    castInfo1.startInfo = startInfo;
                                }

                                if (castInfo.stopInfo != null) {
                                    SinkCastInfo.StopInfo endInfo = new SinkCastInfo.StopInfo();
                                    endInfo.stopReason = castInfo.stopInfo.stopReason;
                                    endInfo.stopDetail = castInfo.stopInfo.stopDetail;
                                    castInfo1.stopInfo = endInfo;
                                }

                                if (castInfo.sizeInfo != null) {
                                    // The SDK's sizeInfo becomes a SizeInfo holding just width and
                                    // height. For example, 1920 by 1080 is copied as is, with no
                                    // scaling.
                                    SinkCastInfo.SizeInfo resolution = new SinkCastInfo.SizeInfo();
                                    resolution.width = castInfo.sizeInfo.width;
                                    resolution.height = castInfo.sizeInfo.height;
                                    castInfo1.sizeInfo = resolution;
                                }
                            }
                            callback.onCast(id, castInfo1);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setPreemptListener(PreemptCallback callback) {
        // 抢占回调
        linkSink.setPreemptListener(new IPreemptListener() {
            @Override
            public void onPreempt(ClientInfo clientInfo) {
                if (callback != null) {
                    // clientInfo is read directly, so the SDK must pass a non-null ClientInfo
                    // here.
                    CastClientInfo clientInfo1 = new CastClientInfo();
                    clientInfo1.clientId = clientInfo.clientID;
                    clientInfo1.icon = clientInfo.icon;
                    clientInfo1.mirrorSourceType = clientInfo.mirrorSourceType;
                    clientInfo1.name = clientInfo.name;
                    clientInfo1.sourceType = clientInfo.sourceType;
                    clientInfo1.ip = clientInfo.ip;
                    // "BDLink" tells the app which protocol is asking to preempt. The app answers
                    // through notifyPreempt with the same client info.
                    callback.onPreempt("BDLink", clientInfo1);
                }
            }
        });
    }

    @Override
    public void setMultipleCast(boolean multipleCast) {
        // Forwarded as is. Whether several senders may cast at once is decided inside the SDK.
        linkSink.setMultipleCast(multipleCast);
    }

    @Override
    public void setMultipleReverseControl(MultipleReverseControl control) {
        // A null control returns before the sink is touched, so whatever reverse control the sink
        // already held is left as it was.
        if (control == null) {
            return;
        }
        // 设置回调
        linkSink.setMultipleReverseControl(new IMultipleReverseControl() {
            @Override
            public int getDuration(String clientId) {
                // Getters answer synchronously because the SDK needs the value. For example,
                // getDuration(null) or getDuration("") returns -1 without calling control, and any
                // other id returns control's value unchanged.
                if (TextUtils.isEmpty(clientId)) {
                    return -1;
                }
                return control.getDuration(clientId);
            }

            @Override
            public int getCurrentPosition(String clientId) {
                if (TextUtils.isEmpty(clientId)) {
                    return -1;
                }
                // -1 is also the empty-id result here, so callers cannot tell an empty id apart
                // from control itself returning -1.
                return control.getCurrentPosition(clientId);
            }

            @Override
            public int getVolume(String clientId) {
                if (TextUtils.isEmpty(clientId)) {
                    return -1;
                }
                return control.getVolume(clientId);
            }

            @Override
            public String getPlayState(String clientId) {
                // The play-state getter uses "" rather than -1 as its empty-id result, since it
                // returns a String.
                if (TextUtils.isEmpty(clientId)) {
                    return "";
                }
                return control.getPlayState(clientId);
            }

            @Override
            public void onPlay(final String clientId, final float speed) {
                // Commands for a null or empty client id are dropped silently. Nothing is logged
                // or posted.
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    // Commands are posted to the executor, so the SDK thread returns before
                    // control acts. Their order relative to one another follows the executor.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("BDLinkSinkWrapper", "Multiple onPlay clientId:" + clientId + " speed:" + speed);
                            // speed travels with the play command unchanged, separately from
                            // onSpeed.
                            control.onPlay(clientId, speed);
                        }
                    });
                }
            }

            @Override
            public void onPause(final String clientId) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("BDLinkSinkWrapper", "Multiple onPause clientId:" + clientId);
                            control.onPause(clientId);
                        }
                    });
                }
            }

            @Override
            public void onStop(final String clientId) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("BDLinkSinkWrapper", "Multiple onStop clientId:" + clientId);
                            control.onStop(clientId);
                        }
                    });
                }
            }

            @Override
            public void onSeek(final String clientId, final long position, final int seekType) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("BDLinkSinkWrapper", "Multiple onSeek clientId:" + clientId + ", position:" + position);
                            // position and seekType are passed through unchanged. Their units and
                            // codes are whatever the SDK and control agree on.
                            control.onSeek(clientId, position, seekType);
                        }
                    });
                }
            }

            @Override
            public void onVolume(final String clientId, final int desiredVolume) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("BDLinkSinkWrapper", "Multiple onVolume clientId:" + clientId + ", desiredVolume:" + desiredVolume);
                            // desiredVolume is forwarded without clamping, so range checks are
                            // left to control.
                            control.onVolume(clientId, desiredVolume);
                        }
                    });
                }
            }

            @Override
            public void onSpeed(final String clientId, final float speed) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("BDLinkSinkWrapper", "Multiple onSpeed clientId:" + clientId + ", speed:" + speed);
                            control.onSpeed(clientId, speed);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void notifyPreempt(boolean accept, CastClientInfo clientInfo) {
        // This reverses the onPreempt mapping, building an SDK ClientInfo from the app's
        // CastClientInfo. clientInfo must be non-null since its fields are read directly.
        ClientInfo info = new ClientInfo();
        info.clientID = clientInfo.clientId;
        info.name = clientInfo.name;
        info.icon = clientInfo.icon;
        info.sourceType = clientInfo.sourceType;
        info.mirrorSourceType = clientInfo.mirrorSourceType;
        info.ip = clientInfo.ip;
        // accept is the app's answer to a preempt request delivered earlier through the
        // PreemptCallback adapter.
        linkSink.notifyPreempt(accept, info);
    }

    @Override
    public MirrorControl getMirrorControl() {
        return null;
    }

    @Override
    public ReverseControl getReverseControl() {
        return null;
    }
}
