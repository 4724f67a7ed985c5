/*
 * Single callback carrying whether binding the protocol SDK succeeded.
 */
package com.ss.cast.sink.api;

public interface InitCallback {
    void onBindCallback(boolean success);
}
