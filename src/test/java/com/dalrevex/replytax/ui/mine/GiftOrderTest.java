/*
 * Tests ordering a gift from the points mall under Robolectric, using MemberPayTest's helpers for
 * taps, texts, pay-password entry and started intents. The mall is a WebView whose client
 * intercepts a giftChange link and starts the order screen with the link's query as extras. An
 * order needs an address from the address screen before paying, and the payment goes through the
 * server, whose refusals appear as a toast or a dialog. The member JsonObject from loginAs is the
 * server's own record, so changing it sets up a case and reading it shows what a payment took.
 */
package com.dalrevex.replytax.ui.mine;

import static com.dalrevex.replytax.ui.mine.MemberPayTest.enterPayPassword;
import static com.dalrevex.replytax.ui.mine.MemberPayTest.nextStarted;
import static com.dalrevex.replytax.ui.mine.MemberPayTest.tap;
import static com.dalrevex.replytax.ui.mine.MemberPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.mine.ui.activity.AddaddressActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.GiftexchangeActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.OrderActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PaySuccessActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.RechargeActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftOrderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void giftFromTheMallOrderedToAnAddressAndPaidWithPoints() {
        JsonObject member = rule.loginAs(1);
        GiftexchangeActivity mall = Robolectric.buildActivity(GiftexchangeActivity.class).setup().get();
        WebView web = mall.findViewById(R.id.webview);
        // The mall page is loaded with the saved token and member level 0 in its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("gift_list.html?token=" + SpUtils.getToken() + "&memberLevel=0"));
        // The client returns true for the giftChange link and takes it over; the percent-encoded
        // giftName arrives decoded in the extras.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "obd://giftChange?id=1&redeemIntegral=100"
                + "&referencePrice=5900&giftName=%E4%BF%9D%E6%B8%A9%E6%9D%AF&giftPicture=&redeemExtPrice=500"));
        Intent intent = shadowOf(mall).getNextStartedActivity();
        assertEquals("保温杯", intent.getStringExtra("giftName"));
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Prices come in cents: a referencePrice of 5900 shows as 59, and a redeemExtPrice of 500
        // shows as 5 yuan beside the 100 points.
        assertEquals("市场参考价59", text(order, R.id.tv_price));
        assertEquals("100 积分+5 元", text(order, R.id.tv_integral));

        tap(order, R.id.tv_pay);
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        tap(order, R.id.lly_get_address);
        Intent address = shadowOf(order).getNextStartedActivity();
        assertEquals(AddaddressActivity.class.getName(), address.getComponent().getClassName());
        Intent filled = new Intent().putExtra("name", "张会计").putExtra("phone", "13800000001")
                .putExtra("address", "中山路1号").putExtra("position", "浙江省杭州市西湖区")
                .putExtra("provinceCode", "330000").putExtra("cityCode", "330100").putExtra("districtCode", "330106");
        // The address screen's result is delivered by hand, and the order shows the position
        // followed by the address.
        shadowOf(order).receiveResult(address, Activity.RESULT_OK, filled);
        assertEquals("收货地址:浙江省杭州市西湖区中山路1号", text(order, R.id.tv_address));

        // no pay password yet: the server answers 609 and the way to set one is offered
        tap(order, R.id.tv_pay);
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("未设置支付密码", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        member.addProperty("payPassword", "246810");
        ShadowDialog.reset();
        tap(order, R.id.tv_pay);
        // The password set on the member record is entered through MemberPayTest's helper.
        enterPayPassword("246810");
        Intent success = nextStarted(order);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("礼品兑换成功", success.getExtras().getString("content"));
        assertEquals(0, success.getExtras().getInt("type"));
        // The deduction is read back from the member record itself, and the stored gift order is
        // marked paid with position and address joined.
        assertEquals(20, member.get("totalIntegral").getAsInt());
        assertEquals(9500, member.get("balance").getAsInt());
        JsonObject stored = rule.server.store.seedArray("money", "giftOrders").get(0).getAsJsonObject();
        assertTrue(stored.get("paid").getAsBoolean());
        assertEquals("浙江省杭州市西湖区中山路1号", stored.get("address").getAsString());

        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        // From the success screen, the right button leads back to the mall.
        tap(done, R.id.tv_right);
        assertEquals(GiftexchangeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewPointsOrTooLittleBalanceRefused() {
        JsonObject member = rule.loginAs(3);
        member.addProperty("payPassword", "246810");
        // All the extras are strings, with the keys the mall link's query uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("id", "1").putExtra("redeemIntegral", "100").putExtra("referencePrice", "5900")
                .putExtra("giftName", "保温杯").putExtra("giftPicture", "").putExtra("redeemExtPrice", "500");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        tap(order, R.id.lly_get_address);
        // The started address intent is answered at once with a filled address.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "王经理").putExtra("phone", "13800000003").putExtra("address", "1号")
                        .putExtra("position", "北京市").putExtra("provinceCode", "110000").putExtra("cityCode", "110100")
                        .putExtra("districtCode", "110101"));
        tap(order, R.id.tv_pay);
        // Member 3 has 50 points against the 100 asked, so the server refuses and no points are
        // deducted.
        ServerRule.idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, member.get("totalIntegral").getAsInt());

        // points enough, but not the balance for the part paid in money: a recharge is offered
        member.addProperty("totalIntegral", 500);
        member.addProperty("balance", 100);
        // With 500 points but a balance of 100 against the 500 cents due, the server's refusal
        // opens a dialog whose confirm button opens the recharge screen.
        tap(order, R.id.tv_pay);
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // Neither refusal stores a gift order.
        assertEquals(0, rule.server.store.seedArray("money", "giftOrders").size());
    }
}
