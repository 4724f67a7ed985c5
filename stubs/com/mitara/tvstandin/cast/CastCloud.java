// Stand-in for the cast SDK's auth and config server (not rebuilt): any app id and key pass; BDLink and DLNA play, ByteLink mirrors.
package com.mitara.tvstandin.cast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.UUID;

public final class CastCloud {
    private HttpServer server;

    public int start() throws IOException {
        server = Http.serve(exchange -> {
            JsonObject request = JsonParser.parseString(Http.body(exchange)).getAsJsonObject();
            JsonObject reply = new JsonObject();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/auth") && request.has("appId") && request.has("licence")) {
                reply.addProperty("status", "success");
                reply.addProperty("token", UUID.randomUUID().toString());
            } else if (path.equals("/config")) {
                JsonArray links = new JsonArray();
                links.add("BDLink");
                links.add("BDDLNA");
                JsonArray mirrors = new JsonArray();
                mirrors.add("ByteLink");
                reply.add("links", links);
                reply.add("mirrors", mirrors);
            } else {
                reply.addProperty("status", "failed");
            }
            Http.reply(exchange, 200, "application/json", reply.toString());
        });
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
