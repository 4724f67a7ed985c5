package com.ss.cast.source.api;

/**
 * PlayerListener under a short name; it adds no methods.
 */
public interface f extends PlayerListener {
}
