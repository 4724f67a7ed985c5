// Stand-in for the rxlife library (not served): ends a subscription when its LifecycleOwner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Completable;
import io.reactivex.CompletableConverter;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxLife {
    private RxLife() {
    }

    public static <T> Converter<T> as(LifecycleOwner owner) {
        return new Converter<>(owner, false);
    }

    public static <T> Converter<T> asOnMain(LifecycleOwner owner) {
        return new Converter<>(owner, true);
    }

    /**
     * Only Observable and Completable convert here, unlike rxlife, whose converter also takes
     * Flowable, Single and Maybe.
     */
    public static final class Converter<T> implements ObservableConverter<T, ObservableLife<T>>, CompletableConverter<CompletableLife> {
        private final LifecycleOwner owner;
        private final boolean onMain;

        Converter(LifecycleOwner owner, boolean onMain) {
            this.owner = owner;
            this.onMain = onMain;
        }

        @Override
        public ObservableLife<T> apply(Observable<T> upstream) {
            return new ObservableLife<>(onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream, owner);
        }

        @Override
        public CompletableLife apply(Completable upstream) {
            return new CompletableLife(onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream, owner);
        }
    }
}
