package com.mitara.giant.commonconnect.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Holds one value and pushes a copy of it to every observer, keyed by the observer's key, each time
 * the subclass calls onNotifyAll().
 */
public abstract class BaseManager<T> {
    protected T mValue;
    private final Map<Object, ObservableEmitter<T>> mObservers = new ConcurrentHashMap<>();

    public BaseManager() {
        mValue = lazyValue();
    }

    protected abstract T lazyValue();

    public T getValue() {
        return mValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized T cloneValue() {
        try {
            return (T) mValue.getClass().getMethod("clone").invoke(mValue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void onNotifyAll() {
        for (ObservableEmitter<T> emitter : mObservers.values()) {
            if (!emitter.isDisposed()) {
                emitter.onNext(cloneValue());
            }
        }
    }

    /**
     * One stream per key: a new observe with the same key ends the old stream. With emitCurrent
     * the current value is emitted first.
     */
    public Observable<T> observe(Object key, boolean emitCurrent) {
        return Observable.create(emitter -> {
            ObservableEmitter<T> old = mObservers.put(key, emitter);
            if (old != null && old != emitter) {
                old.onComplete();
            }
            emitter.setCancellable(() -> mObservers.remove(key, emitter));
            if (emitCurrent) {
                emitter.onNext(cloneValue());
            }
        });
    }

    public void removeObserver(Object key) {
        if (key == null) {
            return;
        }
        ObservableEmitter<T> emitter = mObservers.remove(key);
        if (emitter != null) {
            emitter.onComplete();
        }
    }
}
