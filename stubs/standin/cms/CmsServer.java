// Stand-in for the CMS, app-update and push-settings servers (not served): a loopback HTTP server that answers the page request with the page it holds for the requested page id, the update check with the latest version it holds, and the push settings request with the settings it holds for the app id.
package standin.cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class CmsServer {
    private final Map<String, JSONArray> mPages = new ConcurrentHashMap<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> mPushSettings = new ConcurrentHashMap<>();
    private volatile JSONObject mLatestVersion;
    private volatile byte[] mApk;
    private HttpServer mServer;

    /**
     * Holds the home page the program asks for: the call entry switch and two app groups.
     */
    public static CmsServer withHomePage() {
        CmsServer server = new CmsServer();
        try {
            JSONArray templates = new JSONArray()
                    .put(new JSONObject().put("type", "call_switch").put("visible", true))
                    .put(group("Popular apps",
                            app("Video Center", "com.example.tv.video", 30, "Films and series"),
                            app("Music Hall", "com.example.tv.music", 12, "Songs and radio"),
                            app("Kids Cartoons", "com.example.tv.cartoon", 7, "Cartoons for children"),
                            app("Fitness", "com.example.tv.fitness", 3, "Workouts at home"),
                            app("Weather", "com.example.tv.weather", 9, "Forecasts")))
                    .put(group("Games",
                            app("Chess", "com.example.tv.chess", 5, "Play chess on the TV"),
                            app("Racing", "com.example.tv.racing", 2, "Use the phone as a wheel")));
            server.putPage("home_page", templates);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static JSONObject app(String name, String pkg, int versionCode, String brief) throws JSONException {
        return new JSONObject().put("type", "app").put("data", new JSONObject()
                .put("name", name).put("package", pkg).put("version", versionCode + ".0")
                .put("version_code", versionCode).put("logo", "").put("recmd_brief", brief));
    }

    public static JSONObject group(String title, JSONObject... apps) throws JSONException {
        JSONArray elements = new JSONArray();
        for (JSONObject app : apps) {
            elements.put(app);
        }
        return new JSONObject().put("type", "hor_app_group").put("title", title).put("elements", elements);
    }

    public void putPage(String pageId, JSONArray templates) {
        mPages.put(pageId, templates);
    }

    /**
     * The update server's latest version; null means no version is published.
     */
    public void setLatestVersion(int versionCode, String versionName, String whatsNew, byte[] apk) throws JSONException {
        mApk = apk;
        mLatestVersion = new JSONObject().put("version_code", versionCode).put("version_name", versionName)
                .put("title", "Version " + versionName).put("whats_new", whatsNew)
                .put("size", apk == null ? 0 : apk.length);
    }

    /** The push settings the settings server gives the app with this id. */
    public void putPushSettings(int aid, JSONObject settings) {
        mPushSettings.put(String.valueOf(aid), settings);
    }

    public List<String> getRequests() {
        return mRequests;
    }

    public synchronized String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        try {
            if (path.startsWith("/service/settings/")) {
                answerPushSettings(exchange);
            } else if (path.contains("check_version")) {
                answerUpdate(exchange);
            } else if (path.endsWith("/update.apk") && mApk != null) {
                send(exchange, 200, "application/vnd.android.package-archive", mApk);
            } else {
                answerPage(exchange, exchange.getRequestURI().getRawQuery() + " " + body);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The page id may come in the body (JSON or form) or in the query; the first held page whose id
     * the request names is answered.
     */
    private void answerPage(HttpExchange exchange, String request) throws IOException, JSONException {
        String decoded = URLDecoder.decode(request, "UTF-8");
        for (Map.Entry<String, JSONArray> page : mPages.entrySet()) {
            if (decoded.contains(page.getKey())) {
                JSONObject json = new JSONObject().put("code", 0).put("msg", "success")
                        .put("data", new JSONObject().put("list", page.getValue()));
                send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JSONObject json = new JSONObject().put("code", 404).put("msg", "page not found");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerUpdate(HttpExchange exchange) throws IOException, JSONException {
        JSONObject latest = mLatestVersion;
        JSONObject data;
        if (latest == null) {
            data = new JSONObject().put("version_code", 0);
        } else {
            String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
            data = new JSONObject(latest.toString()).put("download_url", base + "/update.apk");
        }
        JSONObject json = new JSONObject().put("message", "success").put("data", data);
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Settings go only to a registered device of an app the server holds settings for. */
    private void answerPushSettings(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject settings = mPushSettings.get(String.valueOf(query.get("aid")));
        JSONObject json = new JSONObject().put("data", new JSONObject());
        if (query.get("device_id") == null || query.get("device_id").isEmpty()) {
            json.put("message", "no device_id");
        } else if (settings == null) {
            json.put("message", "unknown app");
        } else {
            json.put("message", "success").put("data", new JSONObject().put("settings", settings));
        }
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
