/*
 * Observable with an optional deadline. Observers added through addObserver get values from
 * notifyObserver on the caller's thread. A timeout fires on one daemon timer thread that all
 * instances share.
 */
package com.zaltatro.cast.common.async;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Hands each value to the observers. With a timeout set, the observers get a TimeoutException when
 * the time runs out before dispose().
 */
public class ConcurrentSubject<T> implements Subject<T> {
    /**
     * A daemon thread, so pending timeouts never keep the process alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ConcurrentSubject");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Copy-on-write lets observers be added or cleared while a notification or timeout loop is
     * iterating.
     */
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();
    private ScheduledFuture<?> timeout;

    public void notifyObserver(T value) {
        // notifyObserver doesn't cancel the timeout, so call dispose() once the value has arrived,
        // or observers may also get a TimeoutException.
        for (Observer<T> observer : observers) {
            observer.call(value);
        }
    }

    @Override
    public synchronized Subject<T> setTimeout(long time, TimeUnit unit) {
        // A new timeout replaces any pending one instead of adding a second.
        cancelTimeout();
        timeout = TIMER.schedule(() -> {
            for (Observer<T> observer : observers) {
                observer.exception(new TimeoutException());
            }
        }, time, unit);
        return this;
    }

    @Override
    public Subject<T> addObserver(Observer<T> observer) {
        observers.add(observer);
        return this;
    }

    public void clearObservers() {
        observers.clear();
    }

    public synchronized void dispose() {
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel(false);
            timeout = null;
        }
    }
}
