/*
 * Callback that is handed a state variable to answer a query.
 */
package com.zaltatro.cast.common.cybergarage.upnp.control;

import com.zaltatro.cast.common.cybergarage.upnp.StateVariable;

public interface QueryListener {
    boolean queryControlReceived(StateVariable variable);
}
