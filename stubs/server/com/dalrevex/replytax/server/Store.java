// Part of the stand-in for the app's REST server (stubs/server, see README): its in-memory data.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The REST stand-in's data, in memory for one server's life: the seed files, the members and the
 * tokens handed out at login.
 */
public class Store {

    /** The header the app's RetrofitClient sends the token in. */
    public static final String TOKEN_HEADER = "token";

    private final Map<String, JsonElement> seeds = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** stubs/server/seed/{name}.json, read once per server and then changed in place. */
    public synchronized JsonElement seed(String name) {
        JsonElement data = seeds.get(name);
        if (data == null) {
            try {
                data = new JsonParser().parse(new String(Files.readAllBytes(
                        Paths.get("stubs/server/seed/" + name + ".json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("seed file " + name, e);
            }
            seeds.put(name, data);
        }
        return data;
    }

    public JsonArray seedArray(String file, String key) {
        return seed(file).getAsJsonObject().getAsJsonArray(key);
    }

    /** A new id, unique within this server. */
    public int nextId() {
        return ids.incrementAndGet();
    }

    public synchronized JsonArray members() {
        return seedArray("members", "members");
    }

    public synchronized JsonObject memberById(int id) {
        for (JsonElement e : members()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized String issueToken(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member.get("id").getAsInt());
        return token;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    public synchronized JsonObject memberForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : memberById(id);
    }
}
