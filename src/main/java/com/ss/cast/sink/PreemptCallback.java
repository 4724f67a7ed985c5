package com.ss.cast.sink;

import com.ss.cast.sink.api.CastClientInfo;
import com.ss.cast.sink.api.ClientInfo2;

public interface PreemptCallback {
    /**
     * Lets the sender of protocol preemptKey cast and refuses it on the other protocols.
     */
    void notifyAllow(String preemptKey, ClientInfo2 client);

    /**
     * A sender of protocol preemptKey asks to cast.
     */
    default void onPreempt(String preemptKey, CastClientInfo clientInfo) {
        notifyAllow(preemptKey, new ClientInfo2(clientInfo));
    }
}
