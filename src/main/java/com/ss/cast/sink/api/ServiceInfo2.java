package com.ss.cast.sink.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A started protocol server, keyed by its protocol; the one reported to the app carries every
 * started server.
 */
public class ServiceInfo2 {
    public final String key;
    public final CastServiceInfo serviceInfo;
    public final Map<String, ServiceInfoWrapper> cachedServices = new HashMap<>();

    public ServiceInfo2(CastServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
        this.key = serviceInfo.protocol;
    }

    public void setCachedServices(Map<String, ServiceInfoWrapper> services) {
        cachedServices.clear();
        cachedServices.putAll(services);
    }
}
