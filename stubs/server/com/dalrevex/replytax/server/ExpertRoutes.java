// Part of the stand-in for the app's REST server (stubs/server, see README): the Expert area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Experts (seed/experts.json: experts, favorites {memberId, expertId}, shares {memberId, expertId,
 * time}) and the consultations members start with them (seed/consults.json, shape in ConsultRoutes;
 * these add svip, and chatStartTime once the member's first chat message is in).
 */
public class ExpertRoutes implements RestServer.Routes {

    /** The fields of an expert's row in the list. */
    private static final String[] ROW = {"id", "avatar", "status", "expertName", "speciality",
            "comprehensiveAbility", "consultPrice"};

    @Override
    public void register(final RestServer server) {
        final Store store = server.store;
        server.post("expert/queryByPage", request -> {
            JsonObject body = request.jsonObject();
            int pageNo = Math.max(1, body.has("pageNo") ? body.get("pageNo").getAsInt() : 1);
            int pageSize = Math.max(1, body.has("pageSize") ? body.get("pageSize").getAsInt() : 10);
            JsonArray experts = experts(store);
            JsonArray records = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(experts.size(), pageNo * pageSize); i++) {
                JsonObject row = new JsonObject();
                for (String key : ROW) {
                    row.add(key, experts.get(i).getAsJsonObject().get(key));
                }
                records.add(row);
            }
            boolean hasNext = pageNo * pageSize < experts.size();
            return RestServer.ok(RestServer.object("firstPage", pageNo == 1, "hasNextPage", hasNext,
                    "nextPage", hasNext ? pageNo + 1 : pageNo, "total", experts.size(), "records", records));
        });
        server.get("expert/queryDetailById/{id}", request -> {
            JsonObject expert = expert(store, request.pathInt("id"));
            if (expert == null) {
                return noExpert();
            }
            JsonObject member = request.member();
            JsonObject detail = expert.deepCopy();
            detail.remove("memberId");
            detail.remove("imUserId");
            detail.addProperty("isFavorite", member != null && find(store, "favorites", member, expert) != null ? 1 : 0);
            return RestServer.ok(detail);
        });
        server.post("member/favorite/expert/{expertId}", request -> favorite(store, request, true));
        server.post("member/favorite/expert/cancel/{expertId}", request -> favorite(store, request, false));
        server.post("member/expert/shareNotify/{expertId}", request -> {
            JsonObject member = request.member();
            JsonObject expert = expert(store, request.pathInt("expertId"));
            if (member == null || expert == null) {
                return member == null ? MemberRoutes.notLoggedIn() : noExpert();
            }
            synchronized (store) {
                store.seedArray("experts", "shares").add(RestServer.object("memberId", member.get("id"),
                        "expertId", expert.get("id"), "time", System.currentTimeMillis()));
            }
            return RestServer.ok(null);
        });
        server.get("expert/queryExpertConsult/{id}", request -> {
            JsonObject expert = expert(store, request.pathInt("id"));
            return expert == null ? noExpert() : RestServer.ok(RestServer.object("expertId", expert.get("id"),
                    "consultPrice", expert.get("consultPrice"), "synopsis", expert.get("synopsis"),
                    "avatar", expert.get("avatar")));
        });
        server.post("consult/submitConsultByFree", request -> {
            JsonObject member = request.member();
            JsonObject body = request.jsonObject();
            JsonObject expert = body.has("expertId") ? expert(store, body.get("expertId").getAsInt()) : null;
            if (member == null || expert == null) {
                return member == null ? MemberRoutes.notLoggedIn() : noExpert();
            }
            if (!body.has("consultContent") || body.get("consultContent").getAsString().trim().isEmpty()) {
                return RestServer.fail(400, "请填写咨询描述");
            }
            if (!expert.get("prePayConsult").getAsBoolean()) {
                return RestServer.fail(400, "该专家不接受免费咨询");
            }
            newConsult(store, member, expert, body.get("consultContent").getAsString(), false);
            return new RestServer.Reply(true, 200, "提交成功，请等待专家回复", null);
        });
        server.post("consult/submitConsultBySvip", request -> {
            JsonObject member = request.member();
            JsonObject body = request.jsonObject();
            JsonObject expert = body.has("expertId") ? expert(store, body.get("expertId").getAsInt()) : null;
            if (member == null || expert == null) {
                return member == null ? MemberRoutes.notLoggedIn() : noExpert();
            }
            if (member.get("memberLevel").getAsInt() != 2) {
                return RestServer.fail(403, "仅超级会员可直接咨询");
            }
            JsonObject consult = null;
            synchronized (store) {
                for (JsonElement e : consults(store)) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("memberId").equals(member.get("id")) && c.get("expertId").equals(expert.get("id"))
                            && c.has("svip") && c.get("svip").getAsBoolean() && c.get("status").getAsInt() == 1) {
                        consult = c;
                    }
                }
            }
            boolean open = consult != null;
            if (!open) {
                consult = newConsult(store, member, expert, "", true);
            }
            return RestServer.ok(RestServer.object("isConsult", open, "consultId", consult.get("id"),
                    "sign", consult.get("sign"), "imUserId", expert.get("imUserId"), "expertId", expert.get("id")));
        });
        server.get("message/firstChatSubmit/{id}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (store) {
                for (JsonElement e : consults(store)) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("id").getAsInt() == request.pathInt("id") && c.get("memberId").equals(member.get("id"))) {
                        if (!c.has("chatStartTime")) {
                            c.addProperty("chatStartTime", System.currentTimeMillis());
                        }
                        return RestServer.ok(null);
                    }
                }
            }
            return RestServer.fail(404, "咨询不存在");
        });
    }

    private static RestServer.Reply noExpert() {
        return RestServer.fail(404, "专家不存在");
    }

    static JsonArray experts(Store store) {
        return store.seedArray("experts", "experts");
    }

    static JsonArray consults(Store store) {
        return store.seedArray("consults", "consults");
    }

    static JsonObject expert(Store store, int id) {
        synchronized (store) {
            for (JsonElement e : experts(store)) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The member's entry for the expert in experts.json's list of that name, or null. */
    private static JsonObject find(Store store, String list, JsonObject member, JsonObject expert) {
        synchronized (store) {
            for (JsonElement e : store.seedArray("experts", list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("memberId").equals(member.get("id")) && o.get("expertId").equals(expert.get("id"))) {
                    return o;
                }
            }
        }
        return null;
    }

    private static RestServer.Reply favorite(Store store, Request request, boolean add) {
        JsonObject member = request.member();
        JsonObject expert = expert(store, request.pathInt("expertId"));
        if (member == null || expert == null) {
            return member == null ? MemberRoutes.notLoggedIn() : noExpert();
        }
        synchronized (store) {
            JsonObject entry = find(store, "favorites", member, expert);
            if (add == (entry != null)) {
                return RestServer.fail(400, add ? "已收藏" : "未收藏");
            }
            JsonArray favorites = store.seedArray("experts", "favorites");
            if (add) {
                favorites.add(RestServer.object("memberId", member.get("id"), "expertId", expert.get("id")));
            } else {
                for (Iterator<JsonElement> it = favorites.iterator(); it.hasNext(); ) {
                    if (it.next() == entry) {
                        it.remove();
                    }
                }
            }
        }
        return RestServer.ok(null);
    }

    private static JsonObject newConsult(Store store, JsonObject member, JsonObject expert, String content, boolean svip) {
        JsonObject consult = RestServer.object("id", store.nextId(), "memberId", member.get("id"),
                "expertId", expert.get("id"), "consultContent", content, "consultType", svip ? 1 : 0, "svip", svip,
                "status", svip ? 1 : 0, "orderAmount", 0, "payType", 0, "sign", UUID.randomUUID().toString().replace("-", ""),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (store) {
            consults(store).add(consult);
        }
        return consult;
    }
}
