// Stand-in for the ByteLink mirror SDK (not served): a TCP session with the TV's mirror port, no capture or encoding.
package com.zaltatro.cast.source.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Each line sent blocks for one reply line, with five-second connect and read timeouts.
 * startMirror succeeds only on the reply OK, and fps, resolution and audio are only written into
 * the MIRROR line.
 */
public class ByteLinkSource {
    public static final int ERROR_MIRROR = 211000;
    public static final int ERROR_SETUP = 211022;
    public static final int ERROR_NETWORK_BROKEN = 211036;
    private Socket socket;
    private PrintWriter out;
    private BufferedReader in;
    private MirrorCallback mirrorCallback;

    public interface ConnectCallback {
        void onConnected();

        void onDisconnected(int what, int extra);
    }

    public interface MirrorCallback {
        void onStart();

        void onStop();

        void onError(int what, int extra);
    }

    public void bindSdk(Context context, String sdkId) {
    }

    public void connect(String ip, int port, ConnectCallback callback) {
        new Thread(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(ip, port), 5000);
                s.setSoTimeout(5000);
                synchronized (this) {
                    socket = s;
                    out = new PrintWriter(s.getOutputStream(), true);
                    in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                }
                callback.onConnected();
            } catch (Exception e) {
                callback.onDisconnected(ERROR_MIRROR, ERROR_NETWORK_BROKEN);
            }
        }, "ByteLinkConnect").start();
    }

    public synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        socket = null;
    }

    public void startMirror(int fps, int resolution, boolean audio, MirrorCallback callback) {
        new Thread(() -> {
            String reply = send("MIRROR " + fps + " " + resolution + " " + audio);
            if ("OK".equals(reply)) {
                mirrorCallback = callback;
                callback.onStart();
            } else {
                // A receiver that answers refuses the setup; no answer means the link broke.
                callback.onError(ERROR_MIRROR, reply == null ? ERROR_NETWORK_BROKEN : ERROR_SETUP);
            }
        }, "ByteLinkMirror").start();
    }

    public void stopMirror() {
        MirrorCallback callback = mirrorCallback;
        mirrorCallback = null;
        if (callback != null) {
            new Thread(() -> {
                send("STOP");
                callback.onStop();
            }, "ByteLinkStop").start();
        }
    }

    private synchronized String send(String line) {
        if (socket == null) {
            return null;
        }
        try {
            out.println(line);
            return in.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
