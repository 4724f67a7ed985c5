package com.mitara.giant.screencastcontroller;

import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The views a cast session draws into and the phone's display size.
 */
public class CastSessionInfo {
    public FrameLayout mSurfaceLayout;
    public SurfaceView mSurfaceView;
    public int DisplaySizeX;
    public int DisplaySizeY;
}
