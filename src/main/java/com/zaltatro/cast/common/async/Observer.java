/*
 * Receives either a delivered value or a failure such as a timeout.
 */
package com.zaltatro.cast.common.async;

public interface Observer<T> {
    void call(T value);

    void exception(Exception e);
}
