/*
 * Exercises the consultation description screen, which takes an expert id in payId and optionally
 * payPrice and orderType. With no price it shows a submit button, hides the price row and refuses
 * an empty description. It then posts a free consult to the local server and finishes on success,
 * or stays open with the server's toast when the expert refuses free consults. With a price it
 * forwards the extras and the typed description to PayActivity instead. The server's consult store
 * is read directly to check what was recorded.
 */
package com.dalrevex.replytax.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.expert.ui.activity.ConsultDescriptionActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultDescriptionActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open, and each call replaces it, so the second half of the free test acts on a fresh
     * screen.
     */
    private ConsultDescriptionActivity screen;

    @Before
    public void setUp() throws Exception {
        // Member 1 is signed in because the recorded consult's memberId is checked against it.
        rule.loginAs(1);
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(ConsultDescriptionActivity.class, intent).setup().get();
    }

    /**
     * The id edit_consulting_description names a container, so the text goes into its first child.
     * The method then waits a second and taps the pay button.
     */
    private void submit(String description) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.edit_consulting_description)).getChildAt(0)).setText(description);
        // Advances the main looper's clock by a second so the tap lands past the screens'
        // double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_go_pay).performClick();
    }

    @Test
    public void freeConsultationNeedsADescriptionAndIsRecordedForTheExpert() {
        open(new Intent().putExtra("payId", 4));
        assertEquals("提交", ((TextView) screen.findViewById(R.id.btn_go_pay)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_order_price).getVisibility());
        submit("");
        assertEquals("请填写咨询描述", ShadowToast.getTextOfLatestToast());

        submit("小规模纳税人季度免税额度是多少？");
        ServerRule.idleUntil(screen::isFinishing);
        assertEquals("提交成功，请等待专家回复", ShadowToast.getTextOfLatestToast());
        JsonArray consults = rule.server.store.seedArray("consults", "consults");
        // The new consult is the last entry. Its index is kept so the refused second submission
        // can be shown to add nothing.
        int seeded = consults.size() - 1;
        JsonObject consult = consults.get(seeded).getAsJsonObject();
        assertEquals(1, consult.get("memberId").getAsInt());
        assertEquals(4, consult.get("expertId").getAsInt());
        assertEquals("小规模纳税人季度免税额度是多少？", consult.get("consultContent").getAsString());
        assertEquals(0, consult.get("consultType").getAsInt());
        assertEquals(0, consult.get("status").getAsInt());

        open(new Intent().putExtra("payId", 3));
        submit("能否免费咨询？");
        // Waits for this exact refusal text, since the success toast from the first submission
        // stays the latest one until the reply arrives.
        ServerRule.idleUntil(() -> "该专家不接受免费咨询".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The stored list still holds seeded + 1 entries after the refusal.
        assertEquals(seeded + 1, consults.size());
    }

    @Test
    public void paidConsultationGoesToPaymentWithThePriceAndDescription() {
        // payPrice is divided by 100 for display, so 1990 shows as ¥19.9 with the trailing zero
        // dropped.
        open(new Intent().putExtra("payId", 1).putExtra("payPrice", 1990).putExtra("orderType", 2));
        assertEquals("¥19.9", ((TextView) screen.findViewById(R.id.tv_pay_price)).getText().toString());
        submit("请帮忙看看出口退税流程");
        // No idling is needed here, because the paid path starts PayActivity within the click
        // itself.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("payId", 0));
        assertEquals(1990, pay.getIntExtra("payPrice", 0));
        assertEquals(2, pay.getIntExtra("orderType", 0));
        assertEquals("请帮忙看看出口退税流程", pay.getStringExtra("consultContent"));
    }
}
