/*
 * Starts and stops rendering for a session, either into a FrameLayout container or onto a given
 * Surface, with a Context passed to each call.
 */
package com.hpplay.sdk.sink.display;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

public interface VideoRenderer {
    void startView(String session, Context context, FrameLayout container);

    void stopView(String session, Context context, FrameLayout container);

    void startSurface(String session, Context context, Surface surface, FrameLayout container);

    void stopSurface(String session, Context context, Surface surface, FrameLayout container);
}
