/*
 * open creates and binds one server per address, all or nothing: a failure closes those already
 * opened, empties the list and returns false. The other methods pass each call to every server in
 * the list, so a listener added before open reaches no server.
 */
package com.zaltatro.cast.common.net.http;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * One {@link HTTPServer} per bind address; no addresses means one on all interfaces.
 */
public class HTTPServerList extends ArrayList<HTTPServer> {
    private final InetAddress[] binds;
    private int port;

    public HTTPServerList(InetAddress[] binds, int port) {
        this.binds = binds;
        this.port = port;
    }

    public boolean open(int port) {
        this.port = port;
        // Null or empty binds become a single null address, which HTTPServer binds to the wildcard
        // address.
        InetAddress[] addresses = binds == null || binds.length == 0 ? new InetAddress[]{null} : binds;
        for (InetAddress address : addresses) {
            HTTPServer server = new HTTPServer();
            if (!server.open(address, port)) {
                close();
                clear();
                return false;
            }
            add(server);
        }
        return true;
    }

    public void addRequestListener(HTTPRequestListener listener) {
        for (HTTPServer server : this) {
            server.addRequestListener(listener);
        }
    }

    public void start() {
        for (HTTPServer server : this) {
            server.start();
        }
    }

    public void stop() {
        for (HTTPServer server : this) {
            server.stop();
        }
    }

    public void close() {
        for (HTTPServer server : this) {
            server.close();
        }
    }
}
