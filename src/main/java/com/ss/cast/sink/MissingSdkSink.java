/*
 * Base for sinks whose constructor always throws, so no instance of a subclass is ever completed.
 * The empty methods and null controls below exist only to satisfy CastSink. The default
 * setServerListener is left as CastSink defines it.
 */
package com.ss.cast.sink;

import android.content.Context;

import com.ss.cast.sink.api.CastClientInfo;
import com.ss.cast.sink.api.CastServerListener;
import com.ss.cast.sink.api.InitCallback;
import com.ss.cast.sink.api.control.MirrorControl;
import com.ss.cast.sink.api.control.MultipleReverseControl;
import com.ss.cast.sink.api.control.ReverseControl;

/**
 * A sink whose protocol SDK is not in this build: ByteCastSinkImpl creates one only after
 * Class.forName found the SDK, so constructing it fails.
 */
abstract class MissingSdkSink implements CastSink {
    /**
     * Each subclass passes its protocol name. For example, AirPlaySinkWrapper passes "AirPlay",
     * giving the message "AirPlay SDK is not in this build".
     */
    MissingSdkSink(String sdk) {
        throw new IllegalStateException(sdk + " SDK is not in this build");
    }

    public void init(Context context, String uid, String appId, String secret, InitCallback callback) {
    }

    public void release() {
    }

    public void startWithDeviceName(String deviceName) {
    }

    public void stop() {
    }

    public void notifyPreempt(boolean accept, CastClientInfo clientInfo) {
    }

    public void setPreemptListener(CastServerListener callback) {
    }

    public void setPreemptListener(PreemptCallback callback) {
    }

    public void setMultipleCast(boolean multipleCast) {
    }

    public void setMultipleReverseControl(MultipleReverseControl control) {
    }

    public MirrorControl getMirrorControl() {
        return null;
    }

    public ReverseControl getReverseControl() {
        return null;
    }
}
