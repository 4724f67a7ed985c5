/*
 * Result of an SDK request: success, or a failure with a code, a message and an untyped extra.
 */
package com.ss.cast.sink.listener;

public interface SdkInfoListener {
    void onSuccess();

    void onFailure(int code, String message, Object extra);
}
