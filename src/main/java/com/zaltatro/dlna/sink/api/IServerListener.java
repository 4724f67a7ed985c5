/*
 * Sink lifecycle callbacks keyed by serviceId: the SDK auth result, server start and stop, errors,
 * and each cast reported.
 */
package com.zaltatro.dlna.sink.api;

import com.zaltatro.cast.common.sink.CastInfo;

public interface IServerListener {
    void onAuthSDK(int status, int errorCode);

    void onStart(int serviceId);

    void onStop(int serviceId);

    void onError(int serviceId, int what, int extra);

    void onCast(int serviceId, CastInfo castInfo);
}
