/*
 * Robolectric tests that walk a member from the plans screen through PayActivity and its pay
 * password dialog to the success screen. Each step checks both the views and the server's member
 * JSON that `rule.loginAs` returns. That JSON is the server's live state, so a test can change it
 * mid-flow, for example by adding `payPassword`, and then read back the balance and level the
 * server wrote. The static helpers (`tap`, `text`, `enterPayPassword`, `nextStarted`) are shared
 * with `PayOrderTest`. They assume everything runs on the main looper, which
 * `ServerRule.idleUntil` drives until a condition holds.
 */
package com.dalrevex.replytax.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.mine.ui.activity.CodeActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.MemberActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PaySuccessActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.RechargeActivity;
import com.dalrevex.replytax.util.ToastUtils;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MemberPayTest {

    /**
     * A fresh rule per test gives each test its own server store and logged-in member, so balances
     * and orders never carry over between tests.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * A user's tap, a second after the last one. The double-tap guard keeps the last tap's time
     * across tests, while each test's clock starts again: it is cleared first.
     */
    static void tap(Activity activity, int id) {
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastClickTime", 0L);
        // The main looper is paused here, so `idleFor` moves its clock forward a second and also
        // runs any tasks that fall due in that time, before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        // The view must be a `TextView` or a subclass. Any other view throws `ClassCastException`,
        // and a missing id throws `NullPointerException`.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the pay password dialog, types the password and confirms. */
    static void enterPayPassword(String password) {
        // The dialog may show only after queued work has run, so this polls instead of reading it
        // at once. The `isShowing` check stops a dismissed dialog from an earlier tap from being
        // taken as the new one.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText(password);
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    static Intent nextStarted(Activity activity) {
        // `peekNextStartedActivity` leaves the intent queued, so the wait does not use it up.
        // `getNextStartedActivity` then removes it, so a later call sees the start after this one.
        ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void plansShownThenBoughtWithTheWalletOncePayPasswordIsSet() {
        // Member 1 starts with a balance of 10000 in hundredths, which the pay screen shows as
        // "(100.00)". There is no pay password at first.
        JsonObject member = rule.loginAs(1);
        MemberActivity plans = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // The plans screen fills the name from a server reply, so the checks below wait for it.
        ServerRule.idleUntil(() -> text(plans, R.id.tv_name).equals("张会计"));
        assertEquals(View.VISIBLE, plans.findViewById(R.id.lly_price).getVisibility());
        assertEquals("您还不是会员", text(plans, R.id.tv_member));
        RecyclerView grid = plans.findViewById(R.id.recyclerview);
        assertEquals(4, grid.getAdapter().getItemCount());
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("¥49.9", ((TextView) second.findViewById(R.id.tv_actualPrice)).getText().toString());
        assertEquals("省9.8", ((TextView) second.findViewById(R.id.tv_sparePrice)).getText().toString());
        // Selecting the second plan is what fixes the extras below. Its shown price ¥49.9 is sent
        // as `payPrice` 4990, in hundredths of a yuan.
        second.findViewById(R.id.lly_price).performClick();
        tap(plans, R.id.btn_vip);
        // The start is read without waiting, so it must happen inside the button's click itself.
        Intent payIntent = shadowOf(plans).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(4990, payIntent.getIntExtra("payPrice", 0));
        assertEquals(2, payIntent.getIntExtra("payId", 0));
        assertEquals(4, payIntent.getIntExtra("orderType", 0));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        ServerRule.idleUntil(() -> text(pay, R.id.tv_balance).equals("钱包余额(100.00)"));
        assertEquals("¥49.9", text(pay, R.id.tv_actualPrice));
        // no pay password yet: the way to set one is the code screen
        tap(pay, R.id.tv_pay);
        // With no password on the member, tapping pay shows a dialog, and its confirm button leads
        // to `CodeActivity` with type 1.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        Intent code = shadowOf(pay).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(1, code.getExtras().getInt("type"));
        assertEquals("设置支付密码", code.getExtras().getString("title"));

        // Changing the live member JSON gives the server a password without reopening PayActivity.
        // The reset that follows drops the earlier dialog so the next wait finds the new one.
        member.addProperty("payPassword", "246810");
        ShadowDialog.reset();
        tap(pay, R.id.tv_pay);
        // A wrong password leaves the balance at 10000 and starts no screen, and the queue of
        // started activities stays empty.
        enterPayPassword("111111");
        ServerRule.idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10000, member.get("balance").getAsInt());
        assertNull(shadowOf(pay).getNextStartedActivity());

        ShadowDialog.reset();
        tap(pay, R.id.tv_pay);
        enterPayPassword("246810");
        // With the right password, 4990 is taken off, leaving 10000 - 4990 = 5010. The level
        // becomes 1. The success extras carry no "type", unlike a consultation's, which carries 1.
        Intent success = nextStarted(pay);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("会员购买成功", success.getExtras().getString("content"));
        assertFalse(success.getExtras().containsKey("type"));
        assertEquals(10000 - 4990, member.get("balance").getAsInt());
        assertEquals(1, member.get("memberLevel").getAsInt());

        // back on the plans: the level and its deadline
        MemberActivity again = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // A new plans screen reads the member again. Its text must end with the deadline date that
        // the server set during the purchase.
        ServerRule.idleUntil(() -> text(again, R.id.tv_member).endsWith("到期"));
        assertEquals(member.get("levelDeadlineDate").getAsString() + "到期", text(again, R.id.tv_member));
    }

    @Test
    public void walletTooLowOffersARechargeAndCreatesNoOrder() {
        rule.loginAs(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("payId", 4).putExtra("payPrice", 15800).putExtra("orderType", 4);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> text(pay, R.id.tv_balance).equals("钱包余额(100.00)"));
        tap(pay, R.id.tv_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        Intent recharge = shadowOf(pay).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // `seedArray("money", "orders")` is the store's order list. It is still empty, so no order
        // was sent to the server for the short wallet.
        assertEquals(0, rule.server.store.seedArray("money", "orders").size());
    }
}
