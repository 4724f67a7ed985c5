// Stand-in for the ByteLink mirror SDK's receiver (not served): a TCP server taking a source's MIRROR/STOP session lines, no decoding; a mirror shows as a plain view in the preview layout.
package com.zaltatro.cast.sink.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread per accepted connection answers each line with OK. A line starting with MIRROR reports
 * a url built from the source's address and port, and STOP or the stream's end removes the mirror
 * view. find only sees ports that startServer announced in this process.
 */
public class ByteLinkSink {
    /** Announced receivers by name, standing in for the SDK's discovery. */
    private static final Map<String, Integer> ANNOUNCED = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private Listener listener;
    private ServerSocket server;
    private String deviceName;
    private FrameLayout layout;
    private View mirrorView;

    public interface Listener {
        void onStart(int port);

        void onStop();

        void onConnect(String clientIp);

        void onMirror(String clientIp, String url);

        void onDisconnect(String clientIp);
    }

    /** The port of the receiver announced under this name, or -1. */
    public static int find(String deviceName) {
        Integer port = deviceName == null ? null : ANNOUNCED.get(deviceName);
        return port == null ? -1 : port;
    }

    public void bindSdk(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void startServer(String deviceName) {
        try {
            server = new ServerSocket(0);
        } catch (IOException e) {
            return;
        }
        this.deviceName = deviceName;
        ServerSocket s = server;
        Thread accept = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket socket = s.accept();
                    new Thread(() -> serve(socket), "ByteLinkSinkSession").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ByteLinkSink");
        accept.setDaemon(true);
        accept.start();
        ANNOUNCED.put(deviceName, s.getLocalPort());
        if (listener != null) {
            listener.onStart(s.getLocalPort());
        }
    }

    public synchronized void stopServer() {
        if (server == null) {
            return;
        }
        ANNOUNCED.remove(deviceName);
        try {
            server.close();
        } catch (IOException ignored) {
        }
        server = null;
        if (listener != null) {
            listener.onStop();
        }
    }

    /** Plays the mirror of url into the layout. */
    public void startMirror(String url, FrameLayout previewLayout) {
        main.post(() -> {
            removeMirrorView();
            layout = previewLayout;
            mirrorView = new SurfaceView(context);
            mirrorView.setTag(url);
            previewLayout.addView(mirrorView, new FrameLayout.LayoutParams(-1, -1));
        });
    }

    public void stopMirror() {
        main.post(this::removeMirrorView);
    }

    private void removeMirrorView() {
        if (layout != null && mirrorView != null) {
            layout.removeView(mirrorView);
        }
        mirrorView = null;
    }

    private void serve(Socket socket) {
        String ip = socket.getInetAddress().getHostAddress();
        Listener l = listener;
        if (l != null) {
            l.onConnect(ip);
        }
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                out.println("OK");
                if (line.startsWith("MIRROR") && l != null) {
                    l.onMirror(ip, "bytelink://" + ip + ":" + s.getPort());
                } else if (line.startsWith("STOP")) {
                    stopMirror();
                }
            }
        } catch (IOException ignored) {
        }
        stopMirror();
        if (l != null) {
            l.onDisconnect(ip);
        }
    }
}
