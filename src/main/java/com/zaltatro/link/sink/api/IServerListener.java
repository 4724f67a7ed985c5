/*
 * Callbacks for a server's lifecycle keyed by service id: SDK authorization result, start with
 * ServerInfo, stop, error codes and incoming casts.
 */
package com.zaltatro.link.sink.api;

import com.zaltatro.cast.common.sink.CastInfo;
import com.zaltatro.cast.common.sink.ServerInfo;

public interface IServerListener {
    void onAuthSDK(int status, int errorCode);

    void onStart(int serviceId, ServerInfo serverInfo);

    void onStop(int serviceId);

    void onError(int serviceId, int what, int extra);

    void onCast(int serviceId, CastInfo castInfo);
}
