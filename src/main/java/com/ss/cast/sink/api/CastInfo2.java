package com.ss.cast.sink.api;

/**
 * A cast as ByteCastSinkImpl reports it.
 */
public class CastInfo2 {
    public final SinkCastInfo castInfo;

    public CastInfo2(SinkCastInfo castInfo) {
        this.castInfo = castInfo;
    }
}
