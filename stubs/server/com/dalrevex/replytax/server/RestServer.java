// Part of the stand-in for the app's REST server (stubs/server, see README): the server itself: routes, replies.
package com.dalrevex.replytax.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (ApiPaths.serverUrl): a small in-memory HTTP server on
 * 127.0.0.1, seeded from stubs/server/seed/*.json. Each area registers its endpoints in its own
 * *Routes class (listed in AREAS). Every reply has the app's shape:
 * {"success":..,"code":..,"message":..,"data":..}.
 */
public class RestServer {

    /** One area's endpoints. */
    public interface Routes {
        void register(RestServer server);
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final Routes[] AREAS = {
            new MemberRoutes(),
            new InfoRoutes(),
            new MineRoutes(),
            new LoginRoutes(),
            new SettingsRoutes(),
            new ConsultRoutes(),
            new ExpertRoutes(),
            new MoneyRoutes(),
            new MessageRoutes(),
            new KefuRoutes(),
    };

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    public final Store store = new Store();

    private RestServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        for (Routes area : AREAS) {
            area.register(this);
        }
    }

    /** Starts a fresh server, with its seed data, on a free port of 127.0.0.1. */
    public static RestServer start() throws IOException {
        RestServer server = new RestServer();
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    public void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    public void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    /** A GET whose handler returns the bytes to send as they are (404 when null). */
    public void getRaw(String path, Handler handler) {
        routes.add(new Route("GET", path, handler, true));
    }

    /** A successful reply carrying data (null for none). */
    public static Reply ok(Object data) {
        return new Reply(true, 200, "成功", data);
    }

    public static Reply fail(int code, String message) {
        return new Reply(false, code, message, null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Object result;
        int status = 200;
        boolean raw = false;
        try {
            Route route = null;
            Map<String, String> params = null;
            for (Route candidate : routes) {
                params = candidate.match(exchange.getRequestMethod(), path);
                if (params != null) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                result = fail(404, "no such endpoint: " + exchange.getRequestMethod() + " " + path);
            } else {
                Request request = new Request(this, exchange, params, readAll(exchange.getRequestBody()));
                result = route.handler.handle(request);
                raw = route.raw;
                if (raw && result == null) {
                    status = 404;
                    result = new byte[0];
                }
            }
        } catch (Exception e) {
            status = 500;
            result = fail(500, String.valueOf(e));
        }
        byte[] body = raw ? (byte[]) result : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", raw ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The reply body. */
    public static class Reply {
        public final boolean success;
        public final int code;
        public final String message;
        public final Object data;

        Reply(boolean success, int code, String message, Object data) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.data = data instanceof JsonElement || data == null ? data : GSON.toJsonTree(data);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;
        final boolean raw;

        Route(String method, String path, Handler handler) {
            this(method, path, handler, false);
        }

        /** path like "article/selectDetailById/{id}", with or without a leading slash. */
        Route(String method, String path, Handler handler, boolean raw) {
            this.method = method;
            this.handler = handler;
            this.raw = raw;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path.replaceFirst("^/", ""));
            StringBuilder regex = new StringBuilder("/");
            int last = 0;
            String p = path.replaceFirst("^/", "");
            while (m.find()) {
                regex.append(Pattern.quote(p.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(p.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }

        Map<String, String> match(String requestMethod, String path) {
            if (!method.equals(requestMethod)) {
                return null;
            }
            Matcher m = pattern.matcher(path);
            if (!m.matches()) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < names.size(); i++) {
                params.put(names.get(i), decode(m.group(i + 1)));
            }
            return params;
        }
    }

    /** Shorthand for a JSON object built in code. */
    public static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }
}
