/*
 * Holds a state variable's name, its current value, which starts as an empty string rather than
 * null, and whether it sends events; Service builds one per SCPD entry.
 */
package com.zaltatro.cast.common.cybergarage.upnp;

public class StateVariable {
    private final String name;
    private String value = "";
    private boolean sendEvents;

    StateVariable(String name, boolean sendEvents) {
        this.name = name;
        this.sendEvents = sendEvents;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSendEvents() {
        return sendEvents;
    }

    public void setSendEvents(boolean sendEvents) {
        this.sendEvents = sendEvents;
    }
}
