/*
 * Looks up an action by name on the AVTransport service and posts it with InstanceID 0. It gives
 * false when the service or the action is missing, and otherwise the postControlAction result.
 */
package com.zaltatro.dlna.source.action;

import com.zaltatro.cast.common.cybergarage.upnp.Action;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.cybergarage.upnp.Service;

/**
 * An AVTransport action whose only argument is InstanceID (Pause, Stop).
 */
public class SimpleAction extends AVTransportAction {
    private final String name;

    public SimpleAction(Device device, String name) {
        super(device);
        this.name = name;
    }

    @Override
    protected Boolean execute(Service service) {
        if (service == null) {
            return false;
        }
        // The name must equal an action in the renderer's service description, such as the "Pause"
        // or "Stop" that DLNASource passes.
        Action action = service.getAction(name);
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        return action.postControlAction();
    }
}
