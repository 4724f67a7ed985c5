/*
 * Marker interface with no methods; implementers have nothing to override.
 */
package com.hpplay.glide.manager;

public abstract interface RequestManagerListener {
}
