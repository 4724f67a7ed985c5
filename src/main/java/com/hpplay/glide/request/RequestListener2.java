/*
 * Observer told when a load fails or delivers a resource, with the model, the target and whether
 * it is the first resource.
 */
package com.hpplay.glide.request;

import com.hpplay.glide.request.target.Target2;

public abstract interface RequestListener2<T, R> {
    boolean onException(Exception exception, T model, Target2<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target2<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
