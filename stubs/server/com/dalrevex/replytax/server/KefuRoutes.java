// Part of the stand-in for the app's REST server (stubs/server, see README): the customer-service host's emoji.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The customer-service host (ChatClient.kefuRestServer) as EmojiconManager calls it, from
 * seed/kefu.json: each tenant's emoji packages and files as {"entities":[...]}, and the files'
 * pictures, plain coloured images made here. A tenant it does not hold has no emoji.
 */
public class KefuRoutes implements RestServer.Routes {

    private static final String EMOJ = "v1/webimplugin/emoj/tenants/{tenantId}/";

    @Override
    public void register(final RestServer server) {
        server.get(EMOJ + "packages", request -> entities(tenant(server, request, "packages")));
        server.get(EMOJ + "files", request -> files(server, request, null));
        server.get(EMOJ + "packages/{packageId}/files", request -> files(server, request, request.pathInt("packageId")));
        // originUrl and thumbnailUrl: {kind} is "origin" or "thumbnail"
        server.getRaw("v1/Tenant/{tenantId}/emoj/{id}/{kind}", request -> {
            for (JsonElement file : tenant(server, request, "files")) {
                if (file.getAsJsonObject().get("id").getAsString().equals(request.path.get("id"))
                        && request.path.get("kind").matches("origin|thumbnail")) {
                    return InfoRoutes.picture(file.getAsJsonObject().get("fileName").getAsString());
                }
            }
            return null;
        });
    }

    /** The tenant's list of that name, empty for a tenant the host does not hold. */
    private static JsonArray tenant(RestServer server, Request request, String list) {
        for (JsonElement tenant : server.store.seedArray("kefu", "tenants")) {
            if (tenant.getAsJsonObject().get("tenantId").getAsString().equals(request.path.get("tenantId"))) {
                return tenant.getAsJsonObject().getAsJsonArray(list);
            }
        }
        return new JsonArray();
    }

    /** The tenant's files, or one package's, with the addresses of their pictures. */
    private static JsonObject files(RestServer server, Request request, Integer packageId) {
        JsonArray files = new JsonArray();
        for (JsonElement e : tenant(server, request, "files")) {
            JsonObject file = e.getAsJsonObject().deepCopy();
            if (packageId == null || file.get("packageId").getAsInt() == packageId) {
                String url = "/v1/Tenant/" + request.path.get("tenantId") + "/emoj/" + file.get("id").getAsInt() + "/";
                file.addProperty("originUrl", url + "origin");
                file.addProperty("thumbnailUrl", url + "thumbnail");
                files.add(file);
            }
        }
        return entities(files);
    }

    private static JsonObject entities(JsonArray list) {
        return RestServer.object("entities", list);
    }
}
