package com.ss.cast.source.api;

/**
 * ConnectListener under a short name; it adds no methods.
 */
public interface d extends ConnectListener {
}
