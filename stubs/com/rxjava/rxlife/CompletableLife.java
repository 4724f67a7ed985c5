// Stand-in for the rxlife library (not served): a Completable bound to a lifecycle.
package com.rxjava.rxlife;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class CompletableLife {
    private final Completable upstream;
    private final LifecycleOwner owner;

    CompletableLife(Completable upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * The only subscribe here takes both callbacks; rxlife's CompletableLife also has subscribe()
     * and subscribe(Action).
     */
    public Disposable subscribe(Action onComplete, Consumer<? super Throwable> onError) {
        return disposeOnDestroy(owner, upstream.subscribe(onComplete, onError));
    }

    static Disposable disposeOnDestroy(LifecycleOwner owner, Disposable disposable) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose();
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return disposable;
    }
}
