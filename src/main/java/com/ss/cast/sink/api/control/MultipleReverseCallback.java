/*
 * Single notice carrying a content string and whether it is being cast.
 */
package com.ss.cast.sink.api.control;

public interface MultipleReverseCallback {
    void notifyMultipleCast(String content, boolean isCast);
}
