/*
 * Bind outcome callback: success, or failure with a code, a message and extra data.
 */
package com.ss.cast.source.listener;

public interface BindSdkInfoListener {
    void onSuccess();

    void onFailure(int code, String message, Object extra);
}
