// Part of the stand-in for the app's REST server (stubs/server, see README): the Money area's endpoints.
package com.dalrevex.replytax.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Money (seed/money.json): membership plans, orders and their payment from the wallet, the wallet
 * and its trades, gift orders paid with points. Amounts are in fen; a member's wallet is its
 * `balance`, its points `totalIntegral`, its pay password `payPassword`. WeChat and Alipay orders
 * are only created: those billing services are not here, so such an order stays unpaid.
 * Goods of other areas are read where they live: articles and activities ({id, price}) in
 * seed/info.json, consultations in seed/consults.json, experts in seed/experts.json.
 */
public class MoneyRoutes implements RestServer.Routes {

    /** Codes the app reads: no pay password set, balance not enough. */
    static final int NO_PAY_PASSWORD = 609;
    static final int NOT_ENOUGH = 705;

    /** Order types 0 recharge, 1 article, 2 consultation, 3 activity, 4 membership. */
    private static final String[] ORDER_NAMES = {"钱包充值", "文章购买", "付费咨询", "活动报名", "会员购买"};

    @Override
    public void register(final RestServer server) {
        final Store store = server.store;
        server.get("member/level/info", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            return RestServer.ok(RestServer.object("avatar", member.get("avatar"),
                    "memberName", member.get("memberName"), "memberLevel", member.get("memberLevel"),
                    "levelDeadlineDate", text(member, "levelDeadlineDate"),
                    "prices", store.seedArray("money", "plans")));
        });
        server.get("member/wallet", request -> {
            JsonObject member = request.member();
            return member == null ? MemberRoutes.notLoggedIn()
                    : RestServer.ok(RestServer.object("walletBalance", member.get("balance")));
        });
        server.post("order/create", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject body = request.jsonObject();
            int orderType = number(body, "orderType");
            int payType = number(body, "payType");
            int amount = number(body, "orderAmount");
            if (orderType < 0 || orderType >= ORDER_NAMES.length || payType < 0 || payType > 2) {
                return RestServer.fail(400, "订单类型或支付方式不对");
            }
            if (amount <= 0) {
                return RestServer.fail(400, "金额不对");
            }
            if (orderType == 0 && payType == 0) {
                return RestServer.fail(400, "钱包不能为钱包充值");
            }
            String orderNo;
            String sign = UUID.randomUUID().toString().replace("-", "");
            synchronized (store) {
                String refused = checkGoods(store, member, body, orderType, amount);
                if (refused != null) {
                    return RestServer.fail(400, refused);
                }
                orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId();
                body.addProperty("orderNo", orderNo);
                body.addProperty("sign", sign);
                body.add("memberId", member.get("id"));
                body.addProperty("paid", false);
                store.seedArray("money", "orders").add(body);
            }
            JsonObject data = RestServer.object("orderNo", orderNo, "description", ORDER_NAMES[orderType]);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            if (payType == 0) {
                data.add("walletPay", RestServer.object("isSetPassword", hasPayPassword(member), "sign", sign));
            } else if (payType == 1) {
                // These WeChat fields are made here: appId and partnerId are fixed, prepayId is
                // built from the order number, and sign is a random UUID. Real WeChat Pay app
                // payment needs a prepay id issued by WeChat's unified-order call and a signature
                // made with the merchant key. The WeChat SDK cannot complete a payment with these
                // values, and the order stays unpaid.
                data.add("wxpay", RestServer.object("appId", "wxpay", "partnerId", "stand-in",
                        "prepayId", "prepay" + orderNo, "packageValue", "Sign=WXPay", "nonceStr", nonce,
                        "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sign));
            } else {
                // This Alipay order string has only out_trade_no, total_amount (fen divided by
                // 100, so 1990 gives 19.9), subject and a random UUID as sign. Alipay's app SDK
                // expects an order string signed by the merchant's key, with app_id and the other
                // fields it requires. The SDK cannot pay with this string, and no payment here
                // ever marks such an order paid.
                data.add("alipay", RestServer.object("body", "out_trade_no=" + orderNo + "&total_amount="
                        + amount / 100.0 + "&subject=" + ORDER_NAMES[orderType] + "&sign=" + sign));
            }
            return RestServer.ok(data);
        });
        server.post("wallet/pay/order", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject body = request.jsonObject();
            synchronized (store) {
                JsonObject order = order(store, "orders", member, text(body, "orderNo"));
                RestServer.Reply refused = order == null || number(order, "payType") != 0
                        ? RestServer.fail(404, "订单不存在")
                        : payable(order, body, member, number(order, "orderAmount"), 0);
                if (refused != null) {
                    return refused;
                }
                trade(store, member, ORDER_NAMES[number(order, "orderType")], number(order, "orderAmount"));
                apply(store, member, order);
                order.addProperty("paid", true);
            }
            return RestServer.ok(null);
        });
        server.get("order/payResult/{orderNo}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (store) {
                JsonObject order = order(store, "orders", member, request.path.get("orderNo"));
                if (order == null) {
                    return RestServer.fail(404, "订单不存在");
                }
                if (!order.get("paid").getAsBoolean()) {
                    return RestServer.fail(400, "订单未支付");
                }
                return RestServer.ok(order.has("consultId") ? RestServer.object("consultId",
                        order.get("consultId"), "sign", order.get("chatSign")) : null);
            }
        });
        server.post("member/trade/details", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            List<JsonElement> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonElement trade : store.seedArray("money", "trades")) {
                    if (trade.getAsJsonObject().get("memberId").equals(member.get("id"))) {
                        rows.add(0, trade);
                    }
                }
            }
            JsonObject body = request.jsonObject();
            int pageNo = Math.max(1, number(body, "pageNo"));
            int size = body.has("pageSize") ? Math.max(1, number(body, "pageSize")) : 10;
            JsonArray records = new JsonArray();
            for (JsonElement row : rows.subList(Math.min(rows.size(), (pageNo - 1) * size), Math.min(rows.size(), pageNo * size))) {
                records.add(row);
            }
            boolean hasNext = pageNo * size < rows.size();
            return RestServer.ok(RestServer.object("total", rows.size(), "firstPage", pageNo == 1,
                    "hasNextPage", hasNext, "nextPage", hasNext ? pageNo + 1 : pageNo, "records", records));
        });
        server.post("gift/order/create/{giftId}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            JsonObject body = request.jsonObject();
            synchronized (store) {
                JsonObject gift = find(store.seedArray("money", "gifts"), "id", request.path.get("giftId"));
                if (gift == null) {
                    return RestServer.fail(404, "礼品不存在");
                }
                if (text(body, "receiver").isEmpty() || text(body, "contact").isEmpty() || text(body, "address").isEmpty()) {
                    return RestServer.fail(400, "请填写地址");
                }
                if (!hasPayPassword(member)) {
                    return RestServer.fail(NO_PAY_PASSWORD, "请先设置支付密码");
                }
                RestServer.Reply refused = funds(member, number(gift, "redeemExtPrice"), number(gift, "redeemIntegral"));
                if (refused != null) {
                    return refused;
                }
                String orderNo = "G" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId();
                String sign = UUID.randomUUID().toString().replace("-", "");
                body.addProperty("orderNo", orderNo);
                body.addProperty("sign", sign);
                body.add("memberId", member.get("id"));
                body.add("giftId", gift.get("id"));
                body.addProperty("paid", false);
                store.seedArray("money", "giftOrders").add(body);
                return RestServer.ok(RestServer.object("sign", sign, "orderNo", orderNo));
            }
        });
        server.post("gift/order/pay/{orderNo}", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return MemberRoutes.notLoggedIn();
            }
            synchronized (store) {
                JsonObject order = order(store, "giftOrders", member, request.path.get("orderNo"));
                if (order == null) {
                    return RestServer.fail(404, "订单不存在");
                }
                JsonObject gift = find(store.seedArray("money", "gifts"), "id", order.get("giftId").getAsString());
                int price = number(gift, "redeemExtPrice");
                RestServer.Reply refused = payable(order, request.jsonObject(), member, price, number(gift, "redeemIntegral"));
                if (refused != null) {
                    return refused;
                }
                if (price > 0) {
                    trade(store, member, "礼品兑换", price);
                }
                order.addProperty("paid", true);
            }
            return RestServer.ok(null);
        });
    }

    /** Why an order for these goods is refused, or null: goods known, at their price. */
    private static String checkGoods(Store store, JsonObject member, JsonObject body, int orderType, int amount) {
        String goodsId = text(body, "goodsId");
        JsonObject goods;
        switch (orderType) {
            case 1:
                if (contains(member, "paidArticles", goodsId)) {
                    return "文章已购买";
                }
                goods = find(store.seed("info").getAsJsonObject().getAsJsonArray("articles"), "id", goodsId);
                return goods == null ? "文章不存在" : number(goods, "price") != amount ? "金额不对" : null;
            case 2:
                goods = find(store.seedArray("experts", "experts"), "id", goodsId);
                if (goods == null || number(goods, "consultPrice") != amount) {
                    return goods == null ? "专家不存在" : "金额不对";
                }
                if (!body.has("refId")) {
                    return text(body, "remark").isEmpty() ? "请填写咨询描述" : null;
                }
                JsonObject consult = find(store.seedArray("consults", "consults"), "id", text(body, "refId"));
                return consult == null || !consult.get("memberId").equals(member.get("id"))
                        || !consult.get("expertId").getAsString().equals(goodsId) ? "咨询不存在" : null;
            case 3:
                goods = find(store.seed("info").getAsJsonObject().getAsJsonArray("activities"), "id", goodsId);
                return goods == null ? "活动不存在" : number(goods, "price") != amount ? "金额不对" : null;
            case 4:
                goods = find(store.seedArray("money", "plans"), "id", goodsId);
                return goods == null ? "套餐不存在" : number(goods, "actualPrice") != amount ? "金额不对" : null;
            default:
                return null;
        }
    }

    /** What a paid order gives the member. */
    private static void apply(Store store, JsonObject member, JsonObject order) {
        int goodsId = number(order, "goodsId");
        switch (number(order, "orderType")) {
            case 1:
                list(member, "paidArticles").add(goodsId);
                break;
            case 2:
                JsonObject ref = find(store.seedArray("consults", "consults"), "id", text(order, "refId"));
                int id = store.nextId();
                String sign = UUID.randomUUID().toString().replace("-", "");
                // a consultation bought in its chat goes on at once; a new one waits for the expert
                store.seedArray("consults", "consults").add(RestServer.object("id", id,
                        "memberId", member.get("id"), "expertId", goodsId, "consultType", 1,
                        "status", ref == null ? 0 : 1,
                        "consultContent", ref == null ? text(order, "remark") : text(ref, "consultContent"),
                        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        "orderAmount", order.get("orderAmount"), "payType", 0, "sign", sign));
                order.addProperty("consultId", id);
                order.addProperty("chatSign", sign);
                break;
            case 3:
                list(member, "signedActivities").add(goodsId);
                break;
            case 4:
                JsonObject plan = find(store.seedArray("money", "plans"), "id", String.valueOf(goodsId));
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                Calendar deadline = Calendar.getInstance();
                try {
                    Date current = day.parse(text(member, "levelDeadlineDate"));
                    if (current.after(deadline.getTime())) {
                        deadline.setTime(current);
                    }
                } catch (ParseException none) {
                    // not a member yet: the plan runs from today
                }
                deadline.add(Calendar.MONTH, number(plan, "month"));
                member.addProperty("levelDeadlineDate", day.format(deadline.getTime()));
                member.addProperty("memberLevel", Math.max(number(member, "memberLevel"), number(plan, "memberLevel")));
                break;
            default:
                break;
        }
    }

    /**
     * Checks the order's sign and state, the pay password and the funds, then takes fen from the
     * balance and points from the member's points. The refusal, or null once paid.
     */
    private static RestServer.Reply payable(JsonObject order, JsonObject body, JsonObject member, int fen, int points) {
        if (!text(order, "sign").equals(text(body, "sign"))) {
            return RestServer.fail(400, "签名不对");
        }
        if (order.get("paid").getAsBoolean()) {
            return RestServer.fail(400, "订单已支付");
        }
        if (!hasPayPassword(member)) {
            return RestServer.fail(NO_PAY_PASSWORD, "请先设置支付密码");
        }
        if (!text(member, "payPassword").equals(text(body, "payPassword"))) {
            return RestServer.fail(400, "支付密码错误");
        }
        RestServer.Reply refused = funds(member, fen, points);
        if (refused == null) {
            member.addProperty("balance", number(member, "balance") - fen);
            member.addProperty("totalIntegral", number(member, "totalIntegral") - points);
        }
        return refused;
    }

    private static RestServer.Reply funds(JsonObject member, int fen, int points) {
        if (number(member, "balance") < fen) {
            return RestServer.fail(NOT_ENOUGH, "余额不足");
        }
        return number(member, "totalIntegral") < points ? RestServer.fail(400, "积分不足") : null;
    }

    private static void trade(Store store, JsonObject member, String actionName, int fen) {
        store.seedArray("money", "trades").add(RestServer.object("memberId", member.get("id"),
                "actionName", actionName, "tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                "tradeType", 1, "tradeAmount", fen));
    }

    private static boolean hasPayPassword(JsonObject member) {
        return !text(member, "payPassword").isEmpty();
    }

    /** The member's order (of "orders" or "giftOrders") with this number, or null. */
    private static JsonObject order(Store store, String key, JsonObject member, String orderNo) {
        JsonObject order = find(store.seedArray("money", key), "orderNo", orderNo);
        return order != null && order.get("memberId").equals(member.get("id")) ? order : null;
    }

    /** The element of array (null for none) whose key has this value, or null. */
    private static JsonObject find(JsonArray array, String key, String value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (text(e.getAsJsonObject(), key).equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject member, String key) {
        if (!member.has(key)) {
            member.add(key, new JsonArray());
        }
        return member.getAsJsonArray(key);
    }

    private static boolean contains(JsonObject member, String key, String id) {
        for (JsonElement e : member.has(key) ? member.getAsJsonArray(key) : new JsonArray()) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A field as text, "" when absent or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A field as a number, 0 when absent or null. */
    static int number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
