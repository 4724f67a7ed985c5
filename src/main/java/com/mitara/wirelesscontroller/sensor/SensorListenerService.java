/*
 * A bound Android service that listens to the game rotation vector sensor and moves a remote
 * cursor through SensorEventProcessor. Sensor events and data requests both become messages on one
 * "trigger mouse" handler thread. Message 0 feeds an event to the processor, and message 1, posted
 * by the EventManager session callback onDataRequest, reads a point and moves the cursor. Together
 * these keep processing serialized on one thread. startSensorListener and stopSensorListener pair
 * up three registrations: the sensor listener, the session listener and the processor callback. A
 * local callback caches each delta in deltaValue and forwards deltas and stable/active changes to
 * an optional SensorResultCallback.
 */
package com.mitara.wirelesscontroller.sensor;

import wireless.controller.sensor.callback.SensorStateCallback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.mitara.R;
import com.mitara.bluetoothkit.BtConstants;
import com.mitara.bluetoothkit.EventManager;
import com.mitara.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SensorListenerService extends Service implements BtConstants.WriteSessionListener {

    public static final String TAG = "SensorListenerService";
    public SensorManager sensorManager;
    public EventManager eventManager;
    public SensorEventProcessor eventProcessor;
    public HandlerThread handlerThread;
    public Handler handler;
    public LocalBinder mBinder = new LocalBinder();
    public List<Sensor> sensorList;
    public SensorEventListener sensorEventListener;
    public boolean sensorHasStarted = false;
    public boolean shouldAutoRestart = false;
    public SensorResultCallback sensorResultCallback;
    public int sensorSample;
    public SensorData deltaValue;

    /**
     * Bridges processor notifications to the client. onDelta is reached from readPoint on the
     * "trigger mouse" thread, while the stable notification comes from the processor's own handler
     * thread.
     */
    public SensorStateCallback localSensorEventResultCallback = new SensorStateCallback() {
        public void onDelta(float x, float y) {
            deltaValue.x = x;
            deltaValue.y = y;
            if (sensorResultCallback != null) {
                sensorResultCallback.onSensorChanged(x, y);
            }
        }

        public void onPhoneStable() {
            if (sensorResultCallback != null) {
                sensorResultCallback.onPhoneStable();
                LogUtils.d(TAG, "Phone is Stable");
            }
        }

        public void onPhoneActive() {
            if (sensorResultCallback != null) {
                sensorResultCallback.onPhoneActive();
                LogUtils.d(TAG, "Phone is Active");
            }
        }
    };
    public PowerManager.WakeLock mDimWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.sensorI(TAG, "SensorListenerService create...");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager nothing else is built. start and stop then return at once
        // because both check sensorManager.
        if (sensorManager == null) {
            return;
        }

        // The listener only forwards each event, tagged with message 0, so the work runs on the
        // handler thread rather than on the sensor delivery thread.
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = event;
                handler.sendMessage(message);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        eventProcessor = new SensorEventProcessor();
        eventManager = EventManager.getInstance();

        handlerThread = new HandlerThread("trigger mouse");
        handlerThread.start();
        // Message 1 is a data request that moves the mouse, and message 0 carries a SensorEvent.
        // Any other message code is ignored.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        triggerMouse();
                        break;
                    case 0:
                        SensorEvent event = (SensorEvent) msg.obj;
                        processEvent(event);
                        break;
                }
            }
        };

        if (sensorList == null) {
            sensorList = new ArrayList<>();
        }

        sensorList.clear();

        // This is the only sensor listened to. On a device without it the list stays empty, and
        // startSensorListener registers nothing.
        Sensor gameRotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (gameRotationVectorSensor != null) {
            sensorList.add(gameRotationVectorSensor);
        }

        // resetCursor and onDelta write this object, so they rely on onCreate having reached this
        // point.
        deltaValue = new SensorData(0, 0, 0);

        initConfig();
        createNotificationChannel();
    }

    private void processEvent(SensorEvent event) {
        if (event == null) {
            LogUtils.e(TAG, "Sensor event is null ,wo could not process sensor");
            return;
        }
        if (eventProcessor != null) {
            eventProcessor.processEvent(event);
        } else {
            LogUtils.e(TAG, "Sensor changed, but eventProcessor is null...");
        }
    }

    private void triggerMouse() {
        moveMouse();
    }

    /**
     * The sample value is later passed as the sampling period to registerListener. init must come
     * before updateStep because it creates the native handle that updateStep uses, and the
     * configured default width and height become the processor's step.
     */
    private void initConfig() {
        sensorSample = getResources().getInteger(R.integer.config_sensor_sample_rate);
        int defaultRemoteDeviceWidth = getResources().getInteger(R.integer.config_default_remote_device_width);
        int defaultRemoteDeviceHeight = getResources().getInteger(R.integer.config_default_remote_device_height);
        if (eventProcessor != null) {
            eventProcessor.init();
            eventProcessor.updateStep(defaultRemoteDeviceWidth, defaultRemoteDeviceHeight);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Queued messages are dropped before the sensors stop and the thread quits. The processor
        // is torn down last, after nothing can post to it.
        super.onDestroy();
        LogUtils.sensorI(TAG, "SensorListenerService destroy...");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        stopSensorListener();
        handlerThread.quit();

        if (eventProcessor != null) {
            eventProcessor.deInit();
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        stopSensorListener();
    }

    /**
     * Sensors stop whenever clients unbind, with auto-restart left false.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopSensorListener();
        return super.onUnbind(intent);
    }

    public void initStep(int width, int height) {
        if (eventProcessor != null) {
            eventProcessor.updateStep(width, height);
        }
    }

    /**
     * Repeated starts are ignored, and so is a start with no sensor available. The cursor is reset
     * before any sensor is registered, so the first events are processed against freshly reset
     * native state.
     */
    public void startSensorListener() {
        LogUtils.d(TAG, "startSensorListener, sensorHasStarted-->" + sensorHasStarted);
        if (sensorHasStarted || sensorManager == null
                || sensorList == null || sensorList.size() <= 0) {
            return;
        }

        sensorHasStarted = true;
        shouldAutoRestart = false;
        resetCursor();

        for (Sensor sensor :
                sensorList) {
            if (sensor != null) {
                LogUtils.sensorI(TAG, "register sensor<" + sensor.getName() + ">listener");
                sensorManager.registerListener(sensorEventListener, sensor, sensorSample);
            }
        }

        eventManager.addSessionListener(this);
        this.eventProcessor.registerCallback(localSensorEventResultCallback);
    }

    public boolean shouldAutoRestartSensor() {
        return shouldAutoRestart;
    }

    /**
     * Zeroes the cached delta and resets native state with the processor's current mode.
     */
    public void resetCursor() {
        deltaValue.x = 0;
        deltaValue.y = 0;
        deltaValue.z = 0;

        if (eventProcessor != null) {
            eventProcessor.reset();
        }
    }

    /**
     * Stopping first keeps sensor events and data requests from running while the mode changes.
     * setMode resets with the new mode, and startSensorListener resets once more before
     * registering.
     */
    public void changeMode(int mode) {
        stopSensorListener();

        if (eventProcessor != null) {
            eventProcessor.setMode(mode);
        }
        startSensorListener();
    }

    private void moveMouse() {
        if (eventProcessor != null) {
            eventProcessor.readPoint();
        }
    }

    public void setShouldReturnResult(boolean shouldReturnResult) {
        eventProcessor.setShouldReturnResult(shouldReturnResult);
    }

    public void stopSensorListener() {
        stopSensorListener(false);
    }

    /**
     * The public overload passes false, so shouldAutoRestartSensor reports true only if a caller
     * passes true here. A service that has not started returns early, so repeated stops do
     * nothing. Pending messages are removed so that queued events and data requests do not run
     * after the stop.
     */
    private void stopSensorListener(boolean shouldAutoRestart) {
        LogUtils.d(TAG, "stopSensorListener, sensorHasStarted-->" + sensorHasStarted);
        if (sensorManager == null || !sensorHasStarted) {
            return;
        }

        this.shouldAutoRestart = shouldAutoRestart;
        sensorHasStarted = false;
        eventManager.removeSessionListener(this);
        eventProcessor.unregisterCallback(localSensorEventResultCallback);
        sensorManager.unregisterListener(sensorEventListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs through the session listener added in startSensorListener. Posting happens only while
     * the handler thread is alive, since a quit looper would not run the request.
     */
    @Override
    public void onDataRequest() {
        LogUtils.d(TAG, "DataRequest");
        if (handlerThread.isAlive()) {
            handler.sendEmptyMessage(1);
        }
    }

    public synchronized void setSensorResultCallback(SensorResultCallback cb) {
        this.sensorResultCallback = cb;
    }

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public SensorListenerService getService() {
            return SensorListenerService.this;
        }
    }

    /**
     * On Android O and later the service enters the foreground with notification id 1 on a
     * default-importance channel. On older versions it stays a plain background service.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogUtils.d(TAG, "SDK is lower than AndroidO, nothing need to do");
            return;
        }
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationChannel channel = new NotificationChannel("controller_chanel",
                "wireless_control",
                NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
        final Notification notification = new Notification.Builder(this).setChannelId("controller_chanel").build();
        startForeground(1, notification);
    }

    /**
     * Requests a screen-bright wake lock with no timeout. If the power service is missing, or
     * acquire throws at runtime, the failure is only logged.
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager == null) {
            LogUtils.e(TAG, "PowerManager is null, we could acquire wake lock");
            return;
        }
        mDimWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SensorListener:Lock");
        try {
            mDimWakeLock.acquire();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "Acquire Lock Failed, " + e.getMessage());
        }
    }

    /**
     * Releases the lock only while it is held. The field is cleared either way.
     */
    private void releaseWakeLock() {
        if (mDimWakeLock != null && mDimWakeLock.isHeld()) {
            try {
                mDimWakeLock.release();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "Release Lock Failed, " + e.getMessage());
            }
        }
        mDimWakeLock = null;
    }

}
