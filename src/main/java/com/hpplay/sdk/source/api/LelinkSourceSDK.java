/*
 * Process-wide facade that forwards casting calls to an SdkController obtained from
 * ModuleLoader.loadModule. controller stays null until bind loads it. Until then, control calls do
 * nothing, isConnected returns false and startMirror logs a warning. Listeners set before bind are
 * cached in fields and replayed onto the controller right after controller.bind. Listeners set
 * later go straight to the controller and are not cached. bind proceeds only in the app's main
 * process unless forceBind is true.
 */
package com.hpplay.sdk.source.api;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import com.hpplay.sdk.source.browse.api.BrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.log.Logger2;
import com.hpplay.sdk.source.loader.ModuleLoader;

import java.util.List;

/**
 * 提供Lelink功能
 */
public class LelinkSourceSDK {
    public static String TAG = "Andlink";
    private static LelinkSourceSDK instance;

    /**
     * Listener caches; each non-null one is replayed onto the controller by bind.
     */
    private BrowseListener browseListener;
    private SessionListener sessionListener;
    private ConnectionListener connectionListener;
    /**
     * Null until bind loads it; every forwarding method checks it before use.
     */
    private SdkController controller;
    private FrameListener frameListener;
    private KeyListener keyListener;
    private PassListener passListener;
    /**
     * 强制初始化
     */
    private boolean forceBind = false;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object; the field is read again after the lock is released.
     */
    public static LelinkSourceSDK getInstance() {
        synchronized (LelinkSourceSDK.class) {
            if (instance == null) {
                instance = new LelinkSourceSDK();
            }
        }
        return instance;
    }


    /**
     * Delegates to bind with userId, bindUrl and callbackIp all null.
     */
    public void init(Context context, String appId, String appKey, BindCallback bindCallback) {
        bind(context, appId, appKey, null, null, null, bindCallback);
    }

    /**
     * Any exception from the controller call is logged and swallowed, including the
     * NullPointerException raised when bind has not yet set controller. Returns this for chaining.
     */
    public LelinkSourceSDK setDebugMode(boolean enable) {
        try {
            Logger2.info("LelinkSourceSDK", "setDebugMode," + enable);
            controller.setDebugMode(enable);
        } catch (Exception e) {
            Logger2.error("LelinkSourceSDK", e);
        }
        return this;
    }


    /**
     * 初始化SDK，只在主进程中执行，除非强制初始化
     *
     * @param context      上下文引用
     * @param bindCallback 初始化结果回调
     */
    public void bind(
            Context context,
            String appkey,
            String appid,
            String userId,
            String bindUrl,
            String callbackIp,
            BindCallback bindCallback) {
        try {
            Logger2.info("LelinkSourceSDK", "start bind sdk");
            // Returns without loading unless isMainProcess is true or forceBind is set. For
            // example, in a process named pkg:remote nothing is loaded and bindCallback is not
            // passed on.
            if (!isMainProcess(context) && !forceBind) {
                Logger2.info("LelinkSourceSDK", "is process sdk");
                return;
            }
            // controller is assigned before controller.bind runs. If that bind throws, the
            // exception is logged, controller stays set and the cached listeners are not replayed.
            controller = ModuleLoader.loadModule();
            controller.bind(context, appkey, appid, userId, bindUrl, callbackIp, bindCallback);
            // Replays listeners that were stored by setters called before bind; the
            // ConnectionListener goes through the setBrowseListener overload.
            if (browseListener != null) {
                controller.setBrowseListener(browseListener);
            }
            if (connectionListener != null) {
                controller.setBrowseListener(connectionListener);
            }
            if (sessionListener != null) {
                controller.setSessionListener(sessionListener);
            }
            if (frameListener != null) {
                controller.setFrameListener(frameListener);
            }
            if (keyListener != null) {
                controller.setKeyListener(keyListener);
            }

            if (passListener != null) {
                controller.setPassListener(passListener);
            }
        } catch (Exception e) {
            Logger2.error("LelinkSourceSDK", e);
        }
    }


    /**
     * Looks for this process's pid in the running-process list and requires its name to equal the
     * package name exactly, so pkg:remote fails. A null list or any exception yields false.
     */
    public static boolean isMainProcess(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am
                    .getRunningAppProcesses();
            if (processInfos == null) {
                return false;
            }
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid
                        && info.processName.equals(mainProcessName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.error("LelinkSourceSDK", e);
        }
        return false;
    }

    /**
     * 设置一个浏览监听器
     */
    public LelinkSourceSDK setBrowseListener(final BrowseListener browseListener) {
        // With a controller present, the listener goes only to the controller and the cached field
        // keeps its earlier value; otherwise the listener is cached for bind to replay.
        if (controller != null) {
            controller.setBrowseListener(browseListener);
        } else {
            this.browseListener = browseListener;
        }
        return this;
    }

    /**
     * 设置一个连接监听器
     */
    public LelinkSourceSDK setBrowseListener(final ConnectionListener connectionListener) {
        // Same method name as the BrowseListener setter, but this overload takes a
        // ConnectionListener; the caching rule is identical.
        if (controller != null) {
            controller.setBrowseListener(connectionListener);
        } else {
            this.connectionListener = connectionListener;
        }
        return this;
    }

    /**
     * 设置一个会话监听器
     */
    public LelinkSourceSDK setSessionListener(final SessionListener sessionListener) {
        if (controller != null) {
            controller.setSessionListener(sessionListener);
        } else {
            this.sessionListener = sessionListener;
        }
        return this;
    }

    public void enableAll() {
        setAudioVideoEnabled(true, true);
    }

    public void setAudioVideoEnabled(boolean audio, boolean video) {
        if (controller != null) {
            controller.setAudioVideoEnabled(audio, video);
        }
    }

    public void stop() {
        if (controller != null) {
            controller.stop();
        }
    }

    public void connect(LelinkServiceInfo info) {
        if (controller != null) {
            controller.connect(info);
        }
    }

    /**
     * Returns false whenever controller is null, whatever info is passed.
     */
    public boolean isConnected(LelinkServiceInfo info) {
        if (controller != null) {
            return controller.isConnected(info);
        }
        return false;
    }

    /**
     * Unlike the other forwarding methods, a call made before bind is logged as a warning rather
     * than dropped silently.
     */
    public void startMirror(LelinkPlayerInfo playerInfo) {
        if (controller != null) {
            controller.startMirror(playerInfo);
        } else {
            Logger2.warn("LelinkSourceSDK", "startMirror ignore");
        }
    }

    public void resume() {
        if (controller != null) {
            controller.resume();
        }
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    public void setVolume(int i) {
        if (controller != null) {
            controller.setVolume(i);
        }
    }

    public void stopMirror(LelinkPlayerInfo playerInfo) {
        if (controller != null) {
            controller.stopMirror(playerInfo);
        }
    }

    /**
     * The int argument reaches the controller as its position parameter.
     */
    public void play(LelinkServiceInfo info, Uri uri, int i) {
        if (controller != null) {
            controller.play(info, uri, i);
        }
    }

    public void disconnect() {
        if (controller != null) {
            controller.disconnect();
        }
    }


    /**
     * 已废弃，等同于 isConnected
     */
    @Deprecated
    public boolean isConnectedLegacy(LelinkServiceInfo lelinkServiceInfo) {
        return isConnected(lelinkServiceInfo);
    }

}
