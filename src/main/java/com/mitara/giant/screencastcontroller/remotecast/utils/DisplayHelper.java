/*
 * Returns the real size of the default display, including areas used by system decorations,
 * through a shared singleton.
 */
package com.mitara.giant.screencastcontroller.remotecast.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class DisplayHelper {
    private static Point sPoint;

    private static class InstanceHolder {
        private static DisplayHelper HELPER = new DisplayHelper();
    }

    private DisplayHelper() {
    }

    public static DisplayHelper getInstance() {
        return InstanceHolder.HELPER;
    }

    /**
     * Measured once and cached in static sPoint; later calls ignore their context and return the
     * same mutable Point, so a rotation is not reflected and a caller writing to it changes every
     * later result.
     */
    public Point getDisplaySize(Context context) {
        if (sPoint == null) {
            sPoint = new Point();
            DisplayManager displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            display.getRealSize(sPoint);
            return sPoint;
        } else {
            return sPoint;
        }
    }
}
