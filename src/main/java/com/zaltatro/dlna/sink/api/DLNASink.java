/*
 * Public facade of the DLNA renderer. Each method forwards its arguments unchanged to the single
 * DLNASinkImpl created with the object, and DLNASink keeps no state of its own.
 */
package com.zaltatro.dlna.sink.api;

import android.content.Context;

import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.dlna.sink.impl.DLNASinkImpl;

/**
 * The phone as DLNA MediaRenderer.
 */
public class DLNASink {
    private final DLNASinkImpl impl = new DLNASinkImpl();

    public void bindSdk(Context context, String appId) {
        impl.bindSdk(context, appId);
    }

    public void setDeviceName(String name) {
        impl.setDeviceName(name);
    }

    public void startServer() {
        impl.startServer();
    }

    public void stopServer() {
        impl.stopServer();
    }

    /**
     * Reply to IPreemptListener.onPreempt for the given client.
     */
    public void notifyPreempt(boolean allow, ClientInfo clientInfo) {
        impl.notifyPreempt(allow, clientInfo);
    }

    public void setServerListener(IServerListener listener) {
        impl.setServerListener(listener);
    }

    public void setPreemptListener(IPreemptListener listener) {
        impl.setPreemptListener(listener);
    }

    public void setMultipleCast(boolean multipleCast) {
        impl.setMultipleCast(multipleCast);
    }

    public void setMultipleReverseControl(IMultipleReverseControl control) {
        impl.setMultipleReverseControl(control);
    }

    /**
     * Hands out the implementation's control object, typed as the empty IActionControl interface.
     */
    public IActionControl getActionControl() {
        return impl.getActionControl();
    }
}
