// Stand-in for the TV's BDLink receiver (a device, not rebuilt): HTTP on loopback, bodies decoded with the project's SecurityUtil.
package com.mitara.tvstandin.cast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.cast.common.security.SecurityUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BDLinkReceiver {
    public final Player player = new Player();
    /** Every command name received, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** While set, every request gets HTTP 500. */
    public volatile boolean failing;
    public String name = "Living room TV";
    private HttpServer server;

    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        server = Http.serve(port, exchange -> {
            if (exchange.getRequestHeaders().getFirst("version") == null || failing) {
                Http.reply(exchange, 500, "text/plain", "");
                return;
            }
            String json = new String(Base64.getDecoder().decode(SecurityUtil.decode(Http.body(exchange))), StandardCharsets.UTF_8);
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            JsonObject reply = handle(request);
            Http.reply(exchange, 200, "application/json", reply.toString());
        });
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private JsonObject handle(JsonObject request) {
        String cmd = request.get("cmd").getAsString();
        commands.add(cmd);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        switch (cmd) {
            case "GetDeviceInfo": {
                JsonObject result = new JsonObject();
                result.addProperty("name", name);
                result.addProperty("data", "");
                result.addProperty("privateChannel", "");
                reply.add("result", result);
                break;
            }
            case "Play":
                player.load(request.get("url").getAsString(), request.get("mimeType").getAsInt(),
                        request.has("startPosition") ? request.get("startPosition").getAsLong() : 0);
                break;
            case "Pause":
                player.pause();
                break;
            case "Resume":
                player.resume();
                break;
            case "Seek":
                player.seek(request.get("position").getAsLong());
                break;
            case "Stop":
                player.stop();
                break;
            case "GetStatusInfo": {
                JsonObject result = new JsonObject();
                long position = player.position();
                result.addProperty("status", player.state);
                result.addProperty("trackDuration", player.durationMs);
                result.addProperty("relTime", position);
                reply.add("result", result);
                break;
            }
            default:
                break;
        }
        return reply;
    }
}
