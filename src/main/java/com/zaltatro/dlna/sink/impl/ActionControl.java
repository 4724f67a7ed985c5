package com.zaltatro.dlna.sink.impl;

import com.zaltatro.dlna.sink.api.IActionControl;

public class ActionControl implements IActionControl {
    private SinkDevice sinkDevice;

    public void setSinkDevice(SinkDevice sinkDevice) {
        this.sinkDevice = sinkDevice;
    }

    /**
     * The app ended the cast: senders see the transport STOPPED.
     */
    public void stop(String clientId) {
        if (sinkDevice != null) {
            sinkDevice.setState("STOPPED");
        }
    }
}
