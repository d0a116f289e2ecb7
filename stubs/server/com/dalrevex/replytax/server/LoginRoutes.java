// Part of the stand-in for the app's REST server (stubs/server, see README): the Login area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Signing up and in: SMS codes (kept in seed/login.json's smsCodes by type and phone, see smsCode),
 * registering, password and SMS-code login, QQ/Weibo/WeChat quick login by openId and registering
 * such an account with a phone, resetting a forgotten password, logging out. New members are
 * seed/login.json's newMember with their own values.
 */
public class LoginRoutes implements RestServer.Routes {

    /** sms/send types. */
    private static final int SMS_REGISTER = 1;
    private static final int SMS_LOGIN = 2;
    private static final int SMS_FORGOT = 3;
    /** Quick login types 0 WeChat, 1 QQ, 2 Weibo: the member's flag and where the account's id is kept. */
    private static final String[] BOUND = {"boundWx", "boundTx", "boundSina"};
    private static final String[] OPEN_ID = {"wxOpenId", "qqOpenId", "sinaUid"};
    private static final int NOT_BOUND = 615;
    private static final String PASSWORD = "(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}";

    private final Random random = new Random();

    @Override
    public void register(final RestServer server) {
        server.post("sms/send", request -> {
            JsonObject body = request.jsonObject();
            int type = body.get("type").getAsInt();
            String phone = text(body, "phone");
            synchronized (server.store) {
                if (!phone.matches("1\\d{10}")) {
                    return RestServer.fail(400, "手机号格式不正确");
                } else if (type == SMS_REGISTER && memberByPhone(server, phone) != null) {
                    return RestServer.fail(400, "该手机号已注册");
                } else if ((type == SMS_LOGIN || type == SMS_FORGOT) && memberByPhone(server, phone) == null) {
                    return RestServer.fail(400, "该手机号未注册");
                } else if (type < SMS_REGISTER || type > SMS_FORGOT) {
                    return RestServer.fail(400, "验证码类型错误");
                }
                codes(server).addProperty(type + ":" + phone, String.format("%06d", random.nextInt(1_000_000)));
            }
            return RestServer.ok(null);
        });
        server.post("api/auth/register", request -> {
            JsonObject body = request.jsonObject();
            String phone = text(body, "registerPhone");
            String password = text(body, "loginPassword");
            synchronized (server.store) {
                RestServer.Reply refused = memberByPhone(server, phone) != null
                        ? RestServer.fail(400, "该手机号已注册")
                        : checkCode(server, SMS_REGISTER, phone, text(body, "verifyCode"));
                if (refused != null) {
                    return refused;
                } else if (!password.matches(PASSWORD)) {
                    return RestServer.fail(400, "密码格式错误");
                }
                JsonObject member = newMember(server, phone, "");
                member.addProperty("password", password);
                return token(server, member);
            }
        });
        server.post("api/auth/login", request -> {
            JsonObject body = request.jsonObject();
            String phone = text(body, "phone");
            String credentials = text(body, "credentials");
            synchronized (server.store) {
                JsonObject member = memberByPhone(server, phone);
                if (member == null) {
                    return RestServer.fail(400, "该手机号未注册");
                }
                if (body.get("type").getAsInt() == 1) {
                    RestServer.Reply refused = checkCode(server, SMS_LOGIN, phone, credentials);
                    if (refused != null) {
                        return refused;
                    }
                } else if (credentials.isEmpty() || !credentials.equals(text(member, "password"))) {
                    return RestServer.fail(400, "密码错误");
                }
                return token(server, member);
            }
        });
        server.post("api/auth/login/quick", request -> {
            JsonObject body = request.jsonObject();
            synchronized (server.store) {
                JsonObject member = memberByOpenId(server, body.get("type").getAsInt(), text(body, "openId"));
                return member == null ? RestServer.fail(NOT_BOUND, "该账号未绑定手机号") : token(server, member);
            }
        });
        server.post("api/auth/bound/register", request -> {
            JsonObject body = request.jsonObject();
            int type = body.get("type").getAsInt();
            String openId = text(body, "openId");
            String phone = text(body, "registerPhone");
            synchronized (server.store) {
                RestServer.Reply refused;
                if (type < 0 || type >= BOUND.length || openId.isEmpty()) {
                    refused = RestServer.fail(400, "绑定失败");
                } else if (memberByOpenId(server, type, openId) != null) {
                    refused = RestServer.fail(400, "该账号已绑定其他会员");
                } else if (memberByPhone(server, phone) != null) {
                    refused = RestServer.fail(400, "该手机号已注册");
                } else {
                    refused = checkCode(server, SMS_REGISTER, phone, text(body, "verifyCode"));
                }
                if (refused != null) {
                    return refused;
                }
                JsonObject member = newMember(server, phone, text(body, "memberName"));
                member.addProperty("avatar", text(body, "avatar"));
                member.addProperty("gender", body.get("gender").getAsInt());
                member.addProperty(BOUND[type], true);
                member.addProperty(OPEN_ID[type], openId);
                return token(server, member);
            }
        });
        server.post("member/updatePassByPhoneCode", request -> {
            JsonObject body = request.jsonObject();
            String phone = text(body, "phone");
            String password = text(body, "newPass");
            synchronized (server.store) {
                JsonObject member = memberByPhone(server, phone);
                RestServer.Reply refused = member == null ? RestServer.fail(400, "该手机号未注册")
                        : checkCode(server, SMS_FORGOT, phone, text(body, "phoneCode"));
                if (refused != null) {
                    return refused;
                } else if (!password.matches(PASSWORD)) {
                    return RestServer.fail(400, "密码格式错误");
                }
                member.addProperty("password", password);
            }
            return RestServer.ok(null);
        });
        server.post("api/auth/logout", request -> {
            server.store.revokeToken(request.token());
            return RestServer.ok(null);
        });
    }

    /** The code sms/send last issued for this type and phone, or null: what the user reads off the SMS. */
    public static String smsCode(RestServer server, int type, String phone) {
        synchronized (server.store) {
            JsonElement code = codes(server).get(type + ":" + phone);
            return code == null ? null : code.getAsString();
        }
    }

    private static JsonObject codes(RestServer server) {
        return server.store.seed("login").getAsJsonObject().getAsJsonObject("smsCodes");
    }

    /** Null when the code is the one issued (it is then used up), else the refusal. */
    private static RestServer.Reply checkCode(RestServer server, int type, String phone, String code) {
        String key = type + ":" + phone;
        if (!codes(server).has(key)) {
            return RestServer.fail(400, "请先获取验证码");
        } else if (!codes(server).get(key).getAsString().equals(code)) {
            return RestServer.fail(400, "验证码错误");
        }
        codes(server).remove(key);
        return null;
    }

    private static JsonObject newMember(RestServer server, String phone, String name) {
        JsonObject member = server.store.seed("login").getAsJsonObject().getAsJsonObject("newMember").deepCopy();
        member.addProperty("id", server.store.nextId());
        member.addProperty("registerPhone", phone);
        member.addProperty("memberName", name.isEmpty() ? "用户" + phone.substring(7) : name);
        member.addProperty("imUserId", "m" + phone);
        server.store.members().add(member);
        return member;
    }

    private static RestServer.Reply token(RestServer server, JsonObject member) {
        return RestServer.ok(RestServer.object("token", server.store.issueToken(member)));
    }

    private static JsonObject memberByPhone(RestServer server, String phone) {
        for (JsonElement e : server.store.members()) {
            if (text(e.getAsJsonObject(), "registerPhone").equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject memberByOpenId(RestServer server, int type, String openId) {
        for (JsonElement e : server.store.members()) {
            if (type >= 0 && type < OPEN_ID.length && !openId.isEmpty()
                    && text(e.getAsJsonObject(), OPEN_ID[type]).equals(openId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
