/*
 * An Invoker that can also connect and disconnect using a context, an app id and a secret key.
 */
package com.hpplay.sdk.sink.delegate;

import android.content.Context;

import com.hpplay.sdk.sink.api.Invoker;

public interface SinkConnector extends Invoker {
    void connect(Context context, String appId, String secretKey);

    void disconnect(Context context, String appId, String secretKey);
}
