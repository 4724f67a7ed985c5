/*
 * Marker type with no methods, parameterised by the resource type.
 */
package com.hpplay.glide.request.transition;

public abstract interface Transition<R> {
}
