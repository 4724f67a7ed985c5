/*
 * Callback that receives an AdInfo describing an ad event.
 */
package com.hpplay.sdk.sink.ad;

public interface AdListener {
    void onAdEvent(AdInfo adInfo);
}
