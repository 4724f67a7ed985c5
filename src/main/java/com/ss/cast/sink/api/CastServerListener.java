/*
 * Reports from one protocol server, each tagged with the serviceId that the sink uses.
 */
package com.ss.cast.sink.api;

public interface CastServerListener {
    void onStart(int serviceId, CastServiceInfo serviceInfo);

    void onStop(int serviceId);

    void onError(int serviceId, int what, int extra);

    void onCast(int serviceId, SinkCastInfo castInfo);
}
