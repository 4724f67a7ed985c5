package com.ss.cast.sink.api.control;

/**
 * What the app can ask of a protocol's running cast; ByteCastSinkImpl keeps it as a
 * MultipleReverseCallback, which a sink that has no multiple-cast notice ignores.
 */
public interface ReverseControl extends MultipleReverseCallback {
    void stop(String clientId, boolean autoShutdown);

    @Override
    default void notifyMultipleCast(String content, boolean isCast) {
    }
}
