/*
 * Tests paying for an article and for a consultation from the wallet, and the WeChat and Alipay
 * paths. The `@Before` method gives member 1 a pay password and adds article 901, priced 500 (¥5),
 * to the server's info store. `payForArticle` reaches PayActivity the way the article page does,
 * by feeding its WebView client the pay link, so the payId and orderType under test come from the
 * page's own handling. The helpers from `MemberPayTest` supply taps, the password dialog and
 * waiting for the next started screen.
 */
package com.dalrevex.replytax.ui.mine;

import static com.dalrevex.replytax.ui.mine.MemberPayTest.enterPayPassword;
import static com.dalrevex.replytax.ui.mine.MemberPayTest.nextStarted;
import static com.dalrevex.replytax.ui.mine.MemberPayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.server.RestServer;
import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PaySuccessActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.dalrevex.replytax.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private JsonObject member;

    @Before
    public void paidArticleAndPayPassword() {
        member = rule.loginAs(1);
        member.addProperty("payPassword", "246810");
        // `seed("info")` gives the store's info object. The array is created only if it is
        // missing, so the article is added whether or not other articles were seeded.
        JsonObject info = rule.server.store.seed("info").getAsJsonObject();
        if (!info.has("articles")) {
            info.add("articles", new JsonArray());
        }
        // The price of 500 is in hundredths, so the pay screen shows ¥5 and a wallet payment
        // leaves 10000 - 500 = 9500.
        info.getAsJsonArray("articles").add(RestServer.object("id", 901, "price", 500));
    }

    /** PayActivity as the article page's obd://articlePay link opens it. */
    private PayActivity payForArticle() {
        Bundle extras = new Bundle();
        extras.putString("infoUrl", ApiPaths.ARTICLE_DETAIL_PAGE);
        extras.putString("id", "901");
        extras.putString("InfoImg", "");
        extras.putInt("type", 0);
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtras(extras)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The link is passed to the client by hand, as if the page had navigated to it. The page
        // turns it into a PayActivity start with payId 901 and orderType 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "obd://articlePay?id=901&money=500");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(901, intent.getIntExtra("payId", 0));
        assertEquals(1, intent.getIntExtra("orderType", 0));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // PayActivity loads the balance from the server, and paying is tried only once it is
        // shown.
        ServerRule.idleUntil(() -> MemberPayTest.text(pay, R.id.tv_balance).endsWith("(100.00)"));
        return pay;
    }

    @Test
    public void articlePaidWithTheWalletIsReadableAndNotSoldTwice() {
        PayActivity pay = payForArticle();
        assertEquals("¥5", MemberPayTest.text(pay, R.id.tv_price));
        tap(pay, R.id.tv_pay);
        enterPayPassword("246810");
        Intent success = nextStarted(pay);
        assertEquals("文章购买成功,请尽情阅读吧", success.getExtras().getString("content"));
        assertEquals(9500, member.get("balance").getAsInt());
        // The server records the purchase under `paidArticles`. That record is what the second
        // attempt below is checked against.
        assertEquals(901, member.getAsJsonArray("paidArticles").get(0).getAsInt());

        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        // After an article purchase, the success screen's right-hand button leads to MainActivity.
        tap(done, R.id.tv_right);
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // The reset clears the earlier password dialog, so the `assertNull` below proves the
        // second tap shows no dialog at all. The server's "already bought" answer comes first, as
        // a toast.
        ShadowDialog.reset();
        tap(pay, R.id.tv_pay);
        ServerRule.idleUntil(() -> "文章已购买".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consultationBoughtInItsChatGetsANewSignAndLeadsBackToTheChat() {
        // The seeded consult 950 is unpaid (consultType 0) and has sign cs950. Those two values
        // are what the conversation's ext field holds before paying.
        JsonArray consults = rule.server.store.seedArray("consults", "consults");
        consults.add(RestServer.object("id", 950, "memberId", 1, "expertId", 1, "consultType", 0, "status", 1,
                "consultContent", "发票问题", "sign", "cs950"));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("e13800000002");
        conversation.setExtField("{\"chatSign\":\"cs950\",\"consultId\":950}");
        JSONObject consultInfo = new JSONObject();
        consultInfo.put("consultId", 950);
        consultInfo.put("expertId", 1);
        consultInfo.put("chatSign", "cs950");
        consultInfo.put("friendImId", "e13800000002");
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class)
                .putExtra("userId", "e13800000002").putExtra("consultInfo", consultInfo.toJSONString());
        // The chat is opened with the same consult info before paying. The result is not kept, and
        // the test later only checks that the success screen leads back to this chat.
        Robolectric.buildActivity(HxChatActivity.class, chatIntent).setup();

        // as the chat's consult order screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("payId", 1).putExtra("payPrice", 1990).putExtra("orderType", 2).putExtra("refId", 950);
        // `refId` 950 ties the order to the seeded consult.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> MemberPayTest.text(pay, R.id.tv_balance).endsWith("(100.00)"));
        tap(pay, R.id.tv_pay);
        enterPayPassword("246810");
        Intent success = nextStarted(pay);
        assertEquals("请您耐心等待,专家会尽快回复您。", success.getExtras().getString("content"));
        // Type 1 marks a consultation success. The member purchase in `MemberPayTest` has no type
        // extra.
        assertEquals(1, success.getExtras().getInt("type"));
        // The last consult in the store carries the paid state: consultType 1 and orderAmount
        // 1990. Its sign and id must now be in the conversation's ext field in place of cs950 and
        // 950.
        JsonObject paid = consults.get(consults.size() - 1).getAsJsonObject();
        assertEquals(1, paid.get("consultType").getAsInt());
        assertEquals(1990, paid.get("orderAmount").getAsInt());
        JSONObject ext = JSONObject.parseObject(conversation.getExtField());
        assertEquals(paid.get("sign").getAsString(), ext.getString("chatSign"));
        assertEquals(paid.get("id").getAsInt(), ext.getIntValue("consultId"));

        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        tap(done, R.id.tv_right);
        // The success screen returns to the chat with the same IM user and with consult info that
        // still names expert 1.
        Intent chat = shadowOf(done).getNextStartedActivity();
        assertEquals(HxChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("e13800000002", chat.getStringExtra("userId"));
        assertEquals(1, JSONObject.parseObject(chat.getStringExtra("consultInfo")).getIntValue("expertId"));
    }

    @Test
    public void weChatAndAlipayAnswerUnpaidAndNothingIsMarkedPaid() {
        PayActivity pay = payForArticle();
        // Each tap clears the double-tap guard, so choosing WeChat and then paying are two
        // separate taps.
        tap(pay, R.id.lly_wechat);
        tap(pay, R.id.tv_pay);
        JsonArray orders = rule.server.store.seedArray("money", "orders");
        // the order's reply handed to WeChat before the next tap changes the pay way
        ServerRule.idleUntil(() -> ReflectionHelpers.getField(pay, "wxpayBean") != null);
        // One order was created for WeChat, and it is not marked paid.
        assertEquals(1, orders.size());
        // WeChat's answer comes back through WXPayEntryActivity: a cancel leads nowhere
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        // A cancel only finishes WXPayEntryActivity. Nothing is started from the pay screen, as
        // the null check further down confirms.
        assertTrue(entry.isFinishing());
        tap(pay, R.id.lly_alipay);
        tap(pay, R.id.tv_pay);
        // Choosing Alipay creates a second order, and the Alipay call ends in the failure toast.
        ServerRule.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, orders.size());
        for (int i = 0; i < 2; i++) {
            // The orders are in the order they were created: WeChat has payType 1, Alipay has 2.
            assertEquals(i + 1, orders.get(i).getAsJsonObject().get("payType").getAsInt());
            assertFalse(orders.get(i).getAsJsonObject().get("paid").getAsBoolean());
        }
        assertNull(shadowOf(pay).getNextStartedActivity());

        // only WeChat's own "paid" (set here by the test) leads the app on; the server is not told
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(paid);
        // ERR_OK sent to the same entry activity makes PayActivity open the article's success
        // screen. The checks that follow show the server side is untouched: order 0 is still
        // unpaid, no `paidArticles` exists and the balance is still 10000.
        assertEquals("文章购买成功,请尽情阅读吧", nextStarted(pay).getExtras().getString("content"));
        assertFalse(orders.get(0).getAsJsonObject().get("paid").getAsBoolean());
        assertFalse(member.has("paidArticles"));
        assertEquals(10000, member.get("balance").getAsInt());
    }
}
