/*
 * Receives errors as three integers: type, code and extra detail.
 */
package com.hpplay.sdk.sink.api;

public interface ErrorListener {

    void onError(int type, int errorCode, int extra);

}
