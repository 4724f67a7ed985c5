/*
 * Marker interface that declares no methods.
 */
package com.hpplay.sdk.source.api;

public interface NoOpListener {
}
