/*
 * Keeps the method, the URI, headers keyed in lowercase, a byte body and, for server-side
 * requests, the socket. The client path builds a URL, copies these fields onto an
 * HttpURLConnection and wraps the reply in an HTTPResponse. The server path writes a status line,
 * headers and body straight to the socket and then closes it, which is how HTTPServer tells that a
 * request was answered.
 */
package com.zaltatro.cast.common.net.http;

import android.content.Context;

import com.zaltatro.cast.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A request: built and posted by a client, or read by {@link HTTPServer} and answered with
 * {@link #post(HTTPResponse)}.
 */
public class HTTPRequest {
    private static final String TAG = "HTTPRequest";
    private String method = "GET";
    private String uri = "/";
    /**
     * Milliseconds, used for both the connect and the read timeout in the client post.
     */
    private int timeout = 15000;
    /**
     * Keys are lowercased on set and get, so lookups ignore case; a repeated header keeps only the
     * last value.
     */
    private final Map<String, String> headers = new HashMap<>();
    private byte[] content = new byte[0];
    private Socket socket;

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setHeader(String name, int value) {
        setHeader(name, String.valueOf(value));
    }

    public void setHeader(String name, String value) {
        headers.put(name.toLowerCase(), value);
    }

    public String getHeaderValue(String name) {
        return headers.get(name.toLowerCase());
    }

    public int getIntegerHeaderValue(String name) {
        try {
            // A missing header makes getHeaderValue return null, and the NullPointerException,
            // like a NumberFormatException, yields 0; " 12" gives 12.
            return Integer.parseInt(getHeaderValue(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setContent(String content) {
        // Null text becomes an empty body rather than a null array.
        this.content = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    void setContent(byte[] content) {
        this.content = content;
    }

    public String getContentString() {
        return new String(content, StandardCharsets.UTF_8);
    }

    void setSocket(Socket socket) {
        this.socket = socket;
    }

    public String getRemoteAddress() {
        // Client-built requests have no socket, so they report an empty string; otherwise the
        // result is the peer's host address, a colon and its port.
        if (socket == null) {
            return "";
        }
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    public HTTPResponse post(Context context, String role, String host, int port) {
        return post(context, role, host, port, false);
    }

    /**
     * Sends this request to http://host:port/role; with randomValue a random query value keeps
     * caches out. Returns null when no reply came.
     */
    public HTTPResponse post(Context context, String role, String host, int port, boolean randomValue) {
        HttpURLConnection connection = null;
        try {
            String url = "http://" + host + ":" + port + "/" + role + (randomValue ? "?r=" + new Random().nextInt(Integer.MAX_VALUE) : "");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Headers go out under the lowercased names they were stored with.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A body is written only when it is non-empty. setDoOutput must come before
            // getOutputStream, and try-with-resources closes the stream before the response is
            // read.
            if (content.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }
            HTTPResponse response = new HTTPResponse();
            response.setStatusCode(connection.getResponseCode());
            // Codes of 400 and above are read from the error stream, which may be null and then
            // gives an empty body; the status code is kept either way.
            InputStream in = response.getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.setContent(in == null ? new byte[0] : readAll(in));
            return response;
        } catch (IOException e) {
            Logger.d(TAG, "post to " + host + ":" + port + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Answers a request that {@link HTTPServer} read.
     */
    public boolean post(HTTPResponse response) {
        if (socket == null) {
            return false;
        }
        // A set stream takes the place of the byte content, and Content-Length comes from
        // getContentLength, which follows the same choice.
        InputStream stream = response.getContentStream();
        try {
            OutputStream out = socket.getOutputStream();
            byte[] body = response.getContent();
            // Any status other than 200 gets the reason text "Error"; "Connection: close" matches
            // the socket being closed once the reply is out.
            String head = "HTTP/1.1 " + response.getStatusCode() + " " + (response.getStatusCode() == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + response.getContentType() + "\r\n"
                    + "Content-Length: " + response.getContentLength() + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            // A HEAD reply keeps the headers, including the body's length, but sends no body.
            if (!"HEAD".equals(method)) {
                if (stream == null) {
                    out.write(body);
                } else {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.d(TAG, "reply failed: " + e);
            return false;
        } finally {
            // The socket is closed on success and on failure alike; HTTPServer relies on the
            // closed socket to skip its 404 fallback.
            try {
                socket.close();
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads until end of stream, then closes the stream it was given.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[8192];
        int n;
        while ((n = in.read(bytes)) > 0) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
