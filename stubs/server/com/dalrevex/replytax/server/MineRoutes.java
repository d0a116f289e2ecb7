// Part of the stand-in for the app's REST server (stubs/server, see README): the Mine area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Random;

/**
 * The Mine tab: the daily sign-in, bound QQ/Weibo/WeChat accounts, changing the login and pay
 * passwords after an SMS code, and an expert's online status. What a member did is kept in
 * seed/mine.json's objects (keyed by member id): the day of the last sign-in, the SMS code last
 * sent (to registerPhone) and which code type was checked.
 */
public class MineRoutes implements RestServer.Routes {

    /** member/bound types 0, 1, 2: the member's flag, and where the account's id is kept. */
    private static final String[] BOUND = {"boundWx", "boundTx", "boundSina"};
    private static final String[] OPEN_ID = {"wxOpenId", "qqOpenId", "sinaUid"};
    /** SMS code types: 3 before a new login password, 4 before a pay password. */
    private static final int LOGIN_PASS = 3;
    private static final int PAY_PASS = 4;

    private final Random random = new Random();

    @Override
    public void register(final RestServer server) {
        server.post("member/signIn", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                JsonObject signIns = state(server, "signIns");
                String today = LocalDate.now().toString();
                String id = member.get("id").getAsString();
                if (signIns.has(id) && signIns.get(id).getAsString().equals(today)) {
                    return RestServer.fail(400, "今天已经签到过了");
                }
                signIns.addProperty(id, today);
                int points = server.store.seed("mine").getAsJsonObject().get("signInPoints").getAsInt();
                member.addProperty("totalIntegral", member.get("totalIntegral").getAsInt() + points);
            }
            return RestServer.ok(null);
        });
        server.post("member/bound", request -> {
            JsonObject member = request.member();
            JsonObject body = request.jsonObject();
            int type = body.has("type") ? body.get("type").getAsInt() : -1;
            String openId = body.has("openId") && !body.get("openId").isJsonNull() ? body.get("openId").getAsString() : "";
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            if (type < 0 || type >= BOUND.length || openId.isEmpty()) {
                return RestServer.fail(400, "绑定失败");
            }
            synchronized (server.store) {
                if (member.get(BOUND[type]).getAsBoolean()) {
                    return RestServer.fail(400, "已绑定该账号类型");
                }
                for (JsonElement other : server.store.members()) {
                    JsonObject o = other.getAsJsonObject();
                    if (o.has(OPEN_ID[type]) && o.get(OPEN_ID[type]).getAsString().equals(openId)) {
                        return RestServer.fail(400, "该账号已绑定其他会员");
                    }
                }
                member.addProperty(BOUND[type], true);
                member.addProperty(OPEN_ID[type], openId);
            }
            return RestServer.ok(null);
        });
        server.post("member/unbound/{type}", request -> {
            JsonObject member = request.member();
            int type = request.pathInt("type");
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                if (type < 0 || type >= BOUND.length || !member.get(BOUND[type]).getAsBoolean()) {
                    return RestServer.fail(400, "未绑定该账号");
                }
                member.addProperty(BOUND[type], false);
                member.remove(OPEN_ID[type]);
            }
            return RestServer.ok(null);
        });
        server.post("member/reset/sms", request -> {
            JsonObject member = request.member();
            int type = request.jsonObject().get("type").getAsInt();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            if (type != LOGIN_PASS && type != PAY_PASS) {
                return RestServer.fail(400, "验证码类型错误");
            }
            synchronized (server.store) {
                // The six-digit code is only stored in the member's smsCodes entry. No SMS is sent
                // to registerPhone, so the code can be read only from seed/mine.json's state. A
                // real SMS endpoint delivers the code to the phone.
                String code = String.format("%06d", random.nextInt(1_000_000));
                state(server, "smsCodes").add(member.get("id").getAsString(), RestServer.object(
                        "phone", member.get("registerPhone").getAsString(), "type", type, "code", code));
            }
            return RestServer.ok(null);
        });
        server.post("member/reset/valid", request -> {
            JsonObject member = request.member();
            JsonObject body = request.jsonObject();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (server.store) {
                String id = member.get("id").getAsString();
                JsonObject sent = state(server, "smsCodes").getAsJsonObject(id);
                if (sent == null || sent.get("type").getAsInt() != body.get("type").getAsInt()
                        || !sent.get("code").getAsString().equals(body.get("verifyCode").getAsString())) {
                    return RestServer.fail(400, "验证码错误");
                }
                state(server, "smsCodes").remove(id);
                state(server, "verified").addProperty(id, sent.get("type").getAsInt());
            }
            return RestServer.ok(null);
        });
        server.post("member/reset/loginPass", request -> setPassword(server, request, LOGIN_PASS, "password"));
        server.post("member/reset/payPass", request -> setPassword(server, request, PAY_PASS, "payPassword"));
        server.get("expert/updateExpertStatus/{status}", request -> {
            JsonObject member = request.member();
            int status = request.pathInt("status");
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            if (!member.get("isExpert").getAsBoolean()) {
                return RestServer.fail(403, "您还不是专家");
            }
            if (status < 0 || status > 3) {
                return RestServer.fail(400, "状态错误");
            }
            synchronized (server.store) {
                member.addProperty("status", status);
                ExpertRoutes.expert(server.store, member.get("expertId").getAsInt()).addProperty("status", status);
            }
            return RestServer.ok(null);
        });
    }

    /** A new password, once the SMS code of its type was checked (member/reset/valid). */
    private static RestServer.Reply setPassword(RestServer server, Request request, int type, String key) {
        JsonObject member = request.member();
        String password = request.jsonObject().get("newPassword").getAsString();
        if (member == null) {
            return MemberRoutes.notLoggedIn();
        }
        synchronized (server.store) {
            String id = member.get("id").getAsString();
            JsonObject verified = state(server, "verified");
            if (!verified.has(id) || verified.get(id).getAsInt() != type) {
                return RestServer.fail(400, "请先验证短信验证码");
            }
            if (type == LOGIN_PASS ? !password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}")
                    : password.isEmpty()) {
                return RestServer.fail(400, "密码格式错误");
            }
            verified.remove(id);
            member.addProperty(key, password);
        }
        return RestServer.ok(null);
    }

    private static JsonObject state(RestServer server, String name) {
        return server.store.seed("mine").getAsJsonObject().getAsJsonObject(name);
    }
}
