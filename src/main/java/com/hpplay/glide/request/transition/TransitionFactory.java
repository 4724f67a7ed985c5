/*
 * Builds a transition chosen by memory-cache origin and whether the resource is first.
 */
package com.hpplay.glide.request.transition;

public abstract interface TransitionFactory<R> {
    Transition<R> build(boolean isFromMemoryCache, boolean isFirstResource);
}
