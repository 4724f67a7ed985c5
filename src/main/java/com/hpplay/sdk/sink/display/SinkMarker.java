/*
 * Declares no members, so any class can implement it as a tag.
 */
package com.hpplay.sdk.sink.display;

public interface SinkMarker {
}
