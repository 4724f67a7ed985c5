/*
 * Pairs an AirPlaySink with its PreemptCallback. Both references are final and fixed at
 * construction.
 */
package com.ss.cast.sink;

class ServerCallbackHolder {
    final AirPlaySink airPlaySink;
    final PreemptCallback callback;

    ServerCallbackHolder(AirPlaySink airPlaySink, PreemptCallback callback) {
        this.airPlaySink = airPlaySink;
        this.callback = callback;
    }
}
