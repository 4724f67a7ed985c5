/*
 * Mirrors Service callbacks so that a host Service can forward lifecycle and binding calls, and
 * also accepts Invoker commands. attach supplies the Service, and setConnector supplies a
 * SinkConnector.
 */
package com.hpplay.sdk.sink.delegate;

import com.hpplay.sdk.sink.api.Invoker;

public interface ServiceDelegate extends Invoker {

    void setConnector(SinkConnector connector);

    /**
     * Returns the int that Service.onStartCommand must hand back to the system.
     */
    int onStartCommand(android.content.Intent intent, int flags, int startId);

    void attach(android.app.Service service);

    android.os.IBinder onBind(android.content.Intent intent);

    void onCreate();

    void onStart(android.content.Intent intent, int startId);

    void onTaskRemoved(android.content.Intent rootIntent);

    void onLowMemory();

    void onRebind(android.content.Intent intent);

    boolean onUnbind(android.content.Intent intent);

    void onDestroy();

    void onConfigurationChanged(android.content.res.Configuration newConfig);
}
