/*
 * Base error callback whose onError does nothing, so subclasses override only what they need.
 */
package com.hpplay.sdk.source.bridge;

public abstract class ErrorCallback {
    public void onError(int what, String message) {
    }
}
