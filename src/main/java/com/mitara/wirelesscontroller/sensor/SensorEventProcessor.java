/*
 * Turns game rotation vector samples into cursor movement through a native motion engine, which is
 * reached through the handle stored in addr. nativeInit creates that handle, so init must run
 * before anything else, and deInit releases it. Quaternions are fed into the engine, and readPoint
 * pulls back an x/y pair. That pair is sent through EventManager as a sensor mouse move and, on
 * request, passed as a delta to the registered callbacks. The methods that call native code are
 * synchronized on the instance, so input, reads, step updates and resets never interleave. A
 * delayed runnable on a private handler thread marks the phone stable.
 */
package com.mitara.wirelesscontroller.sensor;

import wireless.controller.sensor.callback.SensorStateCallback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.HandlerThread;

import com.mitara.bluetoothkit.BtConstants;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.utils.LogUtils;
import com.mitara.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorEventProcessor {

    public static final String TAG = "SensorEventProcessor";
    public List<SensorStateCallback> callbacks;
    public boolean shouldReturnResult = false;
    public static final int MIN_RESULT_LENGTH = 1;
    public boolean isStable;
    public Handler handler;
    public HandlerThread handlerThread;
    public boolean hasSendReset;
    private static final long MAX_FIXED_TIMEOUT = 5000L;
    public int mode;
    public long addr;
    /**
     * Posted with a five-second delay by monitorReset(true) and cancelled by monitorReset(false).
     * The isStable check makes onPhoneStable fire only once until the phone is marked active
     * again.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (callbacks != null && !isStable) {
                for (SensorStateCallback cb : callbacks) {
                    cb.onPhoneStable();
                }
                isStable = true;
            }
        }
    };
    public EventManager eventManager = EventManager.getInstance();
    public SensorEventProcessor mEventProcessor = this;

    static {
        System.loadLibrary("sensor_processor");
    }

    private native long nativeInit(int mode);
    private native void nativeProcessQuaternion(long addr, float w, float x, float y, float z);
    private native double[] nativeReadMousePosition(long addr);
    private native void nativeReset(long addr, int mode);
    private native void nativeUninit(long addr);
    private native void nativeUpdateStep(long addr, float x, float y);

    /**
     * Gyroscope events are accepted but do nothing. Only game rotation vector events reach the
     * engine, and all other types fall through.
     */
    public void processEvent(SensorEvent event) {
        if (event == null) {
            LogUtils.e(TAG, "Sensor Event is null");
            return;
        }
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_GYROSCOPE:
                break;
            case Sensor.TYPE_GAME_ROTATION_VECTOR:
                processGameRotationVectorByJni(sensorType, event);
                break;
        }
    }

    /**
     * A callback that is already registered is not added again. The list exists only after init.
     */
    public void registerCallback(SensorStateCallback cb) {
        Utils.checkNotNull(callbacks);
        Utils.checkNotNull(cb);

        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void unregisterCallback(SensorStateCallback cb) {
        Utils.checkNotNull(callbacks);
        callbacks.remove(cb);
    }

    /**
     * The native handle is created before reset(mode) because reset passes addr. Callbacks are
     * cleared on every call, so a second init drops earlier registrations. An existing thread and
     * handler are reused.
     */
    public synchronized void init() {
        mode = 0;
        addr = nativeInit(mode);
        reset(mode);

        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        }

        callbacks.clear();

        if (handlerThread == null) {
            handlerThread = new HandlerThread("Sensor_Processor_Thread");
        }

        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }

        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * The pending stability runnable is removed before the thread quits. The thread and handler
     * are then nulled so that a later init rebuilds them.
     */
    public synchronized void deInit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        nativeUninit(addr);

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }

    /**
     * A move needs at least two values (length greater than 1) and is suppressed while the phone
     * is stable. For example, {3.5, -2.0} while not stable sends a move of (3.5, -2.0), and with
     * shouldReturnResult set it also sends onDelta(3.5, -2.0). A null result gives deltas of (0,
     * 0).
     */
    public void readPoint() {
        double[] values = readMousePosition();
       if (values != null && values.length > MIN_RESULT_LENGTH && !isStable) {
           eventManager.mouseEvent(BtConstants.TYPE_SENSOR_MOUSE_MOVE,
                   (float) values[0],
                   (float) values[1]);
       }

        if (shouldReturnResult && callbacks != null) {
            for (SensorStateCallback cb : callbacks) {
                cb.onDelta(values == null ? 0 : (float) values[0],
                        values == null ? 0 : (float) values[1]);
            }
        }
    }

    public void setShouldReturnResult(boolean shouldReturnResult) {
        this.shouldReturnResult = shouldReturnResult;
    }

    /**
     * The mode is stored first so that the no-argument reset() later reuses it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        reset(mode);
    }

    public synchronized void updateStep(float x, float y) {
        nativeUpdateStep(addr, x, y);
    }

    public void reset() {
        reset(mode);
    }

    // 根据消息传递过来的信息判断重置时间是否超过5s，若超过则默认手机已停稳
    private void monitorReset(boolean isStart) {
        // The timer is posted once per stable period, because hasSendReset blocks repeated start
        // calls that would otherwise push the deadline back. A stop call clears the flag and
        // cancels the timer. If the phone had been stable, it also notifies onPhoneActive.
        if (isStart) {
            if (!hasSendReset) {
                hasSendReset = true;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, MAX_FIXED_TIMEOUT);
            }
        } else {
            hasSendReset = false;
            handler.removeCallbacks(runnable);
            if (isStable) {
                for (SensorStateCallback cb : callbacks) {
                    cb.onPhoneActive();
                }
                isStable = false;
            }
        }
    }

    private synchronized void processGameRotationVectorByJni(int type, SensorEvent event) {
        if (type != Sensor.TYPE_GAME_ROTATION_VECTOR) {
            LogUtils.e(TAG, "Type <+ " + type
                    + ">is invalid,processGameRotationVector is only used to process game rotation vector data");
            return;
        }

        float[] values = event.values;
        if (values.length < 4) {
            LogUtils.e(TAG, "The length of the eventValues is wrong");
            return;
        }

        // The event values are passed in index order 0 to 3 as w, x, y, z.
        processQuaternion(values[0], values[1], values[2], values[3]);
    }

    private synchronized void processQuaternion(float w, float x, float y, float z) {
        nativeProcessQuaternion(addr, w, x, y, z);
    }

    private synchronized double[] readMousePosition() {
        return nativeReadMousePosition(addr);
    }

    private synchronized void reset(int mode) {
        nativeReset(addr, mode);
    }

    private void phoneShaked() {
        monitorReset(false);
    }

    private void phoneFixed() {
        monitorReset(true);
    }

}
