/*
 * Holds one UPnP service: its type, id and control URL come from construction, and its SCPD text,
 * URLs, actions with their arguments and state variables come later, when setSCPD parses the
 * description. getAction answers only for names in actionNames, which both the constructor's list
 * and setSCPD fill. It takes the arguments from actionArguments, keyed by the same names. State
 * variables keep the order in which the description lists them.
 */
package com.zaltatro.cast.common.cybergarage.upnp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Service {
    private final String serviceType;
    private final String serviceId;
    private final String controlURL;
    private final List<String> actionNames;
    /**
     * Keyed by action name; an action named at construction but not parsed from an SCPD has no
     * entry here.
     */
    private final Map<String, List<Argument>> actionArguments = new HashMap<>();
    /**
     * LinkedHashMap keeps the description's order; a repeated name replaces the value but keeps
     * its first place.
     */
    private final Map<String, StateVariable> stateVariables = new LinkedHashMap<>();
    private String scpdURL;
    private String eventSubURL;
    private String scpd;

    Service(String serviceType, String serviceId, String controlURL, List<String> actionNames) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
        this.actionNames = actionNames;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceID() {
        return serviceId;
    }

    public String getControlURL() {
        return controlURL;
    }

    String getSCPDURL() {
        return scpdURL;
    }

    String getEventSubURL() {
        return eventSubURL;
    }

    String getSCPD() {
        return scpd;
    }

    /**
     * Fills the actions, their arguments and the state table from this service's SCPD (device side).
     */
    void setSCPD(String scpdURL, String eventSubURL, String scpd, Element root) {
        this.scpdURL = scpdURL;
        this.eventSubURL = eventSubURL;
        this.scpd = scpd;
        NodeList variables = root.getElementsByTagName("stateVariable");
        for (int i = 0; i < variables.getLength(); i++) {
            Element variable = (Element) variables.item(i);
            String name = ControlPoint.text(variable, "name");
            // sendEvents counts only when it is exactly "yes"; a missing attribute gives the empty
            // string from getAttribute, so it reads as false.
            stateVariables.put(name, new StateVariable(name, "yes".equals(variable.getAttribute("sendEvents"))));
        }
        NodeList actions = root.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            List<Argument> arguments = new ArrayList<>();
            // getElementsByTagName searches all descendants of this action in document order, so
            // argument order follows the description.
            NodeList argumentNodes = action.getElementsByTagName("argument");
            for (int j = 0; j < argumentNodes.getLength(); j++) {
                Element argument = (Element) argumentNodes.item(j);
                // Any direction other than "out" counts as input; each argument keeps this service
                // as its owner.
                arguments.add(new Argument(this, ControlPoint.text(argument, "name"),
                        "out".equals(ControlPoint.text(argument, "direction")), ControlPoint.text(argument, "relatedStateVariable")));
            }
            String name = ControlPoint.text(action, "name");
            actionNames.add(name);
            // A repeated action name replaces its argument list and is appended to actionNames
            // again.
            actionArguments.put(name, arguments);
        }
    }

    /**
     * The action as the service description lists it, else null.
     */
    public Action getAction(String name) {
        if (!actionNames.contains(name)) {
            return null;
        }
        List<Argument> arguments = actionArguments.get(name);
        // A name listed only at construction gets an empty list; each call makes a new Action over
        // the stored list.
        return new Action(this, name, arguments == null ? Collections.<Argument>emptyList() : arguments);
    }

    public StateVariable getStateVariable(String name) {
        return stateVariables.get(name);
    }
}
