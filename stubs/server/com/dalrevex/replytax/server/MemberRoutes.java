// Part of the stand-in for the app's REST server (stubs/server, see README): member profile and uploads.
package com.dalrevex.replytax.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What several areas share: the signed-in member's profile, its changes, and uploaded files (served
 * back under files/{id}/{name}).
 */
public class MemberRoutes implements RestServer.Routes {

    /** Member fields that never leave the server. */
    private static final String[] PRIVATE = {"password", "payPassword"};
    private static final String[] TEXTS = {"memberName", "avatar", "birthday", "position", "company", "email",
            "registerPhone", "imUserId"};

    private final Map<Integer, byte[]> files = new HashMap<>();

    @Override
    public void register(final RestServer server) {
        server.get("member/getBaseInfo", request -> {
            JsonObject member = request.member();
            return member == null ? notLoggedIn() : RestServer.ok(profile(member));
        });
        server.post("member/updateBaseInfo", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return notLoggedIn();
            }
            synchronized (server.store) {
                for (Map.Entry<String, JsonElement> e : request.jsonObject().entrySet()) {
                    if (!member.has(e.getKey()) && !Arrays.asList(TEXTS).contains(e.getKey())
                            || isPrivate(e.getKey()) || e.getKey().equals("id")) {
                        return RestServer.fail(400, "不能修改 " + e.getKey());
                    }
                    member.add(e.getKey(), e.getValue());
                    if (e.getKey().equals("avatar") && e.getValue().getAsString().startsWith("files/")) {
                        member.addProperty("avatar", server.url() + e.getValue().getAsString());
                    }
                }
            }
            return RestServer.ok(profile(member));
        });
        server.post("file/upload", request -> {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(request.contentType());
            if (!boundary.find()) {
                return RestServer.fail(400, "没有文件");
            }
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary.group(1);
            for (String part : body.split(Pattern.quote(delimiter))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                    continue;
                }
                String content = part.substring(headerEnd + 4, part.length() - 2);
                int id = server.store.nextId();
                synchronized (files) {
                    files.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
                }
                String savePath = "files/" + id + "/" + name.group(1).replaceAll("[^\\w.-]", "_");
                return RestServer.ok(RestServer.object("fileSavePath", savePath,
                        "fileSaveFullPath", server.url() + savePath));
            }
            return RestServer.fail(400, "没有文件");
        });
        server.getRaw("files/{id}/{name}", request -> {
            synchronized (files) {
                return files.get(request.pathInt("id"));
            }
        });
    }

    static RestServer.Reply notLoggedIn() {
        return RestServer.fail(401, "请先登录");
    }

    private static boolean isPrivate(String key) {
        for (String p : PRIVATE) {
            if (p.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The member as the app's UserBean reads it: the texts the app reads are never null. */
    public static JsonObject profile(JsonObject member) {
        JsonObject copy = member.deepCopy();
        for (String p : PRIVATE) {
            copy.remove(p);
        }
        for (String text : TEXTS) {
            if (!copy.has(text) || copy.get(text).isJsonNull()) {
                copy.addProperty(text, "");
            }
        }
        return copy;
    }
}
