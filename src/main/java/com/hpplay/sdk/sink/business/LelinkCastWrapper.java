/*
 * Exposes a dynamically loaded casting service through the Invoker interface, and binds that
 * service only after the module load has succeeded and a start has been requested. The constructor
 * starts a ModuleLoader. Its result and execute(4098) both drive loadState and started: a start
 * waits while loading is still pending, returns -1 if loading failed, and binds DaemonService once
 * loading has succeeded. Until the binder connects, invoke calls are queued by code and replayed
 * after init, query returns null, and other execute codes return -1. The connection callback reads
 * the started flag to decide whether a late connection is kept or dropped.
 */
package com.hpplay.sdk.sink.business;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.hpplay.sdk.sink.api.ErrorListener;
import com.hpplay.sdk.sink.api.Invoker;
import com.hpplay.sdk.sink.http.LoadListener;
import com.hpplay.sdk.sink.http.ModuleLoader;
import com.hpplay.sdk.sink.util.Logger2;
import com.hpplay.sdk.sink.util.ResourceManager;
import com.hpplay.sdk.sink.util.UpdateFileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LelinkCastWrapper implements Invoker {
    private final String TAG = "LelinkCastWrapper";
    private final int STATE_IDLE = 0;
    private final int STATE_LOADED = 1;
    private final int STATE_FAILED = 2;

    /**
     * Holds invoke calls made before the service connects, keyed by code, so a later call with the
     * same code replaces the earlier one. The calls are replayed once in onServiceConnected and
     * dropped by stopServer.
     */
    private Map<Integer, Runnable> pendingTasks;
    private Handler handler;
    /**
     * Stays STATE_IDLE until ModuleLoader reports. It also stays idle for good when the key or
     * secret is empty, because no loader is started then.
     */
    private int loadState = STATE_IDLE;
    private String appKey;
    private String appSecret;
    private Context context;
    /**
     * Set only in onServiceConnected, and reset to null on disconnect or in stopServer; every
     * forwarding method checks it.
     */
    private DaemonService service;
    private DaemonConnection connection;
    /**
     * True from a start request until stopServer; the load callback and the connection callback
     * both read it before going on.
     */
    private boolean started = false;
    private Intent serviceIntent;
    private ErrorListener callback;

    /**
     * Posted after a failed bindService to try the bind again; cancelRetry removes it.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            startService();
        }
    };

    /**
     * With the 3000 ms delay, at most 100 retries are posted, so failed binds stop after about 300
     * seconds.
     */
    private int maxRetry = 100;
    private int retryCount = 0;

    public LelinkCastWrapper(Context context, String appKey, String appSecret, String soPath) {
        pendingTasks = new HashMap<>();
        handler = new Handler();
        Logger2.info(TAG, "LelinkCastImpl context/key: " + context + "/" + appKey);
        this.context = context;
        // Returning here leaves serviceIntent, connection and the loader unset, so loadState stays
        // STATE_IDLE and any later start only reports 0.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Logger2.error(TAG, "no crash,LelinkCastImpl invalid key or secrect");
            return;
        }
        this.appKey = appKey.trim();
        this.appSecret = appSecret.trim();
        ResourceManager.init(context);

        serviceIntent = new Intent(this.context, DaemonService.class);
        connection = new DaemonConnection();
        ModuleLoader loader = new ModuleLoader(context, soPath);
        // onLoaded can run synchronously inside load() when the module is already in memory,
        // before any start request; otherwise it runs later on the loader's handler. A start that
        // was requested during loading is carried out here.
        loader.setListener(new LoadListener() {
            @Override
            public void onLoaded(boolean isSuccess) {
                Logger2.info(TAG, "onLoad isSuccess\uff1a" + isSuccess);
                if (isSuccess) {
                    loadState = STATE_LOADED;
                    if (started) {
                        startService();
                    }
                } else {
                    loadState = STATE_FAILED;
                }
            }
        });
        loader.load();
    }

    /**
     * Returns 0 when the start is deferred or a bind was attempted, -1 when loading failed,
     * otherwise the service's parsed result. cancelRetry resets the counter, so each start request
     * gets a full set of 100 retries.
     */
    private int startServer() {
        Logger2.info(TAG, "startServer mSDKLoadState: " + loadState);
        started = true;
        cancelRetry();
        switch (loadState) {
            case STATE_IDLE:
                Logger2.info(TAG, "startServer will do later because of load SDK STATE_IDLE");
                break;
            case STATE_LOADED:
                return startService();
            case STATE_FAILED:
                Logger2.info(TAG, "startServer failed because of load SDK STATE_FAILED");
                return -1;
            default:
                return -1;
        }
        return 0;
    }

    /**
     * With no service yet, this only binds: the start command is sent from onServiceConnected, so
     * 0 means only that a bind was attempted. Once a service is connected, the start code is
     * forwarded to it directly.
     */
    private int startService() {
        Logger2.info(TAG, "startService mService: " + service);
        if (service == null) {
            try {
                boolean success = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
                Logger2.info(TAG, "startService success: " + success);
                if (!success && retryCount < maxRetry) {
                    handler.postDelayed(retryTask, 3000);
                }
                // Counts every attempt, successful binds included; only cancelRetry resets it.
                retryCount++;
            } catch (Exception e) {
                Logger2.error(TAG, "no crash,startService bindService failed " + e);
                if (callback != null) {
                    // Reports the bind exception to the listener registered through invoke.
                    callback.onError(0, 10000, -1);
                }
            }
            return 0;
        }
        // 4098: 启动投屏服务
        return UpdateFileUtil.parseIntSafe(service.execute(4098));
    }

    private void cancelRetry() {
        handler.removeCallbacks(retryTask);
        retryCount = 0;
    }

    /**
     * The release call and the stop code go to the service while it is still bound; after that the
     * service is unbound and stopped. Returns -1 when nothing is connected. Clearing pendingTasks
     * drops calls queued for a connection that will now be refused.
     */
    private int stopServer() {
        Logger2.info(TAG, "stopServer mService: " + service);
        started = false;
        cancelRetry();
        int result;
        if (service != null) {
            service.release();
            // 4099: 停止投屏服务
            result = UpdateFileUtil.parseIntSafe(service.execute(4099));
            context.unbindService(connection);
            context.stopService(serviceIntent);
            service = null;
        } else {
            result = -1;
        }
        pendingTasks.clear();
        return result;
    }

    /**
     * The error listener is kept locally before forwarding, so a bind failure can be reported
     * before any connection exists. While unconnected, the call is queued and returns 0 instead of
     * the service's result.
     */
    @Override
    public Object invoke(final int code, final Object... params) {
        // 65555: 设置错误回调
        if (code == 65555) {
            if (params[0] == null) {
                callback = null;
            } else if (params[0] instanceof ErrorListener) {
                callback = (ErrorListener) params[0];
            }
        }
        if (service != null) {
            return service.invoke(code, params);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                service.invoke(code, params);
            }
        };
        pendingTasks.put(code, task);
        return 0;
    }

    /**
     * Nothing is queued here; the result is null until the service connects.
     */
    @Override
    public Object query(int code, Object... params) {
        if (service != null) {
            return service.query(code, params);
        }
        return null;
    }

    /**
     * Start and stop codes go through the local load and bind handling rather than straight to the
     * service; any other code needs a connected service and gets -1 otherwise.
     */
    @Override
    public Object execute(int code, Object... params) {
        switch (code) {
            case 4098:
                return startServer();
            case 4099:
                return stopServer();
            default:
                if (service != null) {
                    return service.execute(code, params);
                } else {
                    return -1;
                }
        }
    }

    /**
     * A connection that arrives after stopServer is unbound at once and never stored.
     */
    private class DaemonConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder bind) {
            Logger2.info(TAG, "onServiceConnected");
            if (!started) {
                try {
                    context.unbindService(this);
                } catch (Exception e) {
                    Logger2.warn2(TAG, e);
                }
                return;
            }
            try {
                // Starting the service as well as binding it keeps it running apart from the
                // binding, which is why stopServer calls both unbindService and stopService.
                context.startService(serviceIntent);
            } catch (Exception e) {
                Logger2.warn2(TAG, e);
            }
            try {
                // A binder of any other type throws here; service stays null and nothing further
                // runs.
                DaemonService.DaemonBinder daemonBinder = (DaemonService.DaemonBinder) bind;
                service = daemonBinder.getService();
            } catch (Exception e) {
                Logger2.warn2(TAG, e);
                return;
            }
            // init must come before the replayed calls and the start command, so that both reach a
            // configured service.
            service.init(context, appKey, appSecret);
            runPendingTasks();
            service.execute(4098);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info(TAG, "onServiceDisconnected");
            // Queued calls are not restored; later invoke calls queue again until a new connection
            // arrives.
            service = null;
        }

        /**
         * HashMap iteration order, not call order, decides the replay order, and each code runs at
         * most once.
         */
        private void runPendingTasks() {
            if (pendingTasks != null && pendingTasks.size() > 0) {
                Iterator it = pendingTasks.keySet().iterator();
                while (it.hasNext()) {
                    Integer key = Integer.valueOf(it.next().toString());
                    Logger2.info(TAG, "exeTask key: " + key);
                    Runnable task = pendingTasks.get(key);
                    if (task != null) {
                        task.run();
                    }
                }
                pendingTasks.clear();
            }
        }
    }

}
