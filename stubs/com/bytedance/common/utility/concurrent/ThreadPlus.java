// Stand-in for the common utility library (not served): a shared pool for background work.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPlus {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadPlus");
        t.setDaemon(true);
        return t;
    });

    private ThreadPlus() {
    }

    public static void submitRunnable(Runnable runnable) {
        POOL.execute(runnable);
    }
}
