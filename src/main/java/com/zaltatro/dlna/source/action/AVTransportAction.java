/*
 * Base of the control-point actions sent to a renderer's AVTransport service. execute() looks up
 * that service on the stored device and passes it to the subclass, which builds and posts the
 * action; a null device gives false.
 */
package com.zaltatro.dlna.source.action;

import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.cybergarage.upnp.Service;
import com.zaltatro.dlna.source.Constants;

public abstract class AVTransportAction {
    protected final Device device;

    protected AVTransportAction(Device device) {
        this.device = device;
    }

    /**
     * Subclasses get the AVTransport service, which may be null, and return whether the posted
     * action succeeded.
     */
    protected abstract Boolean execute(Service service);

    /**
     * Runs the action on the device's AVTransport service; false without a device.
     */
    public Object execute() {
        if (device == null) {
            return false;
        }
        return execute(device.getService(Constants.AV_TRANSPORT));
    }
}
