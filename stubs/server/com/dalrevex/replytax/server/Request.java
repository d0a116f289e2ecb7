// Part of the stand-in for the app's REST server (stubs/server, see README): one call.
package com.dalrevex.replytax.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the REST stand-in: its path parameters, query, body and the member its token names.
 */
public class Request {

    public final RestServer server;
    public final String method;
    public final Map<String, String> path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;

    Request(RestServer server, HttpExchange exchange, Map<String, String> path, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.body = body;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(RestServer.decode(pair.substring(0, eq)), RestServer.decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    query.put(RestServer.decode(pair), "");
                }
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (JsonNull when empty). */
    public JsonElement json() {
        String text = text().trim();
        return text.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
    }

    /** The body as a JSON object (empty when there is none). */
    public JsonObject jsonObject() {
        JsonElement json = json();
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    public int pathInt(String name) {
        return Integer.parseInt(path.get(name));
    }

    public String token() {
        return header(Store.TOKEN_HEADER);
    }

    /** The member the call's token belongs to, or null. */
    public JsonObject member() {
        return server.store.memberForToken(token());
    }
}
