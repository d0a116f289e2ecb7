/*
 * Checks the expert consultation settings screen: two image switches, for taking calls and for
 * free consultation, each shown by which drawable resource it holds. Member 2 has an expert record
 * in the experts store. Each tap must flip the switch only after the server changes isCall or
 * prePayConsult on that record, and a freshly opened screen must read the same values back. Member
 * 1 has no expert record, so the load and any toggle are refused with toasts and the switch keeps
 * its initial image.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviceSettingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void expertTurnsCallsAndFreeConsultationOnAndOff() {
        rule.loginAs(2);
        // The expert record is read once; it changes in place when the server applies each toggle,
        // so later reads see the new flags.
        JsonObject expert = rule.server.store.seedArray("experts", "experts").get(0).getAsJsonObject();
        AdviceSettingActivity setting = Robolectric.buildActivity(AdviceSettingActivity.class).setup().get();
        // Waiting on the free switch shows that the server's settings have been applied; the call
        // switch starts on.
        ServerRule.idleUntil(() -> image(setting.btnFree) == R.drawable.switch_off);
        assertEquals(R.drawable.switch_on, image(setting.btnCall));

        setting.btnCall.performClick();
        ServerRule.idleUntil(() -> image(setting.btnCall) == R.drawable.switch_off);
        assertFalse(expert.get("isCall").getAsBoolean());
        setting.btnFree.performClick();
        ServerRule.idleUntil(() -> image(setting.btnFree) == R.drawable.switch_on);
        assertTrue(expert.get("prePayConsult").getAsBoolean());
        setting.btnCall.performClick();
        ServerRule.idleUntil(() -> image(setting.btnCall) == R.drawable.switch_on);
        assertTrue(expert.get("isCall").getAsBoolean());

        // A second instance loads from the server with no state carried over, so both switches
        // showing on proves the toggles were stored.
        AdviceSettingActivity again = Robolectric.buildActivity(AdviceSettingActivity.class).setup().get();
        ServerRule.idleUntil(() -> image(again.btnFree) == R.drawable.switch_on);
        assertEquals(R.drawable.switch_on, image(again.btnCall));
    }

    @Test
    public void aMemberWhoIsNoExpertIsRefused() {
        rule.loginAs(1);
        AdviceSettingActivity setting = Robolectric.buildActivity(AdviceSettingActivity.class).setup().get();
        // Loading fails for a non-expert, and the call switch must stay on after the refused tap
        // instead of flipping locally.
        ServerRule.idleUntil(() -> "专家不存在".equals(ShadowToast.getTextOfLatestToast()));
        setting.btnCall.performClick();
        ServerRule.idleUntil(() -> "您不是专家".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.switch_on, image(setting.btnCall));
    }
}
