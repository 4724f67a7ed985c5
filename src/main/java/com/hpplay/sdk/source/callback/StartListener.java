/*
 * Callback signalling a start, passing the Source that started.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.media.Source;

public interface StartListener {
    void onStart(Source source);
}
