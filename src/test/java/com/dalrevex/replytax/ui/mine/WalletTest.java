/*
 * Drives the wallet screens against the test server, with member 1 holding a balance of 10000 fen
 * shown as ¥100.00. The first test follows the details link to the trade list and checks that a
 * 10-row first page is followed by a 2-row second page once the list is scrolled to its end. The
 * other two open the recharge screen and check which amounts it refuses. In every case the money
 * store's order array must stay empty, or hold only unpaid orders, and the balance must stay
 * unchanged.
 */
package com.dalrevex.replytax.ui.mine;

import static com.dalrevex.replytax.ui.mine.MemberPayTest.tap;
import static com.dalrevex.replytax.ui.mine.MemberPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.mine.ui.activity.RechargeActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.TransactiondetailsActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.WalletActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Reads a TextView inside the row bound at position; the row must already be laid out, or
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheBalanceAndTradesPageByPage() {
        rule.loginAs(1);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ServerRule.idleUntil(() -> text(wallet, R.id.tv_balance).equals("¥100.00"));
        tap(wallet, R.id.tv_details);
        Intent details = shadowOf(wallet).getNextStartedActivity();
        TransactiondetailsActivity trades = Robolectric.buildActivity(TransactiondetailsActivity.class, details).setup().get();
        RecyclerView list = trades.findViewById(R.id.my_recyclerview);
        // Runs main-looper work posted up to 300 ms ahead, so any delayed first-page request goes
        // out before the item count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A count of exactly 10 is the first page; checking it before scrolling shows that only
        // one page has loaded so far.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("礼品兑换", row(list, 0, R.id.tv_title));
        // Row 0 is an outgoing trade, shown with a minus sign and one decimal; row 1 is an
        // incoming one, shown with a plus sign and no trailing decimals.
        assertEquals("-12.1", row(list, 0, R.id.tv_count));
        assertEquals("+30", row(list, 1, R.id.tv_count));
        // Scrolling far past the end reaches the bottom, which must trigger the next page request;
        // 12 rows means the second page adds 2.
        list.scrollBy(0, 100000);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // Row 11 is off screen after the load, so it is scrolled into view and waited for before
        // row() can read it.
        list.scrollToPosition(11);
        ServerRule.idleUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals("2024-05-01 09:00", row(list, 11, R.id.tv_date));
    }

    @Test
    public void rechargeRefusesNoAmountAndLeavesTheOrderUnpaid() {
        // The returned member object reflects server writes, so its balance is checked at the end
        // to show that no recharge was credited.
        JsonObject member = rule.loginAs(1);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        tap(wallet, R.id.tv_recharge);
        Intent intent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        // With no amount entered the tap is refused locally, and the order array read next must
        // still be empty.
        tap(recharge, R.id.tv_recharge);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // The array is read once and kept, because later assertions watch it grow as the server
        // records orders.
        JsonArray orders = rule.server.store.seedArray("money", "orders");
        assertEquals(0, orders.size());

        RecyclerView amounts = recharge.findViewById(R.id.recylerview);
        // Position 1 of the preset amount list is 50 yuan; tapping it must copy the bare number
        // "50" into the price field.
        assertEquals("50元", row(amounts, 1, R.id.tv_amount));
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("50", text(recharge, R.id.edt_price));
        tap(recharge, R.id.tv_recharge);
        // The first attempt uses the default pay type, and the test waits for the failure toast
        // before switching to WeChat.
        ServerRule.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(recharge, R.id.lly_wechat);
        tap(recharge, R.id.tv_recharge);
        ServerRule.idleUntil(() -> orders.size() == 2);
        // Both attempts create an order of 5000 fen (50 × 100): the first with payType 2, the
        // second with payType 1 after WeChat was chosen. Neither is paid.
        for (int i = 0; i < 2; i++) {
            JsonObject order = orders.get(i).getAsJsonObject();
            assertEquals(0, order.get("orderType").getAsInt());
            assertEquals(5000, order.get("orderAmount").getAsInt());
            assertEquals(2 - i, order.get("payType").getAsInt());
            assertFalse(order.get("paid").getAsBoolean());
        }
        // A failed or unfinished payment must leave the recharge screen open.
        assertFalse(recharge.isFinishing());
        assertEquals(10000, member.get("balance").getAsInt());
    }

    @Test
    public void rechargeRefusesAnAmountTooLargeToOrder() {
        rule.loginAs(1);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // 30000000 fits in an int, but 30000000 × 100 = 3,000,000,000 fen does not; 99999999999 is
        // already beyond int range. Both must get the same refusal as an empty amount.
        for (String amount : new String[] {"30000000", "99999999999"}) {
            // The toast is reset on each pass, so the assertion cannot see the previous
            // iteration's toast.
            ShadowToast.reset();
            ((TextView) recharge.findViewById(R.id.edt_price)).setText(amount);
            tap(recharge, R.id.tv_recharge);
            assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        }
        // A second of idling gives any request that slipped through time to reach the server
        // before the empty order array is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rule.server.store.seedArray("money", "orders").size());
    }
}
