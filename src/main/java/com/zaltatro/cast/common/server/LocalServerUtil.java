/*
 * Keeps one process-wide file server. start opens an HTTPServer once, installs a handler that maps
 * the request path to a file and streams it, and only then stores the server in the static field.
 * getLocalServerPort reads that field, so it gives -1 until start has succeeded.
 */
package com.zaltatro.cast.common.server;

import android.net.Uri;
import android.os.Environment;

import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.net.http.HTTPResponse;
import com.zaltatro.cast.common.net.http.HTTPServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Serves the phone's local media files over HTTP: GET /path/of/file gives the file, so a TV can
 * fetch http://phone-ip:port/path/of/file. Only files in shared storage, where the media store
 * keeps them, are served, and each is streamed from disk.
 */
public class LocalServerUtil {
    private static HTTPServer server;

    public static synchronized void start() {
        // Repeat calls do nothing once a server is stored. A failed open leaves the field null, so
        // a later call tries again.
        if (server != null) {
            return;
        }
        HTTPServer httpServer = new HTTPServer();
        if (!httpServer.open(null, 0)) {
            return;
        }
        httpServer.addRequestListener(request -> {
            HTTPResponse response = new HTTPResponse();
            // The query is cut at the first '?' and the rest is percent-decoded, e.g.
            // "/storage/emulated/0/My%20Clip.mp4?t=1" becomes the file "/storage/emulated/0/My
            // Clip.mp4".
            File file = new File(Uri.decode(request.getURI().split("\\?")[0]));
            // && binds tighter than ||, so a method other than GET or HEAD, a path that is not a
            // regular file, or a path outside shared storage each gets 404.
            if (!"GET".equals(request.getMethod()) && !"HEAD".equals(request.getMethod()) || !file.isFile()
                    || !isInSharedStorage(file)) {
                response.setStatusCode(404);
                request.post(response);
                return;
            }
            try {
                InputStream in = new FileInputStream(file);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                response.setStatusCode(200);
                response.setContentType(type == null ? "application/octet-stream" : type);
                // The open stream goes to the response with the file length, rather than the file
                // being read into memory; a failure to open gives 500 instead.
                response.setContent(in, file.length());
            } catch (Exception e) {
                Logger.d("LocalServerUtil", "read " + file + " failed: " + e);
                response.setStatusCode(500);
            }
            request.post(response);
        });
        httpServer.start();
        server = httpServer;
    }

    private static boolean isInSharedStorage(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
            // separator keeps a sibling such as "/storage/emulated/0x" from matching
            // "/storage/emulated/0", and an IOException counts as outside.
            String root = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    public static int getLocalServerPort() {
        return server == null ? -1 : server.getPort();
    }
}
