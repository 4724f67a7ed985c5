/*
 * A process-wide single-thread executor: tasks passed to enqueue run in submission order, each
 * after the previous one finishes, on one background thread.
 */
package com.zaltatro.cast.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background queue: tasks run one after another.
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void enqueue(Runnable runnable) {
        executor.execute(runnable);
    }
}
