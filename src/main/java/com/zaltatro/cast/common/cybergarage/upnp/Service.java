package com.zaltatro.cast.common.cybergarage.upnp;

import java.util.List;

public class Service {
    private final String serviceType;
    private final String serviceId;
    private final String controlURL;
    private final List<String> actionNames;

    Service(String serviceType, String serviceId, String controlURL, List<String> actionNames) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
        this.actionNames = actionNames;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceID() {
        return serviceId;
    }

    public String getControlURL() {
        return controlURL;
    }

    /**
     * The action as the service description lists it, else null.
     */
    public Action getAction(String name) {
        return actionNames.contains(name) ? new Action(this, name) : null;
    }
}
