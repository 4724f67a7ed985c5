/*
 * Fans host lifecycle events out to every weakly held LifecycleTarget, recording whether the host
 * is started or destroyed before notifying. Each event walks a snapshot of the set.
 */
package com.hpplay.glide.manager;

import com.hpplay.glide.util.SetSnapshots;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

class TargetLifecycleDispatcher {
    /**
     * Weak keys let a target be garbage-collected without unregistering.
     */
    private final Set<LifecycleTarget> targets = Collections.newSetFromMap(new WeakHashMap<LifecycleTarget, Boolean>());
    private boolean started;
    private boolean destroyed;

    void onStart() {
        this.started = true;
        Iterator<LifecycleTarget> iterator = SetSnapshots.snapshot(this.targets).iterator();

        while (iterator.hasNext()) {
            LifecycleTarget target = iterator.next();
            target.onStart();
        }

    }

    void onStop() {
        this.started = false;
        Iterator<LifecycleTarget> iterator = SetSnapshots.snapshot(this.targets).iterator();

        while (iterator.hasNext()) {
            LifecycleTarget target = iterator.next();
            target.onStop();
        }

    }

    void onDestroy() {
        // This flag is set before notifying and never cleared, while started keeps whatever the
        // last start or stop left.
        this.destroyed = true;
        Iterator<LifecycleTarget> iterator = SetSnapshots.snapshot(this.targets).iterator();

        while (iterator.hasNext()) {
            LifecycleTarget target = iterator.next();
            target.onDestroy();
        }

    }
}
