package com.ss.cast.source.api;

/**
 * BrowseListener under a short name; it adds no methods.
 */
public interface c extends BrowseListener {
}
