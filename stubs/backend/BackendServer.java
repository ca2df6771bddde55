// Stand-in for the app's backend: every endpoint FYApiRequest calls (paths of unnamed.FooeyAPI), served on
// 127.0.0.1 from the data files beside this class (app.json, ads.json, servers.json, client.ovpn, geo.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {
    private static final Gson GSON = new Gson();

    private final String apiKey;
    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject appSettings = read("app.json").getAsJsonObject();
    private final JsonArray ads = read("ads.json").getAsJsonArray();
    private final JsonArray servers = read("servers.json").getAsJsonArray();
    private final JsonArray geo = read("geo.json").getAsJsonArray();
    private final String ovpnTemplate = text("client.ovpn");
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> revenue = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private BackendServer(String apiKey, int port) throws IOException {
        if (apiKey == null || apiKey.length() < 32) throw new IllegalArgumentException("API key must have at least 32 characters");
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static BackendServer start(String apiKey) {
        return start(apiKey, 0);
    }

    public static BackendServer start(String apiKey, int port) {
        try {
            return new BackendServer(apiKey, port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts and points the app at it: system properties fooey.baseUrl and fooey.apiKey. */
    public static BackendServer startForApp(String apiKey) {
        BackendServer s = start(apiKey);
        System.setProperty("fooey.baseUrl", s.getBaseUrl());
        System.setProperty("fooey.apiKey", apiKey);
        return s;
    }

    public String getBaseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Events posted to /events (their JSON fields). */
    public List<Map<String, String>> getEvents() {
        synchronized (events) { return new ArrayList<>(events); }
    }

    /** Feedback posted to /feedback (its JSON fields). */
    public List<Map<String, String>> getFeedback() {
        synchronized (feedback) { return new ArrayList<>(feedback); }
    }

    /** Ad revenue reported to /ads/revenue (its query parameters). */
    public List<Map<String, String>> getRevenue() {
        synchronized (revenue) { return new ArrayList<>(revenue); }
    }

    /** How many requests reached a path such as "servers/list". */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> body = post ? jsonFields(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)) : query;
            boolean keyOk = keyOk(ex);
            switch (path) {
                case "app/settings":
                    send(ex, "application/json", keyOk ? envelope("gen", "ship", "explain", 200, "ok", appSettings)
                            : envelope("gen", "ship", "explain", 401, "invalid api key", null));
                    break;
                case "ads/list":
                    send(ex, "application/json", keyOk ? envelope("news", "state", "message", 200, "ok", ads)
                            : envelope("news", "state", "message", 401, "invalid api key", null));
                    break;
                case "servers/list":
                    send(ex, "application/json", keyOk ? envelope("detail", "backState", "footNote", 200, "ok", serverList())
                            : envelope("detail", "backState", "footNote", 401, "invalid api key", null));
                    break;
                case "servers/config":
                    // Sent Base64-encoded (the client's ResponseDecoder form).
                    String config = serverConfig(keyOk, query.get("nodeNum"));
                    send(ex, "text/plain", Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
                    break;
                case "ip/lookup":
                    // Sent wrapped in parentheses.
                    String ip = query.getOrDefault("locationIp", "");
                    if (ip.isEmpty()) ip = ex.getRemoteAddress().getAddress().getHostAddress();
                    send(ex, "application/javascript", "(" + lookup(keyOk, ip) + ")");
                    break;
                case "feedback":
                    if (keyOk && !body.getOrDefault("userContent", "").isEmpty()) feedback.add(body);
                    send(ex, "application/json", !keyOk ? envelope("intel", "state", "footNote", 401, "invalid api key", null)
                            : body.getOrDefault("userContent", "").isEmpty() ? envelope("intel", "state", "footNote", 400, "empty feedback", null)
                            : envelope("intel", "state", "footNote", 200, "ok", GSON.toJsonTree("received")));
                    break;
                case "events":
                    if (keyOk && !body.getOrDefault("doName", "").isEmpty()) events.add(body);
                    send(ex, "application/json", !keyOk ? envelope("information", "ment", "explanatoryNote", 401, "invalid api key", null)
                            : body.getOrDefault("doName", "").isEmpty() ? envelope("information", "ment", "explanatoryNote", 400, "no event name", null)
                            : envelope("information", "ment", "explanatoryNote", 200, "ok", GSON.toJsonTree("recorded")));
                    break;
                case "ads/revenue":
                    if (keyOk) revenue.add(query);
                    send(ex, "application/json", keyOk ? envelope("data", "ship", "annotate", 200, "ok", GSON.toJsonTree("recorded"))
                            : envelope("data", "ship", "annotate", 401, "invalid api key", null));
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Authorization (first 32 characters of the key) and tsp (the rest), as request headers. */
    private boolean keyOk(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String tsp = ex.getRequestHeaders().getFirst("tsp");
        return apiKey.substring(0, 32).equals(auth) && apiKey.substring(32).equals(tsp);
    }

    private JsonArray serverList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : servers) {
            JsonObject s = e.getAsJsonObject();
            JsonObject names = new JsonObject();
            names.addProperty("en", s.get("name").getAsString());
            JsonObject node = new JsonObject();
            node.addProperty("sweetlyName", s.get("iso").getAsString());
            node.addProperty("zoneAddress", s.get("ip").getAsString());
            node.add("zoneDesignation", names);
            node.addProperty("bearOut", s.get("id").getAsLong());
            list.add(node);
        }
        return list;
    }

    private String serverConfig(boolean keyOk, String nodeId) {
        if (!keyOk) return envelope("news", "returnStatus", "message", 401, "invalid api key", null);
        for (JsonElement e : servers) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("id").getAsString().equals(nodeId)) continue;
            String config = ovpnTemplate.replace("{proto}", s.get("proto").getAsString())
                    .replace("{ip}", s.get("ip").getAsString())
                    .replace("{port}", s.get("port").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("covenant", 0);
            data.addProperty("punterPoop", config);
            data.addProperty("hardwareId", s.get("machine").getAsString());
            data.addProperty("netAge", s.get("usage").getAsString());
            return envelope("news", "returnStatus", "message", 200, "ok", data);
        }
        return envelope("news", "returnStatus", "message", 404, "unknown node " + nodeId, null);
    }

    private String lookup(boolean keyOk, String ip) {
        if (!keyOk) return envelope("database", "status", "explain", 401, "invalid api key", null);
        long addr = ipv4(ip);
        if (addr < 0) return envelope("database", "status", "explain", 400, "not an IPv4 address: " + ip, null);
        for (JsonElement e : geo) {
            JsonObject row = e.getAsJsonObject();
            String[] cidr = row.get("cidr").getAsString().split("/");
            int bits = Integer.parseInt(cidr[1]);
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            if ((addr & mask) != (ipv4(cidr[0]) & mask)) continue;
            JsonObject data = row.deepCopy();
            data.remove("cidr");
            data.addProperty("addrIp", ip);
            return envelope("database", "status", "explain", 200, "ok", data);
        }
        return envelope("database", "status", "explain", 404, "no location for " + ip, null);
    }

    private static long ipv4(String ip) {
        String[] p = ip.split("\\.");
        if (p.length != 4) return -1;
        long v = 0;
        for (String part : p) {
            try {
                int n = Integer.parseInt(part);
                if (n < 0 || n > 255) return -1;
                v = (v << 8) | n;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return v;
    }

    private static String envelope(String dataKey, String statusKey, String messageKey, int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty(statusKey, status);
        o.addProperty(messageKey, message);
        if (data != null) o.add(dataKey, data);
        return GSON.toJson(o);
    }

    private static void send(HttpExchange ex, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> jsonFields(String json) {
        Map<String, String> map = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        return map == null ? new LinkedHashMap<>() : map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String text(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file backend/" + name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement read(String name) {
        return GSON.fromJson(text(name), JsonElement.class);
    }

    /** Runs alone: BackendServer [apiKey] [port]; the key defaults to fooey.apiKey / FOOEY_API_KEY. */
    public static void main(String[] args) throws InterruptedException {
        String key = args.length > 0 ? args[0] : System.getProperty("fooey.apiKey", System.getenv("FOOEY_API_KEY"));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        BackendServer s = start(key, port);
        System.out.println("Backend stand-in listening on " + s.getBaseUrl());
        Thread.currentThread().join();
    }
}
