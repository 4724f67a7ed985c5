/*
 * Callback carrying a Source, an int kind and an int progress.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.media.Source;

public interface ProgressListener {
    void onProgress(Source source, int what, int progress);
}
