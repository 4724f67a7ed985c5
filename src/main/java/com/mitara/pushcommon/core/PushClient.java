/*
 * A single shared instance sends each request as an explicit Intent to the first service found for
 * its action. It adds the caller's extras, the app's package name and a ResultReceiver to that
 * Intent. Answers, and failures with code 1 (no service) or 3 (startService threw), both reach the
 * same IntentResultListener. A failure arrives as an Intent with "code" and "reason" extras and a
 * null Context.
 */
package com.mitara.pushcommon.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.List;

/**
 * Talks to the phone's own push service: each request is an Intent with the "ups.*" action sent to the
 * service that handles it, and the answer comes back through the ResultReceiver in its extras.
 */
public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    /**
     * The ResultReceiver is created on this main-thread handler, so onReceiveResult, and with it
     * each listener answer, runs on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static PushClient getInstance() {
        return INSTANCE;
    }

    /** Whether this phone has a service answering the push requests. */
    public boolean isSupport(Context context) {
        return resolve(context, "ups.register") != null;
    }

    public void sendAction(final Context context, final String action, Bundle optional, final IntentResultListener listener) {
        ComponentName service = resolve(context, action);
        if (service == null) {
            notifyError(listener, 1, "push service not supported");
            return;
        }
        Intent intent = new Intent(action).setComponent(service);
        if (optional != null) {
            intent.putExtras(optional);
        }
        // Added after the optional extras, so it overwrites any "pkg" value the caller put in
        // optional.
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("result_receiver", new ResultReceiver(mMainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The answer is wrapped in an Intent carrying the request's action, so a listener
                // shared by several requests can tell them apart. The resultCode is not passed on.
                Intent result = new Intent(action);
                if (resultData != null) {
                    result.putExtras(resultData);
                }
                PushLogger.log("PushClient", action + " answered " + result.getExtras());
                if (listener != null) {
                    listener.onResult(context, result);
                }
            }
        });
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // startService can throw, for example IllegalStateException when the app may not start
            // services from the background or SecurityException; the listener then receives code 3
            // with the exception's message.
            notifyError(listener, 3, e.getMessage());
        }
    }

    /**
     * The error Intent has no action and is delivered with a null Context, so listeners must not
     * rely on either.
     */
    public void notifyError(IntentResultListener listener, int code, String reason) {
        PushLogger.log("PushClient", "error " + code + " " + reason);
        if (listener != null) {
            listener.onResult(null, new Intent().putExtra("code", code).putExtra("reason", reason));
        }
    }

    private static ComponentName resolve(Context context, String action) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(action), 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        // When several services answer the action, the first one PackageManager lists is used.
        return new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
    }
}
