package com.zaltatro.dlna.sink.impl;

import com.zaltatro.dlna.sink.api.IActionControl;

public class ActionControl implements IActionControl {
    private SinkDevice sinkDevice;

    public void setSinkDevice(SinkDevice sinkDevice) {
        this.sinkDevice = sinkDevice;
    }
}
