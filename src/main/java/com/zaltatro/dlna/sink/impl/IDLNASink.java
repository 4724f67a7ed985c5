/*
 * Contract for the DLNA renderer implementation: setters for the name, listeners and controls, a
 * preempt answer through notifyPreempt, and startServer and stopServer for the server itself.
 */
package com.zaltatro.dlna.sink.impl;

import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.dlna.sink.api.IActionControl;
import com.zaltatro.dlna.sink.api.IActionListener;
import com.zaltatro.dlna.sink.api.IMultipleReverseControl;
import com.zaltatro.dlna.sink.api.IReverseControl;
import com.zaltatro.dlna.sink.api.IServerListener;

public interface IDLNASink {
    void setDeviceName(String name);

    void setServerListener(IServerListener listener);

    /**
     * Single-client status source, unlike the per-client IMultipleReverseControl set below.
     */
    void setReverseControl(IReverseControl reverseControl);

    /**
     * Receives the playback actions that senders send to the renderer.
     */
    void setActionListener(IActionListener listener);

    IActionControl getActionControl();

    void setPreemptListener(IPreemptListener listener);

    void notifyPreempt(boolean allow, ClientInfo clientInfo);

    void setMultipleCast(boolean multipleCast);

    void setMultipleReverseControl(IMultipleReverseControl control);

    void startServer();

    void stopServer();
}
