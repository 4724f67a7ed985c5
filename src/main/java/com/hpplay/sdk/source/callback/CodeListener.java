/*
 * Callback that reports an integer code together with its Source.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.media.Source;

public interface CodeListener {
    void onCode(Source source, int code);
}
