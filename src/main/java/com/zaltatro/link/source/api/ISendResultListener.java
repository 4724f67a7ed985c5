/*
 * Reports whether a send succeeded, or its failure code and message.
 */
package com.zaltatro.link.source.api;

public interface ISendResultListener {
    void onSuccess();

    void onFailure(int code, String message);
}
