/*
 * Holds one process-wide set of delegates, which ModuleLoader fills from the loaded dex and checks
 * so that it can skip reloading.
 */
package com.hpplay.sdk.sink.business;

import com.hpplay.sdk.sink.delegate.ActivityDelegate;
import com.hpplay.sdk.sink.delegate.ServiceDelegate;
import com.hpplay.sdk.sink.delegate.SinkConnector;

public class ServiceEntities {
    private static ServiceEntities INSTANCE = new ServiceEntities();

    public static synchronized ServiceEntities getInstance() {
        return INSTANCE;
    }

    public SinkConnector castCore;
    public ActivityDelegate activityEntity;
    public ActivityDelegate tipEntity;
    public ServiceDelegate serviceEntity;
}
