/*
 * Receives the engine resource when a load succeeds, or the exception when it fails.
 */
package com.hpplay.glide.request;

import com.hpplay.glide.load.engine.EngineResource;

public abstract interface ResourceCallback {
    void onResourceReady(EngineResource<?> resource);

    void onLoadFailed(Exception exception);
}
