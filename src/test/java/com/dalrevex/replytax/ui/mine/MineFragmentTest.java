/*
 * Tests the Mine tab of MainActivity: the logged-out panel and how a login result brings in the
 * server profile, the once-a-day sign-in points, where each row leads, and an expert's status
 * picker. `openMineTab` must run first, because it sets the `main` field that `text` and `click`
 * read. `click` idles the looper and reports which activity class was started, if any. For screens
 * that return a result, the test plays the system's part by handing the child's result back to
 * `main`.
 */
package com.dalrevex.replytax.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.kefu.ui.CustomerserviceActivity;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.AdviceSettingActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.CollectionActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.ExpertAdviceActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.GiftexchangeActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.MemberActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.MyadviceActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.RecruitActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.StateActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.SystemSettingActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.UserInfoActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.WalletActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set only by `openMineTab`. It is null until then, and `text` or `click` would throw before
     * that call.
     */
    private MainActivity main;

    /** MainActivity with its fourth tab, the Mine tab, shown. */
    private void openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab switch runs through posted work on the main looper, so the looper is idled
        // before any view of the tab is looked up.
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Class<?> click(int id) {
        main.findViewById(id).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null both when nothing was started and when the intent has no component (an
        // implicit intent). Otherwise it returns the loaded `Class`, so the tests compare classes
        // rather than names.
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test as an assertion, with the
            // lookup error as its cause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggedOutOffersLoginThenShowsTheProfileFromTheServer() {
        openMineTab();
        // No one is logged in yet, so the logged-out panel shows. Both the login link and the
        // wallet row lead to LoginActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_not_login).getVisibility());
        assertEquals(LoginActivity.class, click(R.id.tv_login));
        assertEquals(LoginActivity.class, click(R.id.tv_wallet));

        JsonObject member = rule.loginAs(1);
        // The name is changed on the server after the tab was built, so seeing it proves the
        // profile is fetched anew and not taken from an earlier copy.
        member.addProperty("memberName", "张总");
        main.findViewById(R.id.iv_user_not_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // Giving back RESULT_OK for the login screen is what makes the tab load the profile.
        // Without it, `tv_user` would never change and the wait would not end.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        ServerRule.idleUntil(() -> text(R.id.tv_user).equals("张总"));

        assertEquals(View.GONE, main.findViewById(R.id.lly_not_login).getVisibility());
        assertEquals("积分：120分", text(R.id.tv_integral));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_member).getVisibility());
        // The loaded profile is also kept in `SpUtils`, where other screens read the user from.
        assertEquals("张总", SpUtils.getUserBeanDataBean().getMemberName());
    }

    @Test
    public void signsInOnceADay() {
        JsonObject member = rule.loginAs(1);
        openMineTab();
        // Member 1 starts with 120 points. One sign-in adds 5, giving 125.
        assertEquals("积分：120分", text(R.id.tv_integral));

        main.findViewById(R.id.lly_sign).performClick();
        ServerRule.idleUntil(() -> text(R.id.tv_integral).equals("积分：125分"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.lly_sign).performClick();
        // A second sign-in on the same day is turned down with a toast. The server total stays at
        // 125, not 130.
        ServerRule.idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(125, member.get("totalIntegral").getAsInt());
    }

    @Test
    public void eachRowOpensItsScreen() {
        rule.loginAs(1);
        openMineTab();
        assertEquals(UserInfoActivity.class, click(R.id.lly_edit));
        assertEquals(MyadviceActivity.class, click(R.id.tv_advice));
        assertEquals(CollectionActivity.class, click(R.id.tv_collection));
        assertEquals(WalletActivity.class, click(R.id.tv_wallet));
        assertEquals(MemberActivity.class, click(R.id.lly_member));
        assertEquals(RecruitActivity.class, click(R.id.lly_recruit));
        assertEquals(GiftexchangeActivity.class, click(R.id.lly_exchange));
        assertEquals(CustomerserviceActivity.class, click(R.id.lly_kefu));
        assertEquals(SystemSettingActivity.class, click(R.id.lly_setting));
        // an expert's rows
        assertEquals(StateActivity.class, click(R.id.iv_state));
        assertEquals(ExpertAdviceActivity.class, click(R.id.lly_record));
        assertEquals(AdviceSettingActivity.class, click(R.id.lly_adsetting));
        assertEquals(CollectionActivity.class, click(R.id.lly_expert_collection));
        // the two ids of the click list that the switch has no case for
        assertEquals(null, click(R.id.iv_user));
        assertEquals(null, click(R.id.lly_member_tab));
    }

    @Test
    public void expertSetsOnlineBusyAndOffline() {
        // Member 2 is an expert, so the status icon is shown.
        JsonObject expert = rule.loginAs(2);
        openMineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_state).getVisibility());
        // Each row holds the option to tap, the status the server should store (online 2, busy 1,
        // offline 0), and the icon drawable the tab should then show.
        int[][] choices = {
                {R.id.lly_online, 2, R.drawable.state_online},
                {R.id.lly_busy, 1, R.drawable.state_busy},
                {R.id.lly_outline, 0, R.drawable.state_offline}};
        for (int[] choice : choices) {
            main.findViewById(R.id.iv_state).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            StateActivity state = Robolectric.buildActivity(StateActivity.class, open).setup().get();
            state.findViewById(choice[0]).performClick();
            // StateActivity closes itself once the server has answered, so its finishing marks the
            // end of the update.
            ServerRule.idleUntil(state::isFinishing);

            assertEquals(choice[1], expert.get("status").getAsInt());
            // Handing StateActivity's result back is what updates the tab's icon. The check on
            // `status` above is made before this, on the server side only.
            shadowOf(main).receiveResult(open, shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
            ImageView icon = main.findViewById(R.id.iv_state);
            // The icon is compared by the resource id its drawable was created from.
            assertEquals(choice[2], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }
}
