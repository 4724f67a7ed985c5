/*
 * A mutable message whose two flags both start as false. The one-argument constructor sets only
 * expand, so toggle stays false unless setToggle is called.
 */
package com.mitara.giant.commonservice.wirelesscontroller.service.bean;

/**
 * Asks the home panel to expand, collapse or toggle.
 */
public class WcEvent {
    private boolean expand;
    private boolean toggle;

    public WcEvent() {
    }

    public WcEvent(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }
}
