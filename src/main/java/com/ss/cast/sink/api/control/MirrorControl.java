/*
 * Starts, stops, pauses and resumes a mirror named by uri into the given FrameLayout.
 * Implementations may ignore any argument, as ByteLinkSinkWrapper does with the context.
 */
package com.ss.cast.sink.api.control;

import android.content.Context;
import android.widget.FrameLayout;

public interface MirrorControl {
    void startMirror(String uri, Context context, FrameLayout previewLayout);

    void stopMirror(String uri, Context context, FrameLayout previewLayout);

    void pauseMirror(String uri, Context context, FrameLayout previewLayout);

    void resumeMirror(String uri, Context context, FrameLayout previewLayout);
}
