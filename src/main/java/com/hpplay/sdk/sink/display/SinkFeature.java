/*
 * Adds no members to StatusListener; it only names a combined type.
 */
package com.hpplay.sdk.sink.display;

import com.hpplay.sdk.sink.api.StatusListener;

public interface SinkFeature extends StatusListener {

}
