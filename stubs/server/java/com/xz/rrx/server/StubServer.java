// Replacement of the app's REST server, Qiniu's upload server and CDN, and the update check's server:
// plain JDK HttpServer + Gson, data in memory, seeded from stub-seed.json. Not the real service.
package com.xz.rrx.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StubServer {
    /** A route's work: returns the reply's data (null for none), or throws ApiException for an error code. */
    public interface Route {
        Object handle(Req req) throws ApiException;
    }

    public static final class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters (query and form), session and the server. */
    public static final class Req {
        public final StubServer server;
        public final Map<String, String> params;
        public final HttpExchange exchange;
        String sessionId;
        String message = "操作成功";

        Req(StubServer server, HttpExchange exchange, Map<String, String> params, String sessionId) {
            this.server = server;
            this.exchange = exchange;
            this.params = params;
            this.sessionId = sessionId;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        public String require(String key) throws ApiException {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new ApiException(1, "缺少参数 " + key);
            return v;
        }

        /** The signed-in account, or code 100 (session expired). */
        public JsonObject user() throws ApiException {
            String id = sessionId == null ? null : server.sessions.get(sessionId);
            JsonObject u = id == null ? null : server.store.row("accounts", id);
            if (u == null) throw new ApiException(100, "登录已过期，请重新登录");
            return u;
        }

        public String userId() throws ApiException {
            return str(user(), "account_id");
        }

        /** Starts a new session for this account; the reply sets the PHPSESSID cookie. */
        public void login(String accountId) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(sessionId, accountId);
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sessionId + "; path=/");
        }

        public void logout() {
            if (sessionId != null) server.sessions.remove(sessionId);
        }

        /** The success message of the reply (the app shows it; it must not be empty). */
        public void message(String m) {
            message = m;
        }
    }

    public static final Gson GSON = new Gson();
    public final Store store;
    public final ImService im;
    final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json")) {
            store = new Store(in == null ? new JsonObject()
                    : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        im = new ImService(store::groupMembers);
        im.install(http);
        http.createContext("/", this::serve);
        Routes.install(this);
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    /** Base URL, e.g. http://127.0.0.1:34567/ : the value of the app's rrx.host setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route; paths are written as in ApiInterface, with or without the leading slash. */
    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path : "/" + path, route);
    }

    /** Adds a raw context (e.g. file upload/download). */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Route route = routes.get(path);
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(body, StandardCharsets.UTF_8), params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String sid = null;
        if (cookie != null) for (String c : cookie.split(";\\s*"))
            if (c.startsWith("PHPSESSID=")) sid = c.substring(10);
        JsonObject reply = new JsonObject();
        reply.addProperty("ver", "1.0");
        if (route == null) {
            reply.addProperty("code", 11);
            reply.addProperty("message", "not found: " + path);
        } else {
            Req req = new Req(this, ex, params, sid);
            try {
                Object data;
                synchronized (store) {
                    data = route.handle(req);
                }
                reply.addProperty("code", 0);
                reply.addProperty("message", req.message);
                if (data != null) reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (ApiException e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.addProperty("code", 500);
                reply.addProperty("message", String.valueOf(e));
            }
        }
        reply.add("errors", new JsonArray());
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** data of a list reply: {list, pg:{page, page_size, page_count, total}}; page_size -1 gives all. */
    public static JsonObject page(List<? extends JsonElement> all, Req req) {
        int size = req.getInt("page_size", 10), page = Math.max(1, req.getInt("page", 1));
        if (size <= 0) size = Math.max(1, all.size());
        int count = Math.max(1, (all.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject pg = new JsonObject();
        pg.addProperty("page", page);
        pg.addProperty("page_size", size);
        pg.addProperty("page_count", count);
        pg.addProperty("total", all.size());
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pg", pg);
        return data;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static List<JsonObject> list(Iterable<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows) l.add(r);
        return l;
    }
}
