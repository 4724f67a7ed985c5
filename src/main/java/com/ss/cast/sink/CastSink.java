/*
 * Contract for one receiving protocol: it is bound with init, a named server is started and
 * stopped, reports go to listeners, and mirror and reverse controls are obtained for a running
 * cast.
 */
package com.ss.cast.sink;

import android.content.Context;

import com.ss.cast.sink.api.CastClientInfo;
import com.ss.cast.sink.api.CastServerListener;
import com.ss.cast.sink.api.InitCallback;
import com.ss.cast.sink.api.ServerCallback;
import com.ss.cast.sink.api.control.MirrorControl;
import com.ss.cast.sink.api.control.MultipleReverseControl;
import com.ss.cast.sink.api.control.ReverseControl;

/**
 * One receiving protocol (DLNA, BDLink, ...) behind ByteCastSinkImpl.
 */
public interface CastSink {
    void init(Context context, String uid, String appId, String secret, InitCallback callback);

    void release();

    void startWithDeviceName(String deviceName);

    void stop();

    void notifyPreempt(boolean accept, CastClientInfo clientInfo);

    void setPreemptListener(CastServerListener callback);

    void setPreemptListener(PreemptCallback callback);

    void setMultipleCast(boolean multipleCast);

    void setMultipleReverseControl(MultipleReverseControl control);

    MirrorControl getMirrorControl();

    /**
     * Passes the callback to the CastServerListener overload, so a sink that checks for
     * ServerCallback there, as ByteLinkSinkWrapper does, can also report connects and disconnects.
     */
    default void setServerListener(ServerCallback callback) {
        setPreemptListener((CastServerListener) callback);
    }

    ReverseControl getReverseControl();
}
