/*
 * Tracks requests in a weakly held set and pauses, resumes or recycles them as a group. Pausing
 * records which running requests it paused; resuming restarts any unfinished idle request and
 * forgets that record.
 */
package com.hpplay.glide.manager;

import com.hpplay.glide.request.Request2;
import com.hpplay.glide.util.SetSnapshots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    /**
     * Keys are weak, so a request that nothing else references drops out without being removed
     * here.
     */
    private final Set<Request2> requests = Collections.newSetFromMap(new WeakHashMap<Request2, Boolean>());
    private final List<Request2> pendingRequests = new ArrayList();
    private boolean isPaused;

    public void pauseRequests() {
        this.isPaused = true;
        Iterator<Request2> iterator = SetSnapshots.snapshot(this.requests).iterator();

        while (iterator.hasNext()) {
            Request2 request = iterator.next();
            if (request.isRunning()) {
                request.pause();
                this.pendingRequests.add(request);
            }
        }

    }

    public void resumeRequests() {
        this.isPaused = false;
        Iterator<Request2> iterator = SetSnapshots.snapshot(this.requests).iterator();

        while (iterator.hasNext()) {
            Request2 request = iterator.next();
            // This restarts every idle request that has no result, not only the ones paused above;
            // a finished request is left untouched.
            if (!request.isComplete() && !request.isResourceSet() && !request.isRunning()) {
                request.begin();
            }
        }

        this.pendingRequests.clear();
    }

    public void clearRequests() {
        Iterator<Request2> iterator = SetSnapshots.snapshot(this.requests).iterator();

        while (iterator.hasNext()) {
            Request2 request = iterator.next();
            // Each request is recycled, but the weak set itself is not emptied.
            request.recycle();
        }

        this.pendingRequests.clear();
    }
}
