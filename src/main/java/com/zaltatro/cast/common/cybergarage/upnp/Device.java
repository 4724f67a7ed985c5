/*
 * Models a UPnP root device in two roles. ControlPoint builds discovered devices from parsed
 * fields and services. Local devices are loaded from a description file on disk. For them, start()
 * opens an HTTP server on the first free port from 4004, then a multicast SSDP responder. Incoming
 * HTTP requests are routed to the generated description, to a service's stored SCPD text, or to
 * SOAP control handling, which calls the action or query listener and writes the reply. stop()
 * shuts both down, and start() calls it first, so a device can be restarted.
 */
package com.zaltatro.cast.common.cybergarage.upnp;

import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.Utils;
import com.zaltatro.cast.common.cybergarage.upnp.control.ActionListener;
import com.zaltatro.cast.common.cybergarage.upnp.control.QueryListener;
import com.zaltatro.cast.common.cybergarage.upnp.device.InvalidDescriptionException;
import com.zaltatro.cast.common.net.http.HTTPRequest;
import com.zaltatro.cast.common.net.http.HTTPResponse;
import com.zaltatro.cast.common.net.http.HTTPServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * A device read from its description (root device only): either found by a control point, or a
 * local device loaded from a description file whose {@link #start()} serves the description and
 * answers SOAP control requests through its ActionListener.
 */
public class Device {
    private static final String TAG = "Device";
    private static final String DESCRIPTION_URI = "/description.xml";
    /**
     * For a local device this is the path "/description.xml"; discovered devices keep the full URL
     * they were found at.
     */
    private String location;
    private String deviceType;
    private String friendlyName;
    private String udn;
    private String manufacturer;
    /**
     * Set only for discovered devices; the file constructor leaves it null.
     */
    private String interfaceAddress;
    private final List<Service> services = new ArrayList<>();
    /**
     * Seconds, sent as the max-age of search answers.
     */
    private int leaseTime = 1800;
    private ActionListener actionListener;
    private QueryListener queryListener;
    /**
     * Non-null only between a successful start() and stop(); search answers are skipped while it
     * is null.
     */
    private HTTPServer httpServer;
    private MulticastSocket ssdpSocket;

    public Device(String descriptionPath) throws InvalidDescriptionException {
        try {
            URL url = new File(descriptionPath).toURI().toURL();
            // Parsed with the same entity-blocking parser that is used for remote descriptions.
            Element deviceNode = (Element) ControlPoint.parse(url).getDocumentElement().getElementsByTagName("device").item(0);
            location = DESCRIPTION_URI;
            deviceType = ControlPoint.text(deviceNode, "deviceType");
            friendlyName = ControlPoint.text(deviceNode, "friendlyName");
            udn = ControlPoint.text(deviceNode, "UDN");
            manufacturer = ControlPoint.text(deviceNode, "manufacturer");
            NodeList serviceNodes = deviceNode.getElementsByTagName("service");
            for (int i = 0; i < serviceNodes.getLength(); i++) {
                Element node = (Element) serviceNodes.item(i);
                String scpdURL = ControlPoint.text(node, "SCPDURL");
                String scpd;
                // Stripping a leading slash makes the SCPD path relative to the description file's
                // folder: SCPDURL "/AVT.xml" next to /data/dev/desc.xml reads /data/dev/AVT.xml.
                try (InputStream in = new URL(url, scpdURL.replaceFirst("^/", "")).openStream()) {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    // The raw text is kept so it can be served as it is, and it is also parsed for
                    // setSCPD.
                    scpd = bytes.toString(StandardCharsets.UTF_8.name());
                }
                Service service = new Service(ControlPoint.text(node, "serviceType"), ControlPoint.text(node, "serviceId"),
                        ControlPoint.text(node, "controlURL"), new ArrayList<String>());
                service.setSCPD(scpdURL, ControlPoint.text(node, "eventSubURL"), scpd, DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder().parse(new InputSource(new StringReader(scpd))).getDocumentElement());
                services.add(service);
            }
        } catch (Exception e) {
            // Any failure, including a missing SCPD file, is rethrown with the description path.
            throw new InvalidDescriptionException(descriptionPath + ": " + e);
        }
    }

    /**
     * Used by ControlPoint for discovered devices; the HTTP and SSDP parts stay unused.
     */
    Device(String location, String deviceType, String friendlyName, String udn, String manufacturer, String interfaceAddress) {
        this.location = location;
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.udn = udn;
        this.manufacturer = manufacturer;
        this.interfaceAddress = interfaceAddress;
    }

    void addService(Service service) {
        services.add(service);
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isDeviceType(String type) {
        return type != null && type.equals(deviceType);
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public String getManufacture() {
        return manufacturer;
    }

    /**
     * The local address this device was reached from.
     */
    public String getInterfaceAddress() {
        return interfaceAddress;
    }

    public List<Service> getServiceList() {
        // Returns the live list, so a caller's changes alter the device.
        return services;
    }

    public Service getService(String typeOrId) {
        for (Service service : services) {
            // Matches either the service type or the service id; the first service in list order
            // wins.
            if (typeOrId.equals(service.getServiceType()) || typeOrId.equals(service.getServiceID())) {
                return service;
            }
        }
        return null;
    }

    public void setUDN(String udn) {
        this.udn = udn;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setLeaseTime(int leaseTime) {
        this.leaseTime = leaseTime;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setQueryListener(QueryListener listener) {
        this.queryListener = listener;
    }

    /**
     * The port the started device answers HTTP on (4004 or the next free one), else -1.
     */
    public int getHTTPPort() {
        return httpServer == null ? -1 : httpServer.getPort();
    }

    public boolean start() {
        // Stopping first closes any earlier server and socket, so a second start() leaves none of
        // them open.
        stop();
        HTTPServer server = new HTTPServer();
        int port = 4004;
        // Tries ports 4004 through 4104, 101 in all, and gives up with false when none opens.
        while (!server.open(null, port)) {
            if (++port > 4104) {
                return false;
            }
        }
        // The listener is attached before the server starts, so no early request goes unanswered.
        server.addRequestListener(this::httpRequestRecieved);
        server.start();
        // Set only once the server is running, so getHTTPPort() reports -1 until then.
        httpServer = server;
        // An SSDP failure is only logged; start() still returns true.
        startSSDP();
        return true;
    }

    /**
     * Answers SSDP searches on 239.255.255.250:1900 for this device; without multicast the
     * device is still reachable at its description URL.
     */
    private void startSSDP() {
        try {
            MulticastSocket socket = new MulticastSocket(1900);
            // Joining the group is what lets this socket receive searches sent to the multicast
            // address.
            socket.joinGroup(InetAddress.getByName("239.255.255.250"));
            ssdpSocket = socket;
            Thread thread = new Thread(() -> answerSearches(socket), "SSDP-device");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            Logger.w(TAG, "SSDP unavailable: " + e);
        }
    }

    private void answerSearches(MulticastSocket socket) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // Other SSDP traffic, such as NOTIFY announcements, is ignored.
                if (!search.startsWith("M-SEARCH")) {
                    continue;
                }
                String target = "";
                for (String line : search.split("\r\n")) {
                    if (line.toUpperCase().startsWith("ST:")) {
                        // If several ST lines appear, the last one wins; with no ST line the
                        // target stays empty and matches nothing.
                        target = line.substring(3).trim();
                    }
                }
                // Answers searches for all devices, for root devices, for this device type or UDN,
                // or for any of its services by type or id.
                boolean matches = target.equals("ssdp:all") || target.equals("upnp:rootdevice") || target.equals(deviceType)
                        || target.equals(udn) || getService(target) != null;
                if (!matches || httpServer == null) {
                    continue;
                }
                String location = "http://" + Utils.getConnectionIP(packet.getAddress().getHostAddress()) + ":" + getHTTPPort() + DESCRIPTION_URI;
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=" + leaseTime + "\r\nEXT:\r\nLOCATION: " + location
                        + "\r\nST: " + target + "\r\nUSN: " + udn + "::" + target + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                try {
                    // The answer goes by unicast straight back to the searcher's address and port.
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    Logger.d(TAG, "search answer failed: " + e);
                }
            } catch (IOException e) {
                // A receive failure, which includes stop() closing the socket, ends the thread.
                return;
            }
        }
    }

    public boolean stop() {
        if (httpServer != null) {
            // The server is stopped before it is closed, and both fields are cleared so start()
            // can run again.
            httpServer.stop();
            httpServer.close();
            httpServer = null;
        }
        if (ssdpSocket != null) {
            ssdpSocket.close();
            ssdpSocket = null;
        }
        return true;
    }

    private void httpRequestRecieved(HTTPRequest request) {
        String uri = request.getURI();
        HTTPResponse response = new HTTPResponse();
        response.setContentType("text/xml; charset=\"utf-8\"");
        response.setStatusCode(200);
        // The description is built fresh on each request, so changes made by setFriendlyName or
        // setUDN show up at once.
        if ("GET".equals(request.getMethod()) && DESCRIPTION_URI.equals(uri)) {
            response.setContent(description());
            request.post(response);
            return;
        }
        // Services are checked in list order and the first matching URL wins; for a request that
        // matches nothing, request.post is never called.
        for (Service service : services) {
            if ("GET".equals(request.getMethod()) && uri.equals(service.getSCPDURL())) {
                response.setContent(service.getSCPD());
                request.post(response);
                return;
            }
            if ("POST".equals(request.getMethod()) && uri.equals(service.getControlURL())) {
                control(service, request, response);
                request.post(response);
                return;
            }
        }
    }

    private void control(Service service, HTTPRequest request, HTTPResponse response) {
        String name = null;
        String out = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets Body and the call be matched by local name, whatever prefix
            // the sender used.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Element body = (Element) builder.parse(new InputSource(new StringReader(request.getContentString())))
                    .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            // Whitespace text nodes are skipped: the first element inside Body is the call, and
            // its local name is the action name.
            Element call = firstElement(body.getFirstChild());
            name = call.getLocalName();
            if ("QueryStateVariable".equals(name)) {
                // The variable name is the text of the call's first child element; the query
                // listener must accept it for a value to be returned.
                StateVariable variable = service.getStateVariable(firstElement(call.getFirstChild()).getTextContent().trim());
                if (variable != null && queryListener != null && queryListener.queryControlReceived(variable)) {
                    out = "<return>" + Action.escape(variable.getValue()) + "</return>";
                }
            } else {
                Action action = service.getAction(name);
                if (action != null) {
                    // Each child element sets the argument with the same local name, adding any
                    // that the action lacks.
                    for (Element arg = firstElement(call.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
                        action.setArgumentValue(arg.getLocalName(), arg.getTextContent());
                    }
                    // Lets the listener see which control point sent the request.
                    action.setRequestHostAddress(request.getRemoteAddress());
                    // Only when the listener accepts the action are its output arguments written
                    // into the reply, in argument order.
                    if (actionListener != null && actionListener.actionControlReceived(action)) {
                        StringBuilder args = new StringBuilder();
                        for (Argument argument : action.getArgumentList()) {
                            if (argument.isOutDirection()) {
                                args.append('<').append(argument.getName()).append('>').append(Action.escape(argument.getValue()))
                                        .append("</").append(argument.getName()).append('>');
                            }
                        }
                        out = args.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed XML, a missing Body or a missing call element all end here with out still
            // null, which leads to the fault reply below.
            Logger.d(TAG, "control request failed: " + e);
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>";
        // The success element is the action name plus "Response", in the service type's namespace.
        if (out != null) {
            response.setContent(envelope + "<u:" + name + "Response xmlns:u=\"" + service.getServiceType() + "\">" + out
                    + "</u:" + name + "Response></s:Body></s:Envelope>");
        } else {
            // Unknown actions, unknown variables, a refusing or absent listener and parse errors
            // all produce this HTTP 500 SOAP fault.
            response.setStatusCode(500);
            response.setContent(envelope + "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode><errorDescription>Invalid Action</errorDescription>"
                    + "</UPnPError></detail></s:Fault></s:Body></s:Envelope>");
        }
    }

    private static Element firstElement(Node node) {
        // Returns null when no element follows, which ends the argument loop.
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private String description() {
        // Built from the current fields and service list, not from the loaded file, so only these
        // elements are served.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device><deviceType>").append(deviceType)
                .append("</deviceType><friendlyName>").append(Action.escape(friendlyName)).append("</friendlyName><manufacturer>")
                .append(Action.escape(manufacturer)).append("</manufacturer><UDN>").append(udn).append("</UDN><serviceList>");
        for (Service service : services) {
            xml.append("<service><serviceType>").append(service.getServiceType()).append("</serviceType><serviceId>")
                    .append(service.getServiceID()).append("</serviceId><SCPDURL>").append(service.getSCPDURL())
                    .append("</SCPDURL><controlURL>").append(service.getControlURL()).append("</controlURL><eventSubURL>")
                    .append(service.getEventSubURL()).append("</eventSubURL></service>");
        }
        return xml.append("</serviceList></device></root>").toString();
    }
}
