// Stand-in for the TV's mirror receiver (a device, not rebuilt): accepts the session and answers OK, shows nothing.
package com.mitara.tvstandin.cast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class MirrorReceiver {
    public volatile boolean mirroring;
    /** While set, a mirror request is answered NO. */
    public volatile boolean refusing;
    public volatile int refusals;
    private ServerSocket server;

    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        try {
            server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        }
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(socket), "tv-mirror-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tv-mirror");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                boolean refused = refusing && line.startsWith("MIRROR");
                refusals += refused ? 1 : 0;
                mirroring = !refused && line.startsWith("MIRROR");
                out.println(refused ? "NO" : "OK");
            }
        } catch (IOException ignored) {
        }
        mirroring = false;
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }
}
