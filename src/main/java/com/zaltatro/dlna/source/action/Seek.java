/*
 * Control-point Seek. It posts the AVTransport Seek action with a relative-time target. It gives
 * false when the service or the action is absent, and otherwise the result of postControlAction.
 */
package com.zaltatro.dlna.source.action;

import com.zaltatro.cast.common.cybergarage.upnp.Action;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.cybergarage.upnp.Service;

public class Seek extends AVTransportAction {
    private String target;

    public Seek(Device device, String target) {
        super(device);
        this.target = target;
    }

    @Override
    protected Boolean execute(Service service) {
        if (service == null) {
            return false;
        }
        Action action = service.getAction("Seek");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        // REL_TIME tells the renderer that Target is a time position, not a track number.
        action.setArgumentValue("Unit", "REL_TIME");
        action.setArgumentValue("Target", target);
        return action.postControlAction();
    }
}
