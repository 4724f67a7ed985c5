/*
 * Callback delivering a SourceResult together with the Source it concerns.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.bean.SourceResult;
import com.hpplay.sdk.source.media.Source;

public interface ResultListener {
    void onResult(Source source, SourceResult result);
}
