/*
 * Holds the settings for a DLNA sink and builds, starts and stops the SinkDevice that does the
 * work. Callers first bind a Context and set the name, listeners and cast mode. startServer then,
 * on the Dispatcher queue, creates the device, copies every stored setting onto it and starts it,
 * reporting the outcome through the server listener and Monitor events. stopServer stops the
 * device on a private single-thread executor and blocks the caller briefly while that runs.
 * Setters only store fields, so settings changed after startServer has run do not reach an
 * existing device; preempt notices are the exception, since they are forwarded directly.
 */
package com.zaltatro.dlna.sink.impl;

import android.content.Context;

import com.zaltatro.cast.common.Dispatcher;
import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.Monitor;
import com.zaltatro.cast.common.cybergarage.upnp.device.InvalidDescriptionException;
import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.dlna.sink.api.IActionControl;
import com.zaltatro.dlna.sink.api.IActionListener;
import com.zaltatro.dlna.sink.api.IMultipleReverseControl;
import com.zaltatro.dlna.sink.api.IReverseControl;
import com.zaltatro.dlna.sink.api.IServerListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DLNASinkImpl implements IDLNASink {
    private static final String TAG = DLNASinkImpl.class.getSimpleName();

    private IServerListener serverListener;
    private IReverseControl reverseControl;
    private IActionListener actionListener;
    private IPreemptListener preemptListener;

    private Context context;
    private String deviceName;
    private SinkDevice device;
    /**
     * Created up front so getActionControl returns the same object before any device exists;
     * startServer attaches the device to it later.
     */
    private ActionControl actionControl = new ActionControl();
    private boolean isMultipleCast = false;
    private IMultipleReverseControl multipleReverseControl;

    /**
     * One worker thread, so stop tasks run one after another and off the caller's thread.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Used only for the handoff between the stop task and the wait in stopServer.
     */
    private Object mLock = new Object();

    /**
     * Only the Context is stored. It must be set before startServer, otherwise startup reports
     * error 10010.
     */
    public void bindSdk(Context context, String appId) {
        this.context = context;
    }

    @Override
    public void setDeviceName(String s) {
        this.deviceName = s;
    }

    @Override
    public void setServerListener(IServerListener iServerListener) {
        this.serverListener = iServerListener;
    }

    @Override
    public void setReverseControl(IReverseControl iReverseControl) {
        this.reverseControl = iReverseControl;
    }

    @Override
    public void setActionListener(IActionListener iActionListener) {
        this.actionListener = iActionListener;
    }

    @Override
    public IActionControl getActionControl() {
        return this.actionControl;
    }

    @Override
    public void setPreemptListener(IPreemptListener iPreemptListener) {
        this.preemptListener = iPreemptListener;
    }

    @Override
    public void notifyPreempt(boolean isPreempt, ClientInfo clientInfo) {
        // Preempt notices sent before a start or after a stop are dropped.
        if (device == null) {
            return;
        }
        device.notifyPreempt(isPreempt, clientInfo);
    }

    @Override
    public void setMultipleCast(boolean isMultipleCast) {
        this.isMultipleCast = isMultipleCast;
    }

    @Override
    public void setMultipleReverseControl(IMultipleReverseControl iMultipleReverseControl) {
        this.multipleReverseControl = iMultipleReverseControl;
    }

    @Override
    public void startServer() {
        // Runs on the Dispatcher queue, so startServer returns before the device exists and
        // results arrive only through the listener.
        Dispatcher.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                syncInitDevice();
                // A null device here means syncInitDevice failed and has already reported error
                // 10010.
                if (device == null) {
                    return;
                }
                // All stored settings are applied before start() so the device starts with them.
                device.setDeviceName(deviceName);
                device.setReverseControl(reverseControl);
                device.setDeviceListener(actionListener);
                device.setPreemptListener(preemptListener);
                device.setMultipleCast(isMultipleCast);
                device.setMultipleReverseControl(multipleReverseControl);
                device.setServerListener(serverListener);
                boolean result = device.start();
                // Attached even when start fails, so actionControl always refers to the latest
                // device built.
                actionControl.setSinkDevice(device);
                if (result) {
                    if (serverListener != null) {
                        // Every callback in this class passes 1 as the service id, matching the
                        // "serviceId:1" log line.
                        serverListener.onStart(1);
                    }
                    Monitor.sendSinkEvent("BDDLNA_Start_Server_Success", "");
                } else {
                    if (serverListener != null) {
                        // Error 10008 means the device was built but start() returned false.
                        serverListener.onError(1, 10008, -1);
                    }
                    Monitor.sendSinkEvent("BDDLNA_Start_Server_Failure", "");
                }
            }
        });
    }

    @Override
    public void stopServer() {
        Logger.d(TAG, "stopServer");
        // With nothing to stop, error 10009 is reported and the executor is never used.
        if (device == null) {
            if (serverListener != null) {
                serverListener.onError(1, 10009, -1);
            }
            return;
        }
        singleThreadExecutor.execute(() -> {
            device.stop();
            // Clearing the field lets a later startServer build a new device and turns
            // notifyPreempt into a no-op.
            device = null;
            Logger.d(TAG, "will onStop, serviceId:1");
            // Wakes stopServer as soon as the device has stopped; onStop is called after this, so
            // it may run after stopServer has already returned.
            synchronized (mLock) {
                mLock.notify();
            }
            if (serverListener != null) {
                serverListener.onStop(1);
            }
        });
        synchronized (mLock) {
            try {
                // The caller blocks until notified or for at most 1000 ms, whichever comes first;
                // an interrupt is only printed.
                mLock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Dispatcher thread. On success it sets device; on failure it leaves device
     * unchanged and reports error 10010 with service id 1.
     */
    private void syncInitDevice() {
        if (context == null) {
            Monitor.sendSinkEvent("BDDLNA_Start_Server_Failure", "context is null");
            if (serverListener != null) {
                serverListener.onError(1, 10010, -1);
            }
            return;
        }
        try {
            // FileManager is initialised before the SinkDevice constructor runs.
            FileManager.init(context);
            device = new SinkDevice(context);
        } catch (InvalidDescriptionException e) {
            Monitor.sendSinkEvent("BDDLNA_Start_Server_Failure", e.getMessage());
            if (serverListener != null) {
                serverListener.onError(1, 10010, -1);
            }
        }
    }
}
