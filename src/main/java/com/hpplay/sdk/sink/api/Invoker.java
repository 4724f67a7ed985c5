/*
 * Generic command interface: each method takes an int action and variable arguments and returns an
 * Object.
 */
package com.hpplay.sdk.sink.api;

public interface Invoker {
    Object invoke(int action, Object... args);

    Object query(int action, Object... args);

    Object execute(int action, Object... args);
}
