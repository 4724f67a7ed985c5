/*
 * Load destination that also follows host lifecycle; it gets a drawable on start, failure and
 * clear, receives the resource with a transition, and reports its size through a callback.
 */
package com.hpplay.glide.request.target;

import android.graphics.drawable.Drawable;

import com.hpplay.glide.manager.LifecycleTarget;
import com.hpplay.glide.request.transition.Transition;

public abstract interface Target2<R> extends LifecycleTarget {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Exception exception, Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);

    void onResourceReady(R resource, Transition<? super R> transition);

    void getSize(SizeReadyCallback callback);
}
