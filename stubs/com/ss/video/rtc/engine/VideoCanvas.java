// Stand-in for the RTC SDK's render target (not served): the view a user's video is drawn into.
package com.ss.video.rtc.engine;

import android.view.View;

public class VideoCanvas {
    public View renderView;
    public int renderMode;
    public String uid;
    public boolean isScreen;

    public VideoCanvas() {
    }

    public VideoCanvas(View renderView, int renderMode, String uid, boolean isScreen) {
        this.renderView = renderView;
        this.renderMode = renderMode;
        this.uid = uid;
        this.isScreen = isScreen;
    }
}
