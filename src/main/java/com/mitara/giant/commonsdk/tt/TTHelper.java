/*
 * Records the analytics start-up once and tells waiting callers about it. init stores the config
 * and sets the success flag under a class lock, then notifies on the main thread the observers
 * queued by observeTTInit. initAsync runs the same init on an I/O thread and reports to a single
 * callback. The class also keeps a weak reference to the resumed activity.
 */
package com.mitara.giant.commonsdk.tt;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Start-up of the analytics (Tea) layer, allowed only after the user's consent. Observers that
 * register before the start hear of it once it is done; later ones hear at once.
 */
public class TTHelper {

    public interface TTInitCallback {
        void onSuccess(String msg);

        void onError(String error);
    }

    private static volatile TTConfig sConfig;
    /**
     * Volatile, so the flag set inside init is seen by threads that read it without the lock.
     */
    private static volatile boolean sTeaInitSuccess;
    private static volatile boolean sEtVerify;
    /**
     * Weak, so holding the resumed activity does not stop it from being collected.
     */
    private static WeakReference<Activity> sResumedActivity = new WeakReference<>(null);
    private static final List<TTInitCallback> sObservers = new ArrayList<>();

    public static void init(TTConfig config) {
        if (config == null) {
            // A null config reports an error but keeps the queued observers, so a later successful
            // init still reaches them.
            notifyObservers(null, "no config");
            return;
        }
        synchronized (TTHelper.class) {
            // A second init does nothing and notifies no one, because the first successful init
            // already cleared the observers.
            if (sTeaInitSuccess) return;
            sConfig = config;
            sTeaInitSuccess = true;
        }
        notifyObservers("tea init success", null);
    }

    public static void initAsync(TTConfig config, TTInitCallback callback) {
        Completable.fromAction(() -> init(config))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (callback == null) return;
                    // Reads the shared flag, so even a null config reports success here if an
                    // earlier init already succeeded.
                    if (sTeaInitSuccess) {
                        callback.onSuccess("tea init success");
                    } else {
                        callback.onError("no config");
                    }
                }, throwable -> {
                    if (callback != null) callback.onError(String.valueOf(throwable.getMessage()));
                });
    }

    public static void observeTTInit(TTInitCallback callback) {
        if (callback == null) return;
        synchronized (sObservers) {
            if (!sTeaInitSuccess) {
                sObservers.add(callback);
                return;
            }
        }
        callback.onSuccess("tea init success");
    }

    private static void notifyObservers(String msg, String error) {
        List<TTInitCallback> callbacks;
        synchronized (sObservers) {
            // Callbacks run on a snapshot taken under the lock, so they are called outside it, and
            // observers added in the meantime do not disturb the loop.
            callbacks = new ArrayList<>(sObservers);
            if (error == null) sObservers.clear();
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            for (TTInitCallback callback : callbacks) {
                if (error == null) {
                    callback.onSuccess(msg);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public static boolean isTeaInitSuccess() {
        return sTeaInitSuccess;
    }

    public static void setEtVerify(Context context, boolean enable) {
        sEtVerify = enable;
    }

    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
        sResumedActivity = new WeakReference<>(activity);
    }

    public static void onActivityPause(Activity activity) {
        // Clears the reference only if the pausing activity is still the recorded one, so a late
        // pause from an older activity does not erase the newer one.
        if (sResumedActivity.get() == activity) {
            sResumedActivity = new WeakReference<>(null);
        }
    }
}
