/*
 * Starts a UPnP control point and then sends a device search on whatever thread runs it; it does
 * nothing for a null control point, and any exception is printed, not rethrown.
 */
package com.zaltatro.dlna.source.runnable;

import com.zaltatro.cast.common.cybergarage.upnp.ControlPoint;

public class StartBrowserRunnable implements Runnable{
    private ControlPoint controlPoint;
    public StartBrowserRunnable(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        try {
            if(controlPoint != null) {
                controlPoint.start();
                controlPoint.search();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
