/*
 * Asks the app whether a sender may start casting; the answer comes back through notifyPreempt.
 */
package com.zaltatro.cast.common.sink;

public interface IPreemptListener {
    void onPreempt(ClientInfo clientInfo);
}
