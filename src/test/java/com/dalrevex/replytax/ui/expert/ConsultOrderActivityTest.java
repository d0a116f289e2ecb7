/*
 * Drives the expert-area requests a chat makes, through ExpertListPresenter against the local
 * server. It then builds the order screen from the price reply. The bean from the price query goes
 * to ConsultOrderActivity with a refId, and tapping pay must give PayActivity the expert id, the
 * price, order type 2 and that refId. A second test checks that submitting the first chat message
 * stamps a chatStartTime on an open consult in the server's store.
 */
package com.dalrevex.replytax.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.expert.contract.ExpertListPresenter;
import com.dalrevex.replytax.ui.expert.model.ExpertConsultBean;
import com.dalrevex.replytax.ui.expert.ui.activity.ConsultOrderActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the chat asks of the expert area: the consult's price, its order, and the first message. */
@RunWith(RobolectricTestRunner.class)
public class ConsultOrderActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void chatGetsTheExpertsPriceAndItsOrderGoesToPayment() {
        rule.loginAs(1);
        // A one-slot array lets the callback lambda store the reply, since a captured local
        // variable must be effectively final.
        ExpertConsultBean[] reply = new ExpertConsultBean[1];
        new ExpertListPresenter().queryConsultPriceById(1, bean -> reply[0] = bean);
        // The presenter calls back asynchronously, so the looper runs until the reply has landed.
        ServerRule.idleUntil(() -> reply[0] != null);
        assertEquals(1990, reply[0].getData().getConsultPrice());

        Intent intent = new Intent().putExtra("expertConsult", reply[0].getData()).putExtra("refId", 1001);
        ConsultOrderActivity order = Robolectric.buildActivity(ConsultOrderActivity.class, intent).setup().get();
        // The server's price of 1990 is shown as ¥19.9 per consult, the same divide-by-100 display
        // as the description screen uses.
        assertEquals("¥19.9/次", ((TextView) order.findViewById(R.id.tv_consult_price)).getText().toString());
        assertEquals("注册税务师，十年从业", ((TextView) order.findViewById(R.id.tv_synopsis)).getText().toString());
        order.findViewById(R.id.btn_go_pay).performClick();
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("payId", 0));
        assertEquals(1990, pay.getIntExtra("payPrice", 0));
        assertEquals(2, pay.getIntExtra("orderType", 0));
        assertEquals(1001, pay.getIntExtra("refId", 0));
    }

    @Test
    public void firstChatMessageStartsTheConsultationsClock() {
        rule.loginAs(1);
        // Entry 10 of the seeded consults is used because it starts in status 1, which is asserted
        // before the call.
        JsonObject consult = rule.server.store.seedArray("consults", "consults").get(10).getAsJsonObject();
        assertEquals(1, consult.get("status").getAsInt());
        new ExpertListPresenter().firstChatSubmitById(consult.get("id").getAsInt());
        // The wait polls this same object, so it ends only when the server's stored entry itself
        // gains chatStartTime.
        ServerRule.idleUntil(() -> consult.has("chatStartTime"));
    }
}
