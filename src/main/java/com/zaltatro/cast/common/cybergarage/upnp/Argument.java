/*
 * One named action argument with its direction and its current string value. The related state
 * variable is stored by name and looked up in the owning service on each call; the result is null
 * when either the service or the name is missing.
 */
package com.zaltatro.cast.common.cybergarage.upnp;

public class Argument {
    private final Service service;
    private final String name;
    private final boolean out;
    private final String relatedStateVariable;
    private String value;

    Argument(Service service, String name, boolean out, String relatedStateVariable) {
        this.service = service;
        this.name = name;
        this.out = out;
        this.relatedStateVariable = relatedStateVariable;
    }

    Argument copy() {
        // The copy shares the service, name and direction but starts with no value.
        return new Argument(service, name, out, relatedStateVariable);
    }

    public String getName() {
        return name;
    }

    public boolean isOutDirection() {
        return out;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = String.valueOf(value);
    }

    public StateVariable getRelatedStateVariable() {
        return service == null || relatedStateVariable == null ? null : service.getStateVariable(relatedStateVariable);
    }
}
