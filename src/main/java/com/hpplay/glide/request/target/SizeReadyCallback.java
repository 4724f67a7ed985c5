/*
 * Receives the width and height once a target's size is known.
 */
package com.hpplay.glide.request.target;

public abstract interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
