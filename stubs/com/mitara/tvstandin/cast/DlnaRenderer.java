// Stand-in for the TV's DLNA MediaRenderer (a device, not rebuilt): SSDP answer on loopback, description and AVTransport SOAP.
package com.mitara.tvstandin.cast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DlnaRenderer {
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String[] ACTIONS = {"SetAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetTransportInfo", "GetPositionInfo"};
    public final Player player = new Player();
    /** Every SOAP action received, in order. */
    public final List<String> actions = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private DatagramSocket ssdp;
    private String pendingUri;

    /** Starts the endpoint; returns the SSDP port (the control point searches 127.0.0.1 on it). */
    public int start() throws IOException {
        server = Http.serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/description.xml")) {
                Http.reply(exchange, 200, "text/xml", description());
            } else if (path.equals("/AVTransport.xml")) {
                StringBuilder scpd = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>");
                for (String action : ACTIONS) {
                    scpd.append("<action><name>").append(action).append("</name></action>");
                }
                Http.reply(exchange, 200, "text/xml", scpd.append("</actionList></scpd>").toString());
            } else if (path.equals("/AVTransport/control")) {
                String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
                String action = soapAction == null ? "" : soapAction.replace("\"", "").replaceAll(".*#", "");
                String out = control(action, Http.body(exchange));
                Http.reply(exchange, out == null ? 500 : 200, "text/xml; charset=\"utf-8\"", out == null ? "" : envelope(action, out));
            } else {
                Http.reply(exchange, 404, "text/plain", "");
            }
        });
        ssdp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::answerSearches, "tv-ssdp");
        thread.setDaemon(true);
        thread.start();
        return ssdp.getLocalPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (ssdp != null) {
            ssdp.close();
        }
    }

    private String location() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/description.xml";
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!search.startsWith("M-SEARCH")) {
                    continue;
                }
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\nUSN: uuid:tv-standin::upnp:rootdevice\r\nLOCATION: "
                        + location() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Living room TV</friendlyName>"
                + "<manufacturer>TV stand-in</manufacturer><UDN>uuid:tv-standin</UDN><serviceList><service>"
                + "<serviceType>" + AV_TRANSPORT + "</serviceType><serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                + "<SCPDURL>/AVTransport.xml</SCPDURL><controlURL>/AVTransport/control</controlURL><eventSubURL>/AVTransport/event</eventSubURL>"
                + "</service></serviceList></device></root>";
    }

    private static String envelope(String action, String out) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                + "Response xmlns:u=\"" + AV_TRANSPORT + "\">" + out + "</u:" + action + "Response></s:Body></s:Envelope>";
    }

    private static String argument(String body, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return matcher.find() ? matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : null;
    }

    private static long millis(String time) {
        String[] parts = time.split(":");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000;
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** The action's output arguments, or null for a fault. */
    private synchronized String control(String action, String body) {
        actions.add(action);
        switch (action) {
            case "SetAVTransportURI":
                pendingUri = argument(body, "CurrentURI");
                String meta = argument(body, "CurrentURIMetaData");
                player.mimeType = meta != null && meta.contains("imageItem") ? 2 : meta != null && meta.contains("audioItem") ? 1 : 0;
                return pendingUri == null ? null : "";
            case "Play":
                if ("PAUSED_PLAYBACK".equals(player.state) && pendingUri == null) {
                    player.resume();
                } else if (pendingUri != null) {
                    player.load(pendingUri, player.mimeType, 0);
                    pendingUri = null;
                } else {
                    return null;
                }
                return "";
            case "Pause":
                player.pause();
                return "";
            case "Stop":
                player.stop();
                return "";
            case "Seek":
                player.seek(millis(argument(body, "Target")));
                return "";
            case "GetTransportInfo":
                return "<CurrentTransportState>" + player.state + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
            case "GetPositionInfo":
                return "<TrackDuration>" + time(player.durationMs) + "</TrackDuration><RelTime>" + time(player.position()) + "</RelTime>";
            default:
                return null;
        }
    }
}
