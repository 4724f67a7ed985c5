// Stand-in for the Lelink source SDK (not served): session events.
package com.hpplay.sdk.source.api;

public interface SessionListener {
    void onSessionEvent(int what, int extra);
}
