/*
 * Public entry point that forwards invoke, query and execute unchanged to a LelinkCastWrapper
 * built at construction.
 */
package com.hpplay.sdk.sink.api;

import android.content.Context;

import com.hpplay.sdk.sink.business.LelinkCastWrapper;
import com.hpplay.sdk.sink.util.UpdateFileUtil;

public class LelinkCastProxy implements Invoker {
    private final String name = "LelinkCast";
    private Invoker delegate;

    public LelinkCastProxy(Context context, String appId, String secretKey, String mode) {
        // Passes the application context rather than the given one, so a short-lived Activity
        // context is not what the wrapper receives.
        delegate = new LelinkCastWrapper(context.getApplicationContext(), appId, secretKey, mode);
        UpdateFileUtil.initOptionNames();
    }

    public LelinkCastProxy(Context context, String appId, String secretKey) {
        // The three-argument form passes a null mode.
        this(context, appId, secretKey, null);
    }

    @Override
    public Object invoke(int action, Object... args) {
        return delegate.invoke(action, args);
    }

    @Override
    public Object query(int action, Object... args) {
        return delegate.query(action, args);
    }

    @Override
    public Object execute(int action, Object... args) {
        return delegate.execute(action, args);
    }
}
