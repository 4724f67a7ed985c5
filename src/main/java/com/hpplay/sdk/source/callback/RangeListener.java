/*
 * Callback reporting width, height and rotation values for a Source.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.media.Source;

public interface RangeListener {
    void onRange(Source source, int width, int height, int rotation);
}
