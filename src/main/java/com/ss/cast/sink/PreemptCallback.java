package com.ss.cast.sink;

import com.ss.cast.sink.api.CastClientInfo;

public interface PreemptCallback {
    /**
     * A sender of protocol preemptKey asks to cast; the app answers through CastSink.notifyPreempt.
     */
    void onPreempt(String preemptKey, CastClientInfo clientInfo);
}
