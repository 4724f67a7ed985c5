/*
 * Adds nothing to InitCallback; it is a second name for the same bind-result callback.
 */
package com.ss.cast.sink.api;

public interface BindCallback extends InitCallback {
}
