/*
 * Checks that the tag subscription screen saves and reloads its chosen tags, reached from the
 * system settings, from a direct intent and from the first-login profile page. Each test logs in
 * through ServerRule and drives the screen by tapping rows and buttons. It then reads the server
 * store's settings object, where subscriptions are kept as an array of tag ids under the member's
 * id. The helpers all assume the tag list has twelve rows, and open must run before tap or chosen
 * because those read view holders by adapter position.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.login.ui.activity.PerfectinformationActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Asserts that the opener's last start was this screen and builds it from that exact intent,
     * so the extras the opener set reach it.
     */
    private SubscribeActivity open(Activity opener) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so every later
        // tap or check waits for all twelve tags to bind.
        ServerRule.idleUntil(() -> subscribe.recyclerview.getChildCount() == 12);
        return subscribe;
    }

    private static void tap(SubscribeActivity subscribe, int position) {
        subscribe.recyclerview.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted to the main looper, so the row's new state is in place before
        // the next tap or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean chosen(SubscribeActivity subscribe, int position) {
        View item = subscribe.recyclerview.findViewHolderForAdapterPosition(position).itemView;
        // A row counts as chosen only when its background was created from sub_bg_selected, so
        // changing how a selected row is drawn breaks this check.
        return shadowOf(item.getBackground()).getCreatedFromResId() == R.drawable.sub_bg_selected;
    }

    private JsonArray kept(JsonObject member) {
        // Gives null when the member has never saved tags, since Gson's getAsJsonArray returns
        // null for a missing key; the skip test relies on that.
        return rule.server.store.seed("settings").getAsJsonObject().getAsJsonObject("subscriptions")
                .getAsJsonArray(member.get("id").getAsString());
    }

    @Test
    public void tagsChosenInTheSettingsAreKept() {
        // Member 3 starts with the tag at position 1 chosen, as the check below shows. Unchoosing
        // 1 and choosing 0 and 4 must store ids "1" and "5", one more than each position in this
        // seed.
        JsonObject member = rule.loginAs(3);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_subscribe).performClick();
        SubscribeActivity subscribe = open(settings);
        // From settings, tvRight confirms and btnSure stays hidden; the first-login entry shows
        // btnSure instead.
        assertEquals(View.VISIBLE, subscribe.tvRight.getVisibility());
        assertEquals(View.GONE, subscribe.btnSure.getVisibility());
        assertTrue(chosen(subscribe, 1));

        tap(subscribe, 1);
        tap(subscribe, 0);
        tap(subscribe, 4);
        subscribe.tvRight.performClick();
        // The save goes through the server, so the test waits for the screen to finish rather than
        // checking at once.
        ServerRule.idleUntil(subscribe::isFinishing);
        assertEquals("[\"1\",\"5\"]", kept(member).toString());

        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.tv_subscribe).performClick();
        SubscribeActivity again = open(settings);
        // A fresh instance shows 0 and 4 chosen and 1 not, so the selection is read back from the
        // server.
        assertTrue(chosen(again, 0) && !chosen(again, 1) && chosen(again, 4));
    }

    @Test
    public void confirmingWhenTheTagsFailedToLoadSendsNothing() {
        rule.loginAs(3);
        SpUtils.saveToken("expired");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class).putExtra("type", 1);
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // The toast is the only signal that loading has failed, so the test waits for it before
        // tapping.
        ServerRule.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        subscribe.tvRight.performClick();
        assertFalse(subscribe.isFinishing());
    }

    @Test
    public void tagsChosenOnFirstLoginAreKeptAndSkippingKeepsNone() {
        // Member 1 has no saved tags, so the skip below must leave the lookup null.
        JsonObject member = rule.loginAs(1);
        Intent first = new Intent().putExtra("avatar", "").putExtra("memberName", "");
        PerfectinformationActivity perfect = Robolectric.buildActivity(PerfectinformationActivity.class, first)
                .setup().get();
        perfect.findViewById(R.id.tv_skip).performClick();
        SubscribeActivity skipped = open(perfect);
        assertEquals(View.VISIBLE, skipped.btnSure.getVisibility());
        skipped.tvSkip.performClick();
        assertTrue(skipped.isFinishing());
        assertNull(kept(member));

        // Reuses the skipped screen's intent so the second instance opens in the same first-login
        // mode.
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, skipped.getIntent())
                .setup().get();
        ServerRule.idleUntil(() -> subscribe.recyclerview.getChildCount() == 12);
        // Taps all twelve rows. The eleventh and twelfth are refused with the limit toast, leaving
        // positions 0 to 9 chosen, so ten ids are stored.
        for (int i = 0; i < 12; i++) {
            tap(subscribe, i);
        }
        assertEquals("最多选择10个", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen(subscribe, 9) && !chosen(subscribe, 10));
        subscribe.btnSure.performClick();
        ServerRule.idleUntil(subscribe::isFinishing);
        assertEquals(10, kept(member).size());
    }
}
