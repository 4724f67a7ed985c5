package com.ss.cast.sink.api;

/**
 * What ByteCastSinkImpl reports; as a CastServerListener of one protocol's sink it turns that
 * sink's reports into these.
 */
public interface ServerCallback extends CastServerListener {
    void onStart(int serviceId, ServiceInfo2 serviceInfo);

    void onCast(int serviceId, CastInfo2 castInfo);

    void onConnect(int serviceId, ClientInfo2 client);

    void onDisconnect(int serviceId, ClientInfo2 client);

    @Override
    default void onStart(int serviceId, CastServiceInfo serviceInfo) {
        onStart(serviceId, new ServiceInfo2(serviceInfo));
    }

    @Override
    default void onCast(int serviceId, SinkCastInfo castInfo) {
        onCast(serviceId, new CastInfo2(castInfo));
    }
}
