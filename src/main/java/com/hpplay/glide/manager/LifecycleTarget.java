/*
 * Callbacks a component receives when its host starts, stops or is destroyed.
 */
package com.hpplay.glide.manager;

public abstract interface LifecycleTarget {
    void onStart();

    void onStop();

    void onDestroy();
}
