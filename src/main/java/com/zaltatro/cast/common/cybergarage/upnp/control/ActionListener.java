package com.zaltatro.cast.common.cybergarage.upnp.control;

import com.zaltatro.cast.common.cybergarage.upnp.Action;

public interface ActionListener {
    /**
     * Handles a control request; true answers it with the action's output arguments, false with a fault.
     */
    boolean actionControlReceived(Action action);
}
