/*
 * Posts the AVTransport Play action to instance 0 of a device with the given speed. It returns
 * false when the service or action is missing, otherwise the result of posting it.
 */
package com.zaltatro.dlna.source.action;

import com.zaltatro.cast.common.cybergarage.upnp.Action;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.cybergarage.upnp.Service;

public class Play extends AVTransportAction {

    /**
     * Sent unchanged as the Speed argument.
     */
    private String speed;

    public Play(Device device, String speed) {
        super(device);
        this.speed = speed;
    }

    @Override
    protected Boolean execute(Service service) {
        if (service == null) {
            return false;
        }
        Action action = service.getAction("Play");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Speed", speed);
        return action.postControlAction();
    }

}
