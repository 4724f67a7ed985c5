/*
 * A source that observers subscribe to, with an optional deadline; both calls can be chained.
 */
package com.zaltatro.cast.common.async;

import java.util.concurrent.TimeUnit;

public interface Subject<T> {
    Subject<T> setTimeout(long timeout, TimeUnit unit);

    Subject<T> addObserver(Observer<T> observer);
}
