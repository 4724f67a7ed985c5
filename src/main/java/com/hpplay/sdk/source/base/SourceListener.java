/*
 * Callbacks for title, info, warning and error text, plus an integer code.
 */
package com.hpplay.sdk.source.base;

public interface SourceListener {
    void onTitle(String title);

    void onInfo(String info);

    void onWarning(String warning);

    void onError(String error);

    void onCode(int code);
}
