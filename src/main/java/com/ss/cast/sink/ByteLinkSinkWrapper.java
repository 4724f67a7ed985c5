package com.ss.cast.sink;

class ByteLinkSinkWrapper extends MissingSdkSink {
    ByteLinkSinkWrapper() {
        super("ByteLink");
    }
}
