/*
 * Drives remote renderers through one single-thread executor, so browse, play, resume, pause, stop
 * and seek run off the caller's thread and strictly in call order. play stores the chosen renderer
 * in device, and each later command targets that renderer. Before any play, device is null and the
 * actions report false. Results reach the app through the player listener, and renderer lists
 * through the browse listener.
 */
package com.zaltatro.dlna.source.api;

import com.zaltatro.cast.common.cybergarage.upnp.ControlPoint;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.server.LocalServerUtil;
import com.zaltatro.dlna.source.Constants;
import com.zaltatro.dlna.source.action.SimpleAction;
import com.zaltatro.dlna.source.runnable.PlayRunnable;
import com.zaltatro.dlna.source.runnable.StartBrowserRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DLNA control point side: finds MediaRenderers and drives their AVTransport service.
 */
public class DLNASource {
    private final ControlPoint controlPoint = new ControlPoint();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private IDLNABrowseListener browseListener;
    private IDLNAPlayerListener playerListener;
    private Device device;

    public DLNASource() {
        // Runs on each device change, but only an added MediaRenderer triggers a report. The
        // report lists every renderer the control point knows, not just the new one, always with
        // state 1.
        controlPoint.addDeviceChangeListener(added -> {
            if (browseListener != null && added.isDeviceType(Constants.MEDIA_RENDERER)) {
                List<Device> renderers = new ArrayList<>();
                for (Device device : controlPoint.getDeviceList()) {
                    if (device.isDeviceType(Constants.MEDIA_RENDERER)) {
                        renderers.add(device);
                    }
                }
                browseListener.onBrowse(1, renderers);
            }
        });
    }

    public void setBrowseListener(IDLNABrowseListener listener) {
        browseListener = listener;
    }

    public void setPlayerListener(IDLNAPlayerListener listener) {
        playerListener = listener;
    }

    public void startBrowse() {
        executor.execute(new StartBrowserRunnable(controlPoint));
    }

    public void play(DLNAPlayerInfo info) {
        device = info.getDevice();
        if (playerListener != null) {
            // onLoading fires on the caller's thread, before the play is queued.
            playerListener.onLoading();
        }
        // The local file server's port goes along; it is -1 while LocalServerUtil.start has not
        // succeeded.
        executor.execute(new PlayRunnable(device, info, LocalServerUtil.getLocalServerPort(), playerListener));
    }

    public void resume(String speed) {
        executor.execute(new PlayRunnable(device, speed, playerListener));
    }

    public void pause() {
        executor.execute(() -> {
            // execute returns Object, which is a Boolean here; it is false when no device was
            // played.
            boolean done = (Boolean) new SimpleAction(device, "Pause").execute();
            if (playerListener != null) {
                if (done) {
                    playerListener.onPause();
                } else {
                    playerListener.onError(210020, 210012);
                }
            }
        });
    }

    public void stop() {
        executor.execute(() -> {
            // The result is ignored, so onStop is reported even if the renderer refused or no
            // device was set.
            new SimpleAction(device, "Stop").execute();
            if (playerListener != null) {
                playerListener.onStop();
            }
        });
    }

    public void seek(long millisecond) {
        executor.execute(() -> {
            boolean done = (Boolean) new com.zaltatro.dlna.source.action.Seek(device,
                    com.zaltatro.cast.common.Utils.changeToTime(millisecond)).execute();
            // Success gives no callback; only a failed seek reaches the listener, with 210070 and
            // 210012.
            if (!done && playerListener != null) {
                playerListener.onError(210070, 210012);
            }
        });
    }
}
