/*
 * Pairs a ServiceInfo2 with the service id its sink reported; both are fixed at construction.
 */
package com.ss.cast.sink.api;

public class ServiceInfoWrapper {
    public final ServiceInfo2 serverInfo;
    public final int serviceId;

    public ServiceInfoWrapper(ServiceInfo2 serverInfo, int serviceId) {
        this.serverInfo = serverInfo;
        this.serviceId = serviceId;
    }
}
