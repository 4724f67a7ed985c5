/*
 * Single callback through which ModuleLoader reports whether the bundle loaded.
 */
package com.hpplay.sdk.sink.http;

public interface LoadListener {

    void onLoaded(boolean isSuccess);
}
