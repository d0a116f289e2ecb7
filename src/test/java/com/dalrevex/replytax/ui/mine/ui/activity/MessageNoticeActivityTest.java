/*
 * Checks the notification settings reached from SystemSettingActivity. The main, ring and
 * vibration switches are stored in SpUtils and passed to the Umeng PushAgent, where sound and
 * vibration use 1 for on and 2 for off. A do-not-disturb window set in DisturbActivity is saved on
 * the server and shown back as "start 到 end". Each test reopens screens from scratch, so anything
 * that persists must come from SpUtils or the server store.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticeActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the started intent targets the expected screen before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MessageNoticeActivity openFromSettings() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_notice).performClick();
        return open(MessageNoticeActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void notificationSoundAndVibrationSwitchesAreKeptAndHandedToPush() {
        rule.loginAs(1);
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        MessageNoticeActivity notice = openFromSettings();
        // With the main switch off, the options block is hidden.
        assertFalse(notice.ivNotice.isChecked());
        assertEquals(View.GONE, notice.llyNoNotice.getVisibility());

        notice.ivNotice.performClick();
        notice.ivRing.performClick();
        notice.ivShock.performClick();
        // Waiting for the do-not-disturb row to show "未设置" confirms the server answer has arrived
        // and there is no window yet.
        ServerRule.idleUntil(() -> notice.tvDisturb.getText().toString().equals("未设置"));
        assertEquals(View.VISIBLE, notice.llyNoNotice.getVisibility());
        // The push agent gets 1 for sound and 1 for vibration once both are turned on.
        assertEquals(1, push.getNotificationPlaySound());
        assertEquals(1, push.getNotificationPlayVibrate());

        notice.ivShock.performClick();
        // Turning vibration off sets 2 on the agent and saves false under ShockNoticeFlag.
        assertEquals(2, push.getNotificationPlayVibrate());
        assertFalse(SpUtils.getBooleanData("ShockNoticeFlag"));

        // A new screen rebuilds the switch states from SpUtils only.
        MessageNoticeActivity again = openFromSettings();
        assertTrue(again.ivNotice.isChecked());
        assertTrue(again.ivRing.isChecked());
        assertFalse(again.ivShock.isChecked());
        again.ivNotice.performClick();
        assertEquals(View.GONE, again.llyNoNotice.getVisibility());
        assertFalse(SpUtils.getBooleanData("isNoticeFlag"));
    }

    private static void pickTime(DisturbActivity disturb, int viewId, int hour, int minute) {
        disturb.findViewById(viewId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(minute);
        picker.findViewById(R.id.btnSubmit).performClick();
        // Runs the picker's posted work so the time text is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doNotDisturbWindowIsPickedSavedAndShownAgain() {
        JsonObject member = rule.loginAs(1);
        // The main switch is turned on in advance so the do-not-disturb row is active.
        SpUtils.saveData("isNoticeFlag", true);
        MessageNoticeActivity notice = openFromSettings();
        ServerRule.idleUntil(() -> notice.tvDisturb.getText().toString().equals("未设置"));
        notice.tvDisturb.performClick();
        DisturbActivity disturb = open(DisturbActivity.class, shadowOf(notice).getNextStartedActivity());
        assertEquals(View.GONE, disturb.llyOpen.getVisibility());

        // switched on with no times: the server refuses, the screen still closes
        disturb.ivDisturb.performClick();
        assertEquals(View.VISIBLE, disturb.llyOpen.getVisibility());
        // Back is sent through onKeyDown because that is where the screen submits its settings
        // before finishing.
        disturb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ServerRule.idleUntil(disturb::isFinishing);
        // The screen closes even though the server refused the empty time range, and the server's
        // message is shown as a toast.
        assertEquals("请选择免打扰时间", ShadowToast.getTextOfLatestToast());

        notice.tvDisturb.performClick();
        DisturbActivity second = open(DisturbActivity.class, shadowOf(notice).getNextStartedActivity());
        second.ivDisturb.performClick();
        pickTime(second, R.id.tv_start, 22, 30);
        // End earlier than start is accepted, giving an overnight window from 22:30 to 07:05.
        pickTime(second, R.id.tv_end, 7, 5);
        assertEquals("22:30", second.tvStart.getText().toString());
        assertEquals("07:05", second.tvEnd.getText().toString());
        // The toolbar's navigation button is an ImageButton child with no id, so it is found by
        // type and clicked to save and close.
        for (int i = 0; i < second.toolbar.getChildCount(); i++) {
            if (second.toolbar.getChildAt(i) instanceof ImageButton) {
                second.toolbar.getChildAt(i).performClick();
            }
        }
        ServerRule.idleUntil(second::isFinishing);
        // Saved windows live in the settings store under noDisturb, keyed by member id as a
        // string; isMessage 1 marks the window as on.
        JsonObject saved = rule.server.store.seed("settings").getAsJsonObject()
                .getAsJsonObject("noDisturb").getAsJsonObject(member.get("id").getAsString());
        assertEquals("22:30", saved.get("noDisturbBegin").getAsString());
        assertEquals(1, saved.get("isMessage").getAsInt());

        MessageNoticeActivity shown = openFromSettings();
        ServerRule.idleUntil(() -> shown.tvDisturb.getText().toString().equals("22:30 到 07:05"));
        shown.tvDisturb.performClick();
        DisturbActivity third = open(DisturbActivity.class, shadowOf(shown).getNextStartedActivity());
        // The third screen restores the switch and both times from the server.
        assertTrue(third.ivDisturb.isChecked());
        assertEquals("07:05", third.tvEnd.getText().toString());
    }
}
