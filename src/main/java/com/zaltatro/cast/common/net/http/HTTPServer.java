/*
 * open binds the socket, start launches the accept thread on it, and run hands each accepted
 * socket to a daemon worker. The worker parses the request, offers it to every listener in order
 * and answers 404 if the socket is still open afterwards. The thread field doubles as the run
 * flag: stop clears it and close shuts the socket, either of which ends the accept loop. Listeners
 * live in a copy-on-write list, so they can be added while workers iterate over it.
 */
package com.zaltatro.cast.common.net.http;

import com.zaltatro.cast.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP/1.1 server: one thread accepts, each request is read on its own thread and handed
 * to the listeners, which answer it through {@link HTTPRequest#post(HTTPResponse)}.
 */
public class HTTPServer implements Runnable {
    private static final String TAG = "HTTPServer";
    private ServerSocket serverSocket;
    private Thread thread;
    private final List<HTTPRequestListener> listeners = new CopyOnWriteArrayList<>();

    public boolean open(InetAddress bind, int port) {
        try {
            serverSocket = new ServerSocket();
            // Address reuse is set before bind, the only point at which it takes effect, so a
            // restart can rebind a port still in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            // A null bind address means the wildcard address; port 0 picks a free port, which
            // getPort then reports.
            serverSocket.bind(new InetSocketAddress(bind, port));
            return true;
        } catch (IOException e) {
            Logger.d(TAG, "open " + bind + ":" + port + " failed: " + e);
            // Null marks the server as not open, so start does nothing and getPort returns -1.
            serverSocket = null;
            return false;
        }
    }

    public int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public void addRequestListener(HTTPRequestListener listener) {
        listeners.add(listener);
    }

    public void start() {
        // Does nothing when the server is not open or already started; after stop, a new start can
        // launch a fresh thread.
        if (serverSocket == null || thread != null) {
            return;
        }
        thread = new Thread(this, "HTTPServer:" + getPort());
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        thread = null;
    }

    public void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        serverSocket = null;
    }

    @Override
    public void run() {
        // The local copy keeps the loop working on this socket even after close sets the field to
        // null.
        ServerSocket server = serverSocket;
        // Each pass checks that this thread is still the current one, so stop ends the loop at its
        // next check; close makes a blocked accept throw, which breaks out.
        while (thread == Thread.currentThread() && server != null && !server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> handle(socket), "HTTPServer-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                break;
            }
        }
    }

    private void handle(Socket socket) {
        try {
            HTTPRequest request = read(socket);
            if (request == null) {
                socket.close();
                return;
            }
            // Every listener sees the request, even after an earlier one has answered it.
            for (HTTPRequestListener listener : listeners) {
                listener.httpRequestRecieved(request);
            }
            // An answer closes the socket, so a still-open socket means no listener replied, and a
            // 404 with an empty body is sent.
            if (!socket.isClosed()) {
                HTTPResponse response = new HTTPResponse();
                response.setStatusCode(404);
                request.post(response);
            }
        } catch (IOException e) {
            Logger.d(TAG, "request failed: " + e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the request line, then headers up to the blank line, then Content-Length bytes, fewer
     * if the stream ends first. Example: "POST /ctl HTTP/1.1" gives method POST and URI /ctl, and
     * a request line with no space gives URI "/".
     */
    private static HTTPRequest read(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        // An empty or closed connection yields null, and handle then closes the socket without
        // calling any listener.
        if (requestLine == null || requestLine.isEmpty()) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        HTTPRequest request = new HTTPRequest();
        request.setMethod(parts[0]);
        request.setURI(parts.length > 1 ? parts[1] : "/");
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            // Lines with no colon, or with one at position 0, are skipped.
            if (colon > 0) {
                request.setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        // A missing or unparsable length gives 0, so no body is read.
        int length = request.getIntegerHeaderValue("Content-Length");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read = 0;
        while (read < length) {
            int n = in.read(buffer, 0, Math.min(buffer.length, length - read));
            if (n < 0) {
                break;
            }
            body.write(buffer, 0, n);
            read += n;
        }
        request.setContent(body.toByteArray());
        request.setSocket(socket);
        return request;
    }

    /**
     * Reads one byte at a time so nothing past the line is consumed, leaving the body in the
     * stream. Carriage returns are dropped anywhere in the line, and null comes back only at end
     * of stream with no bytes gathered.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }
}
