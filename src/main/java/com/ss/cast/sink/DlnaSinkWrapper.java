/*
 * Adapts the DLNA receiver SDK to the app's CastSink interface, in the same shape as the BDLink
 * wrapper. Calls from the app go straight to one DLNASink created in the constructor. SDK server
 * events and reverse-control commands are converted to app types and run through the shared
 * executor. Value getters, preempt notifications and getReverseControl return their results
 * directly. Compared with BDLink: init also passes uid, the device name is set before starting,
 * onStart carries no SDK data, infoType 0 is mapped to 101, castType is copied, and only this
 * wrapper exposes a ReverseControl.
 */
package com.ss.cast.sink;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.sink.CastInfo;
import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.dlna.sink.api.DLNASink;
import com.zaltatro.dlna.sink.api.IMultipleReverseControl;
import com.zaltatro.dlna.sink.api.IServerListener;
import com.zaltatro.dlna.sink.impl.ActionControl;
import com.zaltatro.cast.common.MainThreadExecutor;
import com.ss.cast.sink.api.CastClientInfo;
import com.ss.cast.sink.api.CastServerListener;
import com.ss.cast.sink.api.CastServiceInfo;
import com.ss.cast.sink.api.InitCallback;
import com.ss.cast.sink.api.SinkCastInfo;
import com.ss.cast.sink.api.control.MirrorControl;
import com.ss.cast.sink.api.control.MultipleReverseControl;
import com.ss.cast.sink.api.control.ReverseControl;

public class DlnaSinkWrapper implements CastSink {

    /**
     * Shared by the server listener and the reverse-control adapter. Every deferred app callback
     * from this wrapper goes through it.
     */
    MainThreadExecutor executor = new MainThreadExecutor();

    /**
     * Created once in the constructor and never replaced, so no method checks it for null.
     */
    private com.zaltatro.dlna.sink.api.DLNASink dlnaSink;

    public DlnaSinkWrapper() {
        dlnaSink = new DLNASink();
    }

    @Override
    public void init(Context context, String uid, String appId, String secret, InitCallback callback) {
        // Unlike the BDLink wrapper, uid is handed to bindSdk along with the context.
        dlnaSink.bindSdk(context, uid);
    }

    @Override
    public void release() {

    }

    /**
     * startServer takes no name, so setDeviceName has to run first for the new name to apply to
     * this start.
     */
    @Override
    public void startWithDeviceName(String deviceName) {
        // 设置设备名称
        dlnaSink.setDeviceName(deviceName);
        // 启动Server
        dlnaSink.startServer();
    }

    @Override
    public void stop() {
        // 关闭Server
        dlnaSink.stopServer();
    }

    @Override
    public void notifyPreempt(boolean accept, CastClientInfo clientInfo) {
        // This reverses the onPreempt mapping, building an SDK ClientInfo. clientInfo must be
        // non-null since its fields are read directly.
        ClientInfo info =new ClientInfo();
        info.clientID = clientInfo.clientId;
        info.name = clientInfo.name;
        info.icon = clientInfo.icon;
        info.sourceType = clientInfo.sourceType;
        info.mirrorSourceType = clientInfo.mirrorSourceType;
        info.ip = clientInfo.ip;
        // accept answers a preempt request that reached the app through the PreemptCallback
        // adapter.
        dlnaSink.notifyPreempt(accept, info);
    }

    @Override
    public void setPreemptListener(CastServerListener callback) {
        // 拉流回调
        dlnaSink.setServerListener(new IServerListener() {
            @Override
            public void onAuthSDK(int status, int errorCode) {

            }

            // This SDK's onStart carries only an id, with no server info to copy.
            @Override
            public void onStart(int id) {
                Logger.d("BDDLNASinkWrapper","onStart id:" + id);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The service info is built from fixed constants rather than SDK data,
                            // so every DLNA start reports the same values.
                            callback.onStart(id, new CastServiceInfo("BDDLNA", "BDDLNA", -1));
                        }
                    });
                }
            }

            @Override
            public void onStop(int id) {
                Logger.d("BDDLNASinkWrapper", "onStop serviceId:" + id);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The id is captured by the task and delivered when the executor runs
                            // it.
                            callback.onStop(id);
                        }

                    });
                }
            }

            @Override
            public void onError(int id, int what, int extra) {
                Logger.d("BDDLNASinkWrapper", "onError id:" + id
                        + ", what:" + what + ", extra:" + extra);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(id, what, extra);
                        }
                    });
                }
            }

            @Override
            public void onCast(int id, CastInfo castInfo) {
                Logger.d("BDDLNASinkWrapper", "onCast id:" + id + ",castInfo:" + castInfo);
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // This stays null when the SDK passes null, so callback.onCast must
                            // accept a null info.
                            SinkCastInfo info = null;
                            if (castInfo != null) {
                                info = new SinkCastInfo();
                                info.sourceDeviceType = castInfo.sourceDeviceType;
                                info.protocol = castInfo.protocol;
                                info.mediaArtist = castInfo.mediaArtist;
                                info.mediaAlbumUrl = castInfo.mediaAlbumUrl;
                                info.mediaAlbum = castInfo.mediaAlbum;
                                info.key = castInfo.key;
                                info.handleInside = castInfo.handleInside;
                                info.clientId = castInfo.clientID;
                                // castType is copied from the SDK here, whereas the BDLink wrapper
                                // always reports 1.
                                info.castType = castInfo.castType;
                                // 未设置类型时默认为101
                                if (castInfo.infoType == 0) {
                                    // For example, an SDK infoType of 0 is reported as 101, while
                                    // 7 is reported as 7.
                                    info.infoType = 101;
                                } else {
                                    info.infoType = castInfo.infoType;
                                }
                                // No AES key or IV is copied in this wrapper, so those
                                // SinkCastInfo fields keep the values a new instance holds.
                                info.url = castInfo.url;
                                info.mediaTitle = castInfo.mediaTitle;
                                info.mimeType = castInfo.mimeType;

                                // Each nested block is copied only when present. Otherwise that
                                // field of info keeps the SinkCastInfo default.
                                if (castInfo.startInfo != null) {
                                    SinkCastInfo.StartInfo startInfo = new SinkCastInfo.StartInfo();
                                    startInfo.width = castInfo.startInfo.width;
                                    startInfo.type = castInfo.startInfo.type;
                                    startInfo.height = castInfo.startInfo.height;
                                    startInfo.frameRate = castInfo.startInfo.frameRate;
                                    startInfo.bitRate = castInfo.startInfo.bitRate;
                                    info.startInfo = startInfo;
                                }

                                if (castInfo.stopInfo != null) {
                                    SinkCastInfo.StopInfo endInfo = new SinkCastInfo.StopInfo();
                                    endInfo.stopReason = castInfo.stopInfo.stopReason;
                                    endInfo.stopDetail = castInfo.stopInfo.stopDetail;
                                    info.stopInfo = endInfo;
                                }

                                if (castInfo.sizeInfo != null) {
                                    SinkCastInfo.SizeInfo resolution = new SinkCastInfo.SizeInfo();
                                    resolution.width = castInfo.sizeInfo.width;
                                    resolution.height = castInfo.sizeInfo.height;
                                    info.sizeInfo = resolution;
                                }
                            }
                            callback.onCast(id, info);
                        }
                    });
                }
            }

        });
    }

    /**
     * 直接抢占监听
     */
    @Override
    public void setPreemptListener(PreemptCallback callback) {
        // 抢占回调
        dlnaSink.setPreemptListener(new IPreemptListener() {
            @Override
            public void onPreempt(ClientInfo clientInfo) {
                if (callback != null) {
                    CastClientInfo info = new CastClientInfo();
                    info.clientId = clientInfo.clientID;
                    info.icon = clientInfo.icon;
                    info.mirrorSourceType = clientInfo.mirrorSourceType;
                    info.name = clientInfo.name;
                    info.sourceType = clientInfo.sourceType;
                    info.ip = clientInfo.ip;
                    // "BDDLNA" identifies the requesting protocol to the app, matching the label
                    // used in onStart.
                    callback.onPreempt("BDDLNA", info);
                }
            }
        });
    }

    @Override
    public void setMultipleCast(boolean multipleCast) {
        // Forwarded unchanged. Multi-sender behaviour is decided inside the SDK.
        dlnaSink.setMultipleCast(multipleCast);
    }

    @Override
    public void setMultipleReverseControl(MultipleReverseControl control) {
        // A null control returns before the sink is touched, leaving any adapter the sink already
        // held in place.
        if (control == null) {
            return;
        }
        // 设置回调
        dlnaSink.setMultipleReverseControl(new IMultipleReverseControl() {
            @Override
            public int getDuration(String clientId) {
                // Getters answer synchronously. For example, getDuration("") returns -1 without
                // calling control, and any other id returns control's value.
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
                // The String getter uses "" as its empty-id result instead of -1.
                if (TextUtils.isEmpty(clientId)) {
                    return "";
                }
                return control.getPlayState(clientId);
            }

            @Override
            public void onPlay(final String clientId, final float speed) {
                // Commands for a null or empty id are dropped. Unlike the BDLink wrapper, the
                // posted commands are not logged.
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    // Posted to the executor, so the SDK thread returns before control acts on the
                    // command.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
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
                            control.onStop(clientId);
                        }
                    });
                }
            }

            // The third argument, named time here, is passed to control.onSeek in the same slot
            // the BDLink wrapper calls seekType.
            @Override
            public void onSeek(final String clientId, final long position, final int time) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            control.onSeek(clientId, position, time);
                        }
                    });
                }
            }

            @Override
            public void onVolume(final String clientId, final int volume) {
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                if (control != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // volume is forwarded without clamping. Any range check belongs to
                            // control.
                            control.onVolume(clientId, volume);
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
                            control.onSpeed(clientId, speed);
                        }
                    });
                }
            }

        });
    }

    @Override
    public MirrorControl getMirrorControl() {
        return null;
    }

    @Override
    public ReverseControl getReverseControl() {
        // The action control is cast to the concrete ActionControl type so its stop(String) method
        // can be called.
        ActionControl actionControl = (ActionControl) dlnaSink.getActionControl();
        if (actionControl != null) {
            // A new wrapper is built on each call, backed by the action control fetched at that
            // moment.
            ReverseControl control = new ReverseControl() {
                @Override
                public void stop(String clientId, boolean autoShutdown) {
                    // A stop request for the given client is forwarded to the SDK action control.
                    actionControl.stop(clientId);
                }
            };
            return control;
        }
        // When the SDK has no action control, callers receive null and must check for it.
        return null;
    }
}
