/*
 * Discovers UPnP devices: one UDP socket sends M-SEARCH requests, and a background thread reads
 * the unicast replies from it. For each new LOCATION URL, the description and every service's SCPD
 * are fetched and parsed into a Device with its services and action names. The device is stored by
 * location before listeners are told. start() must run before search(), and stop() closes the
 * socket, which ends the receiving thread.
 */
package com.zaltatro.cast.common.cybergarage.upnp;

import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * UPnP control point: M-SEARCH over SSDP, then each answering LOCATION's description is read
 * into a {@link Device}. The SSDP address is 239.255.255.250:1900, or the system property
 * "zaltatro.ssdp.address" (host:port).
 */
public class ControlPoint {
    private static final String TAG = "ControlPoint";
    private static final int DESCRIPTION_TIMEOUT_MS = 10000;
    /**
     * Keyed by LOCATION URL, so repeated replies from one device are read only once.
     */
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null while stopped; each start() creates a new socket and its own receiver thread.
     */
    private DatagramSocket socket;

    public interface DeviceChangeListener {
        void deviceAdded(Device device);
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public List<Device> getDeviceList() {
        return new ArrayList<>(devices.values());
    }

    public synchronized boolean start() {
        if (socket != null) {
            return true;
        }
        try {
            socket = new DatagramSocket();
        } catch (Exception e) {
            Logger.d(TAG, "start failed: " + e);
            return false;
        }
        // The thread keeps its own reference, so a later stop() and start() can't switch it to
        // another socket; closing this one ends its loop.
        DatagramSocket receiving = socket;
        Thread thread = new Thread(() -> receive(receiving), "SSDP");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void search() {
        search("upnp:rootdevice");
    }

    public void search(String target) {
        // Read on every call, so the target can change at runtime; the port is the part after the
        // last colon.
        String address = System.getProperty("zaltatro.ssdp.address", "239.255.255.250:1900");
        int colon = address.lastIndexOf(':');
        // Under SSDP, MX: 3 lets devices spread their replies over up to three seconds.
        String message = "M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: " + target + "\r\n\r\n";
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        try {
            // Before start() the socket is null; the resulting exception is only logged.
            socket.send(new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(address.substring(0, colon)), Integer.parseInt(address.substring(colon + 1))));
        } catch (Exception e) {
            Logger.d(TAG, "search failed: " + e);
        }
    }

    private void receive(DatagramSocket receiving) {
        // Datagrams longer than 2048 bytes are cut to the buffer length.
        byte[] buffer = new byte[2048];
        while (!receiving.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                receiving.receive(packet);
                String reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                for (String line : reply.split("\r\n")) {
                    if (line.toUpperCase().startsWith("LOCATION:")) {
                        // Nine is the length of "LOCATION:"; the header name is matched regardless
                        // of case.
                        addDevice(line.substring(9).trim());
                    }
                }
            } catch (Exception e) {
                // Exceptions after a close are the normal way the loop ends, so they are not
                // logged.
                if (!receiving.isClosed()) {
                    Logger.d(TAG, "receive: " + e);
                }
            }
        }
    }

    /**
     * Runs on the SSDP thread, so description downloads hold up reading further replies, and
     * listeners are called on that thread.
     */
    private void addDevice(String location) {
        if (devices.containsKey(location)) {
            return;
        }
        Device device = readDescription(location);
        // A failed read is not remembered, so the next reply with that location tries again.
        if (device == null) {
            return;
        }
        devices.put(location, device);
        for (DeviceChangeListener listener : listeners) {
            listener.deviceAdded(device);
        }
    }

    static Device readDescription(String location) {
        try {
            URL url = new URL(location);
            Element root = parse(url).getDocumentElement();
            // Only the first device element is read; its fields come from its direct children.
            Element deviceNode = (Element) root.getElementsByTagName("device").item(0);
            Device device = new Device(location, text(deviceNode, "deviceType"), text(deviceNode, "friendlyName"),
                    text(deviceNode, "UDN"), text(deviceNode, "manufacturer"), Utils.getConnectionIP(url.getHost()));
            NodeList services = deviceNode.getElementsByTagName("service");
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                List<String> actions = new ArrayList<>();
                String scpd = text(service, "SCPDURL");
                if (!scpd.isEmpty()) {
                    NodeList actionNodes = parse(new URL(url, scpd)).getDocumentElement().getElementsByTagName("action");
                    for (int j = 0; j < actionNodes.getLength(); j++) {
                        actions.add(text((Element) actionNodes.item(j), "name"));
                    }
                }
                device.addService(new Service(text(service, "serviceType"), text(service, "serviceId"),
                        new URL(url, text(service, "controlURL")).toString(), actions));
            }
            return device;
        } catch (Exception e) {
            // Any parse or network failure drops the whole device, not just the failing service.
            Logger.d(TAG, "description " + location + " failed: " + e);
            return null;
        }
    }

    static Document parse(URL url) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(DESCRIPTION_TIMEOUT_MS);
        connection.setReadTimeout(DESCRIPTION_TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Resolving every external entity to empty text keeps the parser from fetching DTDs or
            // other URLs named in the document.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return builder.parse(in);
        }
    }

    static String text(Element parent, String tag) {
        // Only direct children are checked and the first match wins; a missing tag gives the empty
        // string, never null.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tag.equals(((Element) child).getTagName())) {
                return child.getTextContent().trim();
            }
        }
        return "";
    }
}
