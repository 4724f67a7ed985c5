/*
 * Finds or creates the single tagged RequestManagerFragment for a FragmentManager, through one
 * process-wide instance. A lookup asks the manager by tag first, then a map of fragments whose add
 * transaction may not have run yet, and only then creates, records and commits a new fragment.
 * Each creation posts a main-looper message that handleMessage uses to drop the map entry.
 */
package com.hpplay.glide.manager;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RequestManagerRetriever implements Handler.Callback {
    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();
    /**
     * Holds fragments that are committed but may not yet be findable by tag, at most one per
     * manager, so two lookups before the commit runs share one fragment.
     */
    final Map<FragmentManager, RequestManagerFragment> pendingFragments = new HashMap();
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    RequestManagerRetriever() {
    }

    public static RequestManagerRetriever getInstance() {
        return INSTANCE;
    }

    @TargetApi(17)
    RequestManagerFragment getRequestManagerFragment(FragmentManager fm) {
        RequestManagerFragment current = (RequestManagerFragment) fm.findFragmentByTag("com.bumptech.glide.manager");
        if (current == null) {
            current = this.pendingFragments.get(fm);
            if (current == null) {
                current = new RequestManagerFragment();
                this.pendingFragments.put(fm, current);
                fm.beginTransaction().add(current, "com.bumptech.glide.manager").commitAllowingStateLoss();
                // This message is queued on the main looper behind the commit, so by the time it
                // runs the tag lookup can find the fragment and the map entry can go.
                this.handler.obtainMessage(1, fm).sendToTarget();
            }
        }

        return current;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled = true;
        Object removed = null;
        Object key = null;
        switch (message.what) {
            case 1:
                key = (FragmentManager) message.obj;
                removed = this.pendingFragments.remove(key);
                break;
            default:
                handled = false;
        }

        // A null result means the entry was already gone or never recorded; the warning is logged
        // only when WARN (5) is loggable.
        if (handled && removed == null && Log.isLoggable("RMRetriever", 5)) {
            Log.w("RMRetriever", "Failed to remove expected request manager fragment, manager: " + key);
        }

        return handled;
    }
}
