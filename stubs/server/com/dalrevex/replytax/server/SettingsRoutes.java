// Part of the stand-in for the app's REST server (stubs/server, see README): the Settings area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A member's settings (seed/settings.json): do-not-disturb hours, subscription tags, an expert's
 * call and free-consultation switches (kept on the expert, seed/experts.json), and complaints.
 */
public class SettingsRoutes implements RestServer.Routes {

    private static final String TIME = "([01]\\d|2[0-3]):[0-5]\\d";

    @Override
    public void register(final RestServer server) {
        server.get("member/selectNoDisturb", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                JsonElement saved = settings(server, "noDisturb").get(memberId(member));
                return RestServer.ok(saved != null ? saved
                        : RestServer.object("noDisturbBegin", "", "noDisturbEnd", "", "isMessage", 0));
            }
        });
        server.post("member/saveNoDisturb", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject body = request.jsonObject();
            String begin = string(body, "noDisturbBegin");
            String end = string(body, "noDisturbEnd");
            int isMessage = body.has("isMessage") ? body.get("isMessage").getAsInt() : -1;
            if (isMessage != 0 && isMessage != 1) {
                return RestServer.fail(400, "免打扰开关有误");
            }
            if (isMessage == 1 && !(begin.matches(TIME) && end.matches(TIME))) {
                return RestServer.fail(400, "请选择免打扰时间");
            }
            synchronized (server.store) {
                settings(server, "noDisturb").add(memberId(member), RestServer.object(
                        "noDisturbBegin", begin, "noDisturbEnd", end, "isMessage", isMessage));
            }
            return RestServer.ok(null);
        });

        server.get("expert/queryStatusById/{id}", request -> {
            synchronized (server.store) {
                JsonElement expert = ExpertRoutes.expert(server.store, request.pathInt("id"));
                return expert == null ? RestServer.fail(404, "专家不存在") : RestServer.ok(expert);
            }
        });
        server.get("expert/updateExpertCall/{isCall}", request -> switchExpert(server, request, "isCall"));
        server.get("expert/updateExpertPayConsult/{prePayConsult}",
                request -> switchExpert(server, request, "prePayConsult"));

        server.get("member/subscription/list", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                JsonArray chosen = chosenTags(server, member);
                JsonArray tags = new JsonArray();
                for (JsonElement tag : server.store.seedArray("settings", "tags")) {
                    JsonObject copy = tag.getAsJsonObject().deepCopy();
                    copy.addProperty("choose", chosen.contains(copy.get("id")));
                    tags.add(copy);
                }
                return RestServer.ok(tags);
            }
        });
        server.post("member/subscription/add", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonElement body = request.json();
            if (!body.isJsonArray()) {
                return RestServer.fail(400, "订阅标签有误");
            }
            synchronized (server.store) {
                JsonArray known = new JsonArray();
                for (JsonElement tag : server.store.seedArray("settings", "tags")) {
                    known.add(tag.getAsJsonObject().get("id"));
                }
                JsonArray chosen = new JsonArray();
                for (JsonElement id : body.getAsJsonArray()) {
                    if (!known.contains(id)) {
                        return RestServer.fail(400, "没有这个标签: " + id);
                    }
                    if (!chosen.contains(id)) {
                        chosen.add(id);
                    }
                }
                settings(server, "subscriptions").add(memberId(member), chosen);
            }
            return RestServer.ok(null);
        });

        server.post("complaints", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject body = request.jsonObject();
            String content = string(body, "complaintContent").trim();
            if (content.isEmpty()) {
                return RestServer.fail(400, "问题不能为空");
            }
            JsonObject complaint = RestServer.object("id", server.store.nextId(), "memberId",
                    member.get("id"), "complaintContent", content, "picture", string(body, "picture"));
            synchronized (server.store) {
                server.store.seedArray("settings", "complaints").add(complaint);
            }
            return RestServer.ok(null);
        });
    }

    /** Turns the signed-in expert's switch on (path value 1) or off (0). */
    private static RestServer.Reply switchExpert(RestServer server, Request request, String key) {
        JsonObject member = request.member();
        if (member == null) {
            return MemberRoutes.notLoggedIn();
        }
        String value = request.path.get(key);
        if (!value.equals("0") && !value.equals("1")) {
            return RestServer.fail(400, "参数有误");
        }
        synchronized (server.store) {
            JsonElement expert = member.get("isExpert").getAsBoolean()
                    ? ExpertRoutes.expert(server.store, member.get("expertId").getAsInt()) : null;
            if (expert == null) {
                return RestServer.fail(403, "您不是专家");
            }
            expert.getAsJsonObject().addProperty(key, value.equals("1"));
        }
        return RestServer.ok(null);
    }

    private static JsonObject settings(RestServer server, String key) {
        return server.store.seed("settings").getAsJsonObject().getAsJsonObject(key);
    }

    private static JsonArray chosenTags(RestServer server, JsonObject member) {
        JsonElement chosen = settings(server, "subscriptions").get(memberId(member));
        return chosen == null ? new JsonArray() : chosen.getAsJsonArray();
    }

    private static String memberId(JsonObject member) {
        return member.get("id").getAsString();
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
