// Part of the stand-in for the app's REST server (stubs/server, see README): the Message area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The message centre (seed/messages.json): system messages pushed to a member, the consultations
 * members ask of an expert (seed/consults.json: accepted or turned down by the expert, timed by
 * their chat sign), an expert's quick replies, and the names behind IM ids.
 */
public class MessageRoutes implements RestServer.Routes {

    /** consults.json's status: waiting for the expert, in progress, refused. */
    private static final int WAITING = 0;
    private static final int IN_PROGRESS = 1;
    private static final int REFUSED = 3;
    /** The app's answers (consultStatus) in message/expertSubmitConsult. */
    private static final int ACCEPT = 2;
    private static final int REJECT = 5;
    /** How long a consultation's chat lasts from its first message: free, paid. */
    private static final long[] DURATION = {15 * 60 * 1000, 30 * 60 * 1000};

    private RestServer server;

    @Override
    public void register(final RestServer server) {
        this.server = server;
        server.get("message/messageCenter", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                List<JsonObject> unread = new ArrayList<>();
                for (JsonObject push : own(array("pushHistory"), member)) {
                    if (!push.get("read").getAsBoolean()) {
                        unread.add(push);
                    }
                }
                List<JsonObject> free = applications(member, 0, true);
                List<JsonObject> charge = applications(member, 1, true);
                JsonObject data = new JsonObject();
                summary(data, "system", unread, "content");
                summary(data, "free", free, "consultContent");
                summary(data, "charge", charge, "consultContent");
                data.addProperty("totalNum", unread.size() + free.size() + charge.size());
                return RestServer.ok(data);
            }
        });
        server.post("message/selectPushHistoryVoList", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                List<JsonObject> pushes = own(array("pushHistory"), member);
                java.util.Collections.reverse(pushes);
                JsonObject page = page(pushes, request.jsonObject());
                // What the member has been shown is read.
                for (JsonElement push : page.getAsJsonArray("records")) {
                    push.getAsJsonObject().addProperty("read", true);
                }
                return RestServer.ok(page);
            }
        });
        server.post("message/queryExpertMessageByPage", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            if (!member.get("isExpert").getAsBoolean()) {
                return notExpert();
            }
            JsonObject condition = request.jsonObject().getAsJsonObject("condition");
            int type = condition == null || !condition.has("consultType") ? 0 : condition.get("consultType").getAsInt();
            synchronized (server.store) {
                List<JsonObject> records = new ArrayList<>();
                for (JsonObject consult : applications(member, type, false)) {
                    JsonObject record = asker(consult);
                    record.addProperty("id", consult.get("id").getAsInt());
                    record.addProperty("consultContent", consult.get("consultContent").getAsString());
                    record.addProperty("sign", consult.get("sign").getAsString());
                    records.add(0, record);
                }
                return RestServer.ok(page(records, request.jsonObject()));
            }
        });
        server.get("message/queryExpertMessageById/{id}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                JsonObject consult = expertsConsult(member, request.pathInt("id"));
                if (consult == null) {
                    return noConsult();
                }
                consult.addProperty("read", true);
                JsonObject data = asker(consult);
                JsonObject asker = server.store.memberById(consult.get("memberId").getAsInt());
                data.addProperty("consultContent", consult.get("consultContent").getAsString());
                data.add("position", asker.get("position"));
                data.add("company", asker.get("company"));
                return RestServer.ok(data);
            }
        });
        server.post("message/expertSubmitConsult", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject body = request.jsonObject();
            int status = body.get("consultStatus").getAsInt();
            String cause = body.has("refusalCause") ? body.get("refusalCause").getAsString().trim() : "";
            if (status != ACCEPT && status != REJECT) {
                return RestServer.fail(400, "处理结果不对");
            }
            if (status == REJECT && cause.isEmpty()) {
                return RestServer.fail(400, "请填写拒绝原因");
            }
            synchronized (server.store) {
                JsonObject consult = expertsConsult(member, body.get("consultId").getAsInt());
                if (consult == null) {
                    return noConsult();
                }
                if (consult.get("status").getAsInt() != WAITING) {
                    return RestServer.fail(400, "该咨询申请已处理");
                }
                consult.addProperty("status", status == ACCEPT ? IN_PROGRESS : REFUSED);
                consult.addProperty("read", true);
                // The member is told here; the expert goes on to the chat, which tells them too.
                String expertName = member.get("memberName").getAsString();
                if (status == ACCEPT) {
                    push(consult, "咨询已接受", expertName + "接受了您的咨询");
                } else {
                    consult.addProperty("refusalCause", cause);
                    push(consult, "咨询被拒绝", expertName + "拒绝了您的咨询：" + cause);
                }
                return RestServer.ok(null);
            }
        });
        server.get("message/selectConsultRemainTime/{sign}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                for (JsonObject consult : all(consults())) {
                    if (!consult.get("sign").getAsString().equals(request.path.get("sign"))) {
                        continue;
                    }
                    boolean asker = consult.get("memberId").getAsInt() == member.get("id").getAsInt();
                    if (!asker && expertsConsult(member, consult.get("id").getAsInt()) == null) {
                        break;
                    }
                    // The time runs from the member's first message (message/firstChatSubmit).
                    long remain = 0;
                    if (consult.get("status").getAsInt() == IN_PROGRESS) {
                        long duration = DURATION[consult.get("consultType").getAsInt()];
                        remain = !consult.has("chatStartTime") ? duration : Math.max(0,
                                consult.get("chatStartTime").getAsLong() + duration - System.currentTimeMillis());
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("remainTime", remain);
                    data.add("memberLevel", server.store.memberById(consult.get("memberId").getAsInt()).get("memberLevel"));
                    return RestServer.ok(data);
                }
                return noConsult();
            }
        });
        server.post("im/users/findMemberNameByImId", request -> {
            if (request.member() == null) {
                return MemberRoutes.notLoggedIn();
            }
            Set<String> ids = new HashSet<>();
            for (JsonElement id : request.json().getAsJsonArray()) {
                ids.add(id.getAsString());
            }
            JsonArray data = new JsonArray();
            for (JsonObject member : all(server.store.members())) {
                if (ids.contains(member.get("imUserId").getAsString())) {
                    data.add(RestServer.object("imUserId", member.get("imUserId"), "memberName", member.get("memberName"),
                            "avatar", member.get("avatar"), "memberLevel", member.get("memberLevel")));
                }
            }
            return RestServer.ok(data);
        });

        server.post("expert/findByPageFrequentlyContent", request -> {
            JsonObject member = request.member();
            if (member == null || !member.get("isExpert").getAsBoolean()) {
                return member == null ? MemberRoutes.notLoggedIn() : notExpert();
            }
            synchronized (server.store) {
                List<JsonObject> records = new ArrayList<>();
                for (JsonObject reply : own(array("frequentContents"), member)) {
                    records.add(RestServer.object("id", reply.get("id"), "content", reply.get("content")));
                }
                return RestServer.ok(page(records, request.jsonObject()));
            }
        });
        server.post("expert/addFrequentlyContent", request -> {
            JsonObject member = request.member();
            if (member == null || !member.get("isExpert").getAsBoolean()) {
                return member == null ? MemberRoutes.notLoggedIn() : notExpert();
            }
            JsonElement content = request.jsonObject().get("content");
            if (content == null || content.getAsString().trim().isEmpty()) {
                return RestServer.fail(400, "请输入快捷回复内容");
            }
            synchronized (server.store) {
                array("frequentContents").add(RestServer.object("id", server.store.nextId(),
                        "memberId", member.get("id"), "content", content.getAsString().trim()));
            }
            return RestServer.ok(null);
        });
        server.post("expert/updateFrequentlyContent", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                // The ids given come first, in their order; the member's others keep theirs after.
                JsonArray replies = array("frequentContents");
                List<JsonElement> ordered = new ArrayList<>();
                for (JsonElement id : request.json().getAsJsonArray()) {
                    JsonObject reply = ownReply(member, id.getAsInt());
                    if (reply == null) {
                        return noReply();
                    }
                    ordered.add(reply);
                }
                for (JsonElement reply : replies) {
                    if (!ordered.contains(reply)) {
                        ordered.add(reply);
                    }
                }
                while (replies.size() > 0) {
                    replies.remove(0);
                }
                for (JsonElement reply : ordered) {
                    replies.add(reply);
                }
            }
            return RestServer.ok(null);
        });
        server.get("expert/deleteByIdFrequentlyContent/{id}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                JsonObject reply = ownReply(member, request.pathInt("id"));
                if (reply == null) {
                    return noReply();
                }
                array("frequentContents").remove(reply);
            }
            return RestServer.ok(null);
        });
    }

    private JsonArray array(String key) {
        return server.store.seedArray("messages", key);
    }

    private JsonArray consults() {
        return server.store.seedArray("consults", "consults");
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The entries of the array that belong to the member (memberId). */
    private static List<JsonObject> own(JsonArray array, JsonObject member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : all(array)) {
            if (e.get("memberId").getAsInt() == member.get("id").getAsInt()) {
                list.add(e);
            }
        }
        return list;
    }

    /** The consultations of one type still waiting for this expert's answer, oldest first. */
    private List<JsonObject> applications(JsonObject expert, int type, boolean unreadOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject consult : all(consults())) {
            if (expert.get("isExpert").getAsBoolean() && consult.get("consultType").getAsInt() == type
                    && consult.get("expertId").getAsInt() == expert.get("expertId").getAsInt()
                    && consult.get("status").getAsInt() == WAITING
                    && !(unreadOnly && consult.has("read") && consult.get("read").getAsBoolean())) {
                list.add(consult);
            }
        }
        return list;
    }

    private JsonObject expertsConsult(JsonObject expert, int id) {
        for (JsonObject consult : all(consults())) {
            if (consult.get("id").getAsInt() == id && expert.get("isExpert").getAsBoolean()
                    && consult.get("expertId").getAsInt() == expert.get("expertId").getAsInt()) {
                return consult;
            }
        }
        return null;
    }

    private JsonObject ownReply(JsonObject member, int id) {
        for (JsonObject reply : own(array("frequentContents"), member)) {
            if (reply.get("id").getAsInt() == id) {
                return reply;
            }
        }
        return null;
    }

    /** The member who asked: name, avatar, IM id and level (as text, as the app reads it). */
    private JsonObject asker(JsonObject consult) {
        JsonObject member = server.store.memberById(consult.get("memberId").getAsInt());
        return RestServer.object("memberName", member.get("memberName"), "avatar", member.get("avatar"),
                "imUserId", member.get("imUserId"), "memberLevel", member.get("memberLevel").getAsString());
    }

    /** A system message (one that leads nowhere) to the member who asked for the consultation. */
    private void push(JsonObject consult, String title, String content) {
        array("pushHistory").add(RestServer.object("id", server.store.nextId(), "memberId", consult.get("memberId"),
                "read", false, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                "title", title, "content", content, "pushJump", 0, "jumpData", ""));
    }

    /** {prefix}UnreadNum, {prefix}UnreadLastData and {prefix}UnreadTime of the newest unread entry. */
    private static void summary(JsonObject data, String prefix, List<JsonObject> unread, String textKey) {
        data.addProperty(prefix + "UnreadNum", unread.size());
        JsonObject last = unread.isEmpty() ? null : unread.get(unread.size() - 1);
        data.addProperty(prefix + "UnreadLastData", last == null ? "" : last.get(textKey).getAsString());
        data.addProperty(prefix + "UnreadTime", last == null ? "" : last.get("createTime").getAsString());
    }

    /** One page of records as the app's page beans read it ({pageNo, pageSize}, pageSize 10 when not sent). */
    private static JsonObject page(List<JsonObject> records, JsonObject body) {
        int pageNo = body.has("pageNo") ? Math.max(1, body.get("pageNo").getAsInt()) : 1;
        int pageSize = body.has("pageSize") ? Math.max(1, body.get("pageSize").getAsInt()) : 10;
        JsonArray slice = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(records.size(), pageNo * pageSize); i++) {
            slice.add(records.get(i));
        }
        boolean hasNext = pageNo * pageSize < records.size();
        return RestServer.object("pageNo", pageNo, "total", records.size(), "firstPage", pageNo == 1,
                "hasNextPage", hasNext, "nextPage", hasNext ? pageNo + 1 : pageNo, "records", slice);
    }

    private static RestServer.Reply notExpert() {
        return RestServer.fail(403, "您还不是专家");
    }

    private static RestServer.Reply noConsult() {
        return RestServer.fail(404, "没有这条咨询");
    }

    private static RestServer.Reply noReply() {
        return RestServer.fail(404, "没有这条快捷回复");
    }
}
