// Part of the stand-in for the app's REST server (stubs/server, see README): the Info area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Articles (seed/info.json): categories, tax categories and levels, the home list, the search by
 * every condition of the results screen, details with attachments (served from
 * seed/attachments) and the caller's favourite flag, and what a reader does with an article:
 * favourite, mail, correct, share. Pictures of the lists are plain coloured images made here.
 */
public class InfoRoutes implements RestServer.Routes {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** The issuer part of a document number: what stands before its year or number ("财税"). */
    private static final Pattern ISSUER = Pattern.compile("^([^〔\\d]+)");

    /** How often each issuer was searched for (selectListByPage with isSearch and writNo). */
    private final Map<String, Integer> searches = new HashMap<>();

    @Override
    public void register(final RestServer server) {
        final Store store = server.store;
        server.get("article/selectCategoryListVoList",
                request -> RestServer.ok(store.seedArray("info", "categories")));
        server.get("article/selectCategoryTaxesLevelVoList", request -> RestServer.ok(RestServer.object(
                "categoryTaxesListVoList", store.seedArray("info", "taxes"),
                "levelListVoList", store.seedArray("info", "levels"))));
        server.get("article/selectTopSearchVo", request -> RestServer.ok(topSearches(store)));
        server.get("article/homePage", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.seedArray("info", "articles")) {
                if (e.getAsJsonObject().get("recommend").getAsBoolean()) {
                    rows.add(e.getAsJsonObject());
                }
            }
            for (JsonElement e : store.seedArray("info", "activities")) {
                rows.add(e.getAsJsonObject());
            }
            return page(server, rows, Integer.parseInt(request.query.get("pageNo")),
                    Integer.parseInt(request.query.get("pageSize")));
        });
        server.post("article/selectListByPage", request -> {
            JsonObject body = request.jsonObject();
            JsonObject condition = body.has("condition") && body.get("condition").isJsonObject()
                    ? body.getAsJsonObject("condition") : new JsonObject();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.seedArray("info", "articles")) {
                if (matches(store, e.getAsJsonObject(), condition)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            String writNo = text(condition, "writNo");
            if (condition.has("isSearch") && condition.get("isSearch").getAsBoolean() && !writNo.isEmpty()) {
                synchronized (searches) {
                    searches.merge(issuer(writNo), 1, Integer::sum);
                }
            }
            return page(server, rows, body.get("pageNo").getAsInt(),
                    body.has("pageSize") ? body.get("pageSize").getAsInt() : 10);
        });
        server.get("article/selectDetailById/{id}", request -> {
            JsonObject article = byId(store.seedArray("info", "articles"), request.pathInt("id"));
            return article == null ? noArticle() : RestServer.ok(detail(store, article, request.member()));
        });
        server.post("member/favorite/article/{articleId}", request -> favourite(store, request, true));
        server.post("member/favorite/article/cancel/{articleId}", request -> favourite(store, request, false));
        server.post("article/mail/send/{id}", request -> {
            JsonObject member = request.member();
            JsonObject article = byId(store.seedArray("info", "articles"), request.pathInt("id"));
            String email = request.query.get("email");
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            } else if (article == null) {
                return noArticle();
            } else if (email == null || !EMAIL.matcher(email).matches()) {
                return RestServer.fail(400, "请输入正确邮箱");
            }
            return record(store, "mails", "memberId", member.get("id"), "articleId", article.get("id"),
                    "email", email, "subject", article.get("articleTitle"));
        });
        server.post("article/articleCorrection", request -> {
            JsonObject member = request.member();
            JsonObject body = request.jsonObject();
            String content = text(body, "content").trim();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            } else if (!body.has("articleId")
                    || byId(store.seedArray("info", "articles"), body.get("articleId").getAsInt()) == null) {
                return noArticle();
            } else if (content.isEmpty()) {
                return RestServer.fail(400, "问题不能为空");
            } else if (content.length() > 500) {
                return RestServer.fail(400, "问题不能超过500字");
            }
            return record(store, "corrections", "memberId", member.get("id"), "articleId", body.get("articleId"),
                    "content", content, "picture", text(body, "picture"));
        });
        server.post("member/article/shareNotify/{articleId}",
                request -> share(store, request, "articles", request.pathInt("articleId")));
        server.post("member/activity/shareNotify/{activityId}",
                request -> share(store, request, "activities", request.pathInt("activityId")));
        server.getRaw("article/attach/{id}", request -> {
            for (JsonElement a : store.seedArray("info", "articles")) {
                JsonObject file = a.getAsJsonObject().has("attachments")
                        ? byId(a.getAsJsonObject().getAsJsonArray("attachments"), request.pathInt("id")) : null;
                if (file != null) {
                    return Files.readAllBytes(Paths.get("stubs/server/seed/attachments", file.get("file").getAsString()));
                }
            }
            return null;
        });
        server.getRaw("img/{name}", request -> picture(request.path.get("name")));
    }

    /** Whether the article meets every condition the results screen (or a category tab) sends. */
    private static boolean matches(Store store, JsonObject article, JsonObject condition) {
        String words = article.get("articleTitle").getAsString() + " " + article.get("tagNameTaxes").getAsString()
                + " " + article.get("articleContent").getAsString();
        for (String include : text(condition, "include").split(",")) {
            if (!include.trim().isEmpty() && !words.contains(include.trim())) {
                return false;
            }
        }
        for (String exclude : text(condition, "exclude").split(",")) {
            if (!exclude.trim().isEmpty() && words.contains(exclude.trim())) {
                return false;
            }
        }
        String reference = article.get("reference").getAsString();
        String writOrder = text(condition, "writOrder").trim();
        if (!reference.contains(text(condition, "writNo").trim())
                || !writOrder.isEmpty() && !Pattern.compile("(?<!\\d)" + Pattern.quote(writOrder) + "号").matcher(reference).find()) {
            return false;
        }
        Matcher year = Pattern.compile("^(\\d{4})?-(\\d{4})$").matcher(text(condition, "year"));
        int written = Integer.parseInt(article.get("recordArticleTime").getAsString().substring(0, 4));
        if (year.matches() && (year.group(1) != null && written < Integer.parseInt(year.group(1))
                || written > Integer.parseInt(year.group(2)))) {
            return false;
        }
        Set<Integer> categories = ints(condition.get("categoryIdList"));
        if (!categories.isEmpty() && !categories.contains(article.get("categoryId").getAsInt())) {
            return false;
        }
        Set<Integer> taxes = ints(condition.get("categoryTaxesIdList"));
        if (!taxes.isEmpty() && Collections.disjoint(taxes, ints(article.get("taxesIds")))) {
            return false;
        }
        if (condition.has("availability") && condition.get("availability").getAsInt() != article.get("availability").getAsInt()) {
            return false;
        }
        // the screen sends each chosen level's position in levelListVoList
        Set<Integer> levels = new HashSet<>();
        JsonArray levelList = store.seedArray("info", "levels");
        for (int position : ints(condition.get("levelCodeList"))) {
            levels.add(levelList.get(position).getAsJsonObject().get("id").getAsInt());
        }
        if (!levels.isEmpty() && !levels.contains(article.get("levelId").getAsInt())) {
            return false;
        }
        Set<Integer> provinces = ints(condition.get("districtCode"));
        Set<Integer> cities = ints(condition.get("cityCode"));
        return provinces.isEmpty() && cities.isEmpty() || provinces.contains(article.get("provinceId").getAsInt())
                || cities.contains(article.get("cityId").getAsInt());
    }

    /** One page of rows, newest first, as InfoBean.DataBean reads it. */
    private static RestServer.Reply page(RestServer server, List<JsonObject> rows, int pageNo, int pageSize) {
        rows.sort((a, b) -> b.get("createTimeStr").getAsString().compareTo(a.get("createTimeStr").getAsString()));
        JsonArray records = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
            JsonObject row = rows.get(i);
            JsonObject record = RestServer.object("id", row.get("id"),
                    "type", row.has("type") ? row.get("type") : RestServer.GSON.toJsonTree(0),
                    "articleTitle", row.get("articleTitle"), "createTimeStr", row.get("createTimeStr"),
                    "img", row.has("img") ? server.url() + row.get("img").getAsString() : "");
            if (row.has("categoryId")) {
                record.addProperty("categoryName", categoryName(server.store, row));
            }
            records.add(record);
        }
        boolean hasNext = pageNo * pageSize < rows.size();
        return RestServer.ok(RestServer.object("total", rows.size(), "firstPage", pageNo == 1,
                "hasNextPage", hasNext, "nextPage", hasNext ? pageNo + 1 : pageNo, "records", records));
    }

    /**
     * The article as InfoDetailBean reads it. A priced article is read whole by whom has paid for it
     * (the member's paidArticles, kept by the orders), by members of level 2 and by experts; anyone
     * else gets its first paragraph.
     */
    private static JsonObject detail(Store store, JsonObject article, JsonObject member) {
        int id = article.get("id").getAsInt();
        int price = article.get("price").getAsInt();
        boolean paid = member != null && (member.get("memberLevel").getAsInt() == 2 || member.get("isExpert").getAsBoolean()
                || ints(member.get("paidArticles")).contains(id));
        String content = article.get("articleContent").getAsString();
        if (price > 0 && !paid && content.contains("</p>")) {
            content = content.substring(0, content.indexOf("</p>") + 4);
        }
        JsonArray attachments = new JsonArray();
        if (article.has("attachments")) {
            for (JsonElement e : article.getAsJsonArray("attachments")) {
                JsonObject file = e.getAsJsonObject();
                attachments.add(RestServer.object("attachUrl", "article/attach/" + file.get("id").getAsInt(),
                        "attachExtension", file.get("attachExtension"), "attachFullname", file.get("attachFullname")));
            }
        }
        JsonObject detail = RestServer.object("id", id, "categoryName", categoryName(store, article),
                "isEnshrine", member != null && favourite(store, member, id) != null, "price", price,
                "isFree", price == 0, "isPaid", paid, "articleContent", content, "cmsArticleAttachVoList", attachments);
        for (String key : new String[]{"articleTitle", "createTimeStr", "licence", "reference", "tagNameTaxes",
                "recordArticleTime", "effectiveDate", "availability"}) {
            detail.add(key, article.get(key));
        }
        return detail;
    }

    private static RestServer.Reply favourite(Store store, Request request, boolean add) {
        JsonObject member = request.member();
        int id = request.pathInt("articleId");
        if (member == null) {
            return MemberRoutes.notLoggedIn();
        } else if (byId(store.seedArray("info", "articles"), id) == null) {
            return noArticle();
        }
        synchronized (store) {
            JsonElement existing = favourite(store, member, id);
            if (add == (existing != null)) {
                return RestServer.fail(400, add ? "已经收藏过了" : "没有收藏这篇文章");
            }
            if (add) {
                store.seedArray("info", "favorites").add(RestServer.object("memberId", member.get("id"), "articleId", id));
            } else {
                store.seedArray("info", "favorites").remove(existing);
            }
        }
        return RestServer.ok(null);
    }

    private static JsonElement favourite(Store store, JsonObject member, int articleId) {
        for (JsonElement e : store.seedArray("info", "favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("memberId").equals(member.get("id")) && f.get("articleId").getAsInt() == articleId) {
                return e;
            }
        }
        return null;
    }

    private static RestServer.Reply share(Store store, Request request, String kind, int id) {
        JsonObject member = request.member();
        if (member == null) {
            return MemberRoutes.notLoggedIn();
        } else if (byId(store.seedArray("info", kind), id) == null) {
            return RestServer.fail(404, "内容不存在");
        }
        return record(store, "shares", "memberId", member.get("id"), "kind", kind, "id", id);
    }

    /** Adds a record to one of info.json's lists (mails, corrections, shares). */
    private static RestServer.Reply record(Store store, String list, Object... keysAndValues) {
        synchronized (store) {
            store.seedArray("info", list).add(RestServer.object(keysAndValues));
        }
        return RestServer.ok(null);
    }

    /** The issuers of the articles' document numbers, the most searched first, then the most used. */
    private List<String> topSearches(Store store) {
        final Map<String, Integer> used = new HashMap<>();
        for (JsonElement e : store.seedArray("info", "articles")) {
            used.merge(issuer(e.getAsJsonObject().get("reference").getAsString()), 1, Integer::sum);
        }
        List<String> issuers = new ArrayList<>(used.keySet());
        synchronized (searches) {
            issuers.sort(Comparator.comparing((String issuer) -> -searches.getOrDefault(issuer, 0))
                    .thenComparing(issuer -> -used.get(issuer)).thenComparing(issuer -> issuer));
        }
        return issuers.subList(0, Math.min(10, issuers.size()));
    }

    private static String issuer(String documentNumber) {
        Matcher m = ISSUER.matcher(documentNumber.trim());
        return m.find() ? m.group(1).replaceFirst("第$", "").trim() : documentNumber.trim();
    }

    private static String categoryName(Store store, JsonObject article) {
        JsonObject category = byId(store.seedArray("info", "categories"), article.get("categoryId").getAsInt());
        return category == null ? "" : category.get("name").getAsString();
    }

    /** A plain picture in a colour of its own name. */
    static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static RestServer.Reply noArticle() {
        return RestServer.fail(404, "文章不存在");
    }

    private static JsonObject byId(JsonArray array, int id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Set<Integer> ints(JsonElement array) {
        Set<Integer> set = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                set.add(e.getAsInt());
            }
        }
        return set;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
