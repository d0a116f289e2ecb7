// Part of the stand-in for the app's REST server (stubs/server, see README): the Consult area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Consultations as a member and an expert see them (seed/consults.json), and a member's job
 * postings with the dictionaries their form offers (seed/recruit.json).
 * A consultation: {id, memberId, expertId, consultType 0 free / 1 paid, status 0 waiting /
 * 1 in progress / 2 ended / 3 refused, consultContent, createTime, orderAmount (fen), payType,
 * sign}; the expert is the one of seed/experts.json it names.
 */
public class ConsultRoutes implements RestServer.Routes {

    @Override
    public void register(final RestServer server) {
        final Store store = server.store;
        server.post("consult/queryMemberConsultByPage", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            int memberId = member.get("id").getAsInt();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject consult : consults(store, c -> c.get("memberId").getAsInt() == memberId)) {
                JsonObject expert = expert(store, consult);
                rows.add(RestServer.object("id", consult.get("id"), "avatar", expert.get("avatar"),
                        "expertName", expert.get("expertName"), "consultContent", consult.get("consultContent"),
                        "status", consult.get("status"), "consultType", consult.get("consultType")));
            }
            return RestServer.ok(page(rows, request.jsonObject()));
        });
        server.post("consult/queryExpertConsultByPage", request -> {
            JsonObject expert = request.member();
            if (expert == null) {
                return MemberRoutes.notLoggedIn();
            }
            if (!expert.get("isExpert").getAsBoolean()) {
                return notExpert();
            }
            int expertId = expert.get("expertId").getAsInt();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject consult : consults(store, c -> c.get("expertId").getAsInt() == expertId)) {
                JsonObject member = store.memberById(consult.get("memberId").getAsInt());
                rows.add(RestServer.object("id", consult.get("id"), "avatar", member.get("avatar"),
                        "memberName", member.get("memberName"), "consultContent", consult.get("consultContent"),
                        "status", consult.get("status"), "memberLevel", member.get("memberLevel").getAsString()));
            }
            return RestServer.ok(page(rows, request.jsonObject()));
        });
        server.get("consult/queryMemberConsultById/{id}", request -> {
            JsonObject consult = membersConsult(request);
            if (consult == null) {
                return request.member() == null ? MemberRoutes.notLoggedIn() : noConsult();
            }
            JsonObject expert = expert(store, consult);
            JsonObject data = consult.deepCopy();
            data.add("expertName", expert.get("expertName"));
            data.add("avatar", expert.get("avatar"));
            data.add("imUserId", expert.get("imUserId"));
            data.addProperty("rangeServices", expert.has("rangeServices") ? expert.get("rangeServices").getAsString() : "");
            return RestServer.ok(data);
        });
        server.get("consult/queryExpertConsultById/{id}", request -> {
            JsonObject expert = request.member();
            if (expert == null) {
                return MemberRoutes.notLoggedIn();
            }
            if (!expert.get("isExpert").getAsBoolean()) {
                return notExpert();
            }
            JsonObject consult = consult(store, request.pathInt("id"));
            if (consult == null || consult.get("expertId").getAsInt() != expert.get("expertId").getAsInt()) {
                return noConsult();
            }
            JsonObject member = store.memberById(consult.get("memberId").getAsInt());
            JsonObject data = consult.deepCopy();
            data.add("memberName", member.get("memberName"));
            data.addProperty("memberLevel", member.get("memberLevel").getAsString());
            data.add("avatar", member.get("avatar"));
            return RestServer.ok(data);
        });
        server.get("consult/memberCancelConsult/{id}", request -> {
            JsonObject consult = membersConsult(request);
            if (consult == null) {
                return request.member() == null ? MemberRoutes.notLoggedIn() : noConsult();
            }
            synchronized (store) {
                if (consult.get("status").getAsInt() != 0) {
                    return RestServer.fail(400, "只有待咨询的咨询可以取消");
                }
                consult.addProperty("status", 2);
            }
            return RestServer.ok(null);
        });

        server.post("base/dict/group/item/list", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement code : request.json().getAsJsonArray()) {
                JsonObject group = group(store, code.getAsString());
                if (group == null) {
                    return RestServer.fail(404, "没有字典分组 " + code.getAsString());
                }
                list.add(group);
            }
            return RestServer.ok(RestServer.object("list", list));
        });
        server.post("cms/jobs/member/list", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : jobs(store, member)) {
                JsonObject row = job.deepCopy();
                row.addProperty("education", itemName(store, "D003", job.get("education").getAsString()));
                row.addProperty("workYear", itemName(store, "D004", job.get("workYear").getAsString()));
                rows.add(row);
            }
            return RestServer.ok(page(rows, request.jsonObject()));
        });
        server.post("cms/jobs/member/add", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject job = request.jsonObject();
            for (String field : new String[]{"position", "education", "workYear", "deadline", "company",
                    "requirement", "receiveEmail"}) {
                if (!job.has(field) || job.get(field).isJsonNull() || job.get(field).getAsString().trim().isEmpty()) {
                    return RestServer.fail(400, "缺少 " + field);
                }
            }
            if (itemName(store, "D003", job.get("education").getAsString()) == null
                    || itemName(store, "D004", job.get("workYear").getAsString()) == null) {
                return RestServer.fail(400, "学历或工作年限不在字典中");
            }
            if (job.get("salaryRangeBegin").getAsInt() > job.get("salaryRangeEnd").getAsInt()) {
                return RestServer.fail(400, "结束薪资不能小于开始薪资");
            }
            if (!job.get("deadline").getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                return RestServer.fail(400, "截止日期格式不对");
            }
            job.addProperty("id", store.nextId());
            job.add("memberId", member.get("id"));
            job.addProperty("checkStatus", false);
            synchronized (store) {
                store.seedArray("recruit", "jobs").add(job);
            }
            return new RestServer.Reply(true, 200, "发布成功,请等待审核", null);
        });
        server.delete("cms/jobs/member/{id}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            int id = request.pathInt("id");
            synchronized (store) {
                JsonArray jobs = store.seedArray("recruit", "jobs");
                for (int i = 0; i < jobs.size(); i++) {
                    JsonObject job = jobs.get(i).getAsJsonObject();
                    if (job.get("id").getAsInt() == id && job.get("memberId").equals(member.get("id"))) {
                        jobs.remove(i);
                        return RestServer.ok(null);
                    }
                }
            }
            return RestServer.fail(404, "招聘信息不存在");
        });
    }

    /** One page of rows, newest first, as the app's page beans read it ({pageNo, pageSize} asked). */
    static JsonObject page(List<JsonObject> rows, JsonObject body) {
        int pageNo = body.has("pageNo") ? body.get("pageNo").getAsInt() : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        JsonArray records = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            records.add(row);
        }
        return RestServer.object("firstPage", pageNo == 1, "hasNextPage", to < rows.size(),
                "nextPage", to < rows.size() ? pageNo + 1 : pageNo, "total", rows.size(), "records", records);
    }

    private static List<JsonObject> consults(Store store, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.seedArray("consults", "consults")) {
                if (which.test(e.getAsJsonObject())) {
                    found.add(0, e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static JsonObject consult(Store store, int id) {
        List<JsonObject> found = consults(store, c -> c.get("id").getAsInt() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The consultation the path names, if it is the calling member's. */
    private static JsonObject membersConsult(Request request) {
        JsonObject member = request.member();
        JsonObject consult = consult(request.server.store, request.pathInt("id"));
        return member == null || consult == null || !consult.get("memberId").equals(member.get("id")) ? null : consult;
    }

    /** The consultation's expert (seed/experts.json). */
    private static JsonObject expert(Store store, JsonObject consult) {
        JsonObject expert = ExpertRoutes.expert(store, consult.get("expertId").getAsInt());
        if (expert == null) {
            throw new IllegalStateException("no expert " + consult.get("expertId"));
        }
        return expert;
    }

    private static List<JsonObject> jobs(Store store, JsonObject member) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.seedArray("recruit", "jobs")) {
                if (e.getAsJsonObject().get("memberId").equals(member.get("id"))) {
                    found.add(0, e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static JsonObject group(Store store, String code) {
        for (JsonElement e : store.seedArray("recruit", "dictionaries")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String itemName(Store store, String groupCode, String itemCode) {
        for (JsonElement e : group(store, groupCode).getAsJsonArray("item")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(itemCode)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    private static RestServer.Reply noConsult() {
        return RestServer.fail(404, "咨询不存在");
    }

    private static RestServer.Reply notExpert() {
        return RestServer.fail(403, "您还不是专家");
    }
}
