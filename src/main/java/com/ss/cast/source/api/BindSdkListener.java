/*
 * Callback carrying whether binding an SDK succeeded.
 */
package com.ss.cast.source.api;

public interface BindSdkListener {
    void onBindCallback(boolean success);
}
