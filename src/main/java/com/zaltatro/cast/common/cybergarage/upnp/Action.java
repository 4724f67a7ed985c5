/*
 * Holds one UPnP action's argument values. It either posts them as a SOAP call, or carries a
 * received call to a listener. Arguments are copied from the service's templates, so values set on
 * one Action leave the templates untouched. Their map keeps template order, which is also the
 * order the SOAP body lists them in.
 */
package com.zaltatro.cast.common.cybergarage.upnp;

import com.zaltatro.cast.common.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A UPnP action of a service, posted as a SOAP request to the service's control URL.
 */
public class Action {
    private final Service service;
    private final String name;
    private final Map<String, Argument> arguments = new LinkedHashMap<>();
    /**
     * Holds the HTTP status of the last post that got a response; it stays 0 or keeps its previous
     * value when a request fails before any response.
     */
    private int statusCode;
    private String requestHostAddress = "";

    Action(Service service, String name, List<Argument> templates) {
        this.service = service;
        this.name = name;
        for (Argument template : templates) {
            arguments.put(template.getName(), template.copy());
        }
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String name, String value) {
        Argument argument = arguments.get(name);
        if (argument == null) {
            // Names the templates lack are added as input arguments with no related state
            // variable, so the next post sends them.
            argument = new Argument(service, name, false, null);
            arguments.put(name, argument);
        }
        argument.setValue(value);
    }

    public void setArgumentValue(String name, int value) {
        setArgumentValue(name, String.valueOf(value));
    }

    public String getArgumentValue(String name) {
        Argument argument = arguments.get(name);
        return argument == null ? null : argument.getValue();
    }

    public int getArgumentIntegerValue(String name) {
        try {
            // A missing argument, a null value or non-numeric text all give 0, so 0 can't be told
            // apart from a real zero.
            return Integer.parseInt(getArgumentValue(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public Argument getArgument(String name) {
        return arguments.get(name);
    }

    List<Argument> getArgumentList() {
        return new ArrayList<>(arguments.values());
    }

    /**
     * "ip:port" of the control point that sent this action to a device.
     */
    public String getRequestHostAddress() {
        return requestHostAddress;
    }

    void setRequestHostAddress(String requestHostAddress) {
        this.requestHostAddress = requestHostAddress;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean postControlAction() {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(name).append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
        for (Argument argument : arguments.values()) {
            // Only input arguments go into the request; a null value yields an empty element.
            if (!argument.isOutDirection()) {
                body.append('<').append(argument.getName()).append('>')
                        .append(escape(argument.getValue()))
                        .append("</").append(argument.getName()).append('>');
            }
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(service.getControlURL()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + name + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            statusCode = connection.getResponseCode();
            connection.disconnect();
            // Only status 200 counts as success; the response body is never read, so output
            // arguments are not filled in.
            return statusCode == 200;
        } catch (Exception e) {
            Logger.d("Action", name + " failed: " + e);
            return false;
        }
    }

    static String escape(String value) {
        if (value == null) {
            return "";
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again: "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
