/*
 * Robolectric tests of the main screen's Messages tab. They cover the message-centre counts and
 * the total unread badge, the conversation list with server nicknames, unread counts and
 * member-level tags, the all-read action, and the redirect to login when signed out. Each test
 * starts signed out of IM, signs in through ServerRule and injects incoming chat messages with
 * deliverMessage. It then opens the tab by clicking its radio button on a freshly built
 * MainActivity. Most checks poll with idleUntil because names, counts and tags are filled in only
 * after server replies.
 */
package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void resetIm() {
        EMClient.getInstance().logout(true);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MainActivity openMessagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after the click lets the tab run the loading it posts when selected.
        main.findViewById(R.id.rb_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void messageCentreCountsReachTheTab() throws InterruptedException {
        rule.loginAs(2);
        assertEquals("e13800000002", EMClient.getInstance().getCurrentUser());
        // A start with the member still signed in logs them in again.
        EMClient.getInstance().logout(true);
        // The application's onCreate is called by hand to replay start-up in the same process.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("e13800000002", EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("你好", "m13800000001"));

        MainActivity main = openMessagesTab();
        // Three system, one activity and one service unread make the five centre messages that,
        // with the one unread chat message, give the badge of 6.
        ServerRule.idleUntil(() -> text(main, R.id.it_message_list_system_num_tv).equals("3"));

        assertEquals("张会计的预约咨询已开始，点击进入聊天", text(main, R.id.it_message_list_system_content_tv));
        assertEquals("1", text(main, R.id.it_message_list_activity_num_tv));
        assertEquals("1", text(main, R.id.it_message_list_service_num_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_free_consult).getVisibility());
        // 5 from the message centre, 1 unread chat message.
        assertEquals("6", text(main, R.id.tv_message_unread));

        // A consultation's row shows the member's level; the row without consult info that takes
        // its place when the list re-sorts shows none.
        RecyclerView list = main.findViewById(R.id.rv_main_message);
        EMMessage consult = EMMessage.createTxtReceiveMessage("请问", "m13800000003");
        consult.setAttribute("json_agree_consult", "{\"memberLevel\":2}");
        EMClient.getInstance().chatManager().deliverMessage(consult);
        // The list's conversations start at child 1. A message whose json_agree_consult attribute
        // holds memberLevel 2 must move its chat to that row with the tag shown.
        ServerRule.idleUntil(() -> list.getChildCount() > 2
                && list.getChildAt(1).findViewById(R.id.iv_vip_tag).getVisibility() == View.VISIBLE);
        // The short sleep makes the next message's timestamp later, so the re-sort by latest
        // message puts the chat without consult info at child 1.
        Thread.sleep(5);
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("在吗", "m13800000001"));
        ServerRule.idleUntil(() -> ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_content)).getText().toString().equals("在吗"));
        // The chat without consult info must show no tag, while the consult chat, now at child 2,
        // keeps its tag.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_vip_tag).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_vip_tag).getVisibility());
    }

    @Test
    public void conversationsShowServerNamesAndAllReadClearsTheirCounts() {
        rule.loginAs(1);
        // Two incoming messages from the expert give that conversation an unread count of 2.
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("请讲", "e13800000002"));
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("收到", "e13800000002"));

        MainActivity main = openMessagesTab();
        RecyclerView list = main.findViewById(R.id.rv_main_message);
        // The test waits until row 1 shows the server nickname instead of the raw IM id.
        ServerRule.idleUntil(() -> list.getChildCount() > 1
                && ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_name)).getText().toString().equals("李税师"));
        View row = list.getChildAt(1);
        assertEquals("收到", ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.it_message_unread_tv)).getText().toString());
        // The badge equals the one conversation's count, so nothing else is counted for the
        // member.
        assertEquals("2", text(main, R.id.tv_message_unread));

        // All read must hide both the tab badge and the row's count.
        main.findViewById(R.id.it_message_list_all_read_tv).performClick();
        ServerRule.idleUntil(() -> main.findViewById(R.id.tv_message_unread).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.it_message_unread_tv).getVisibility());

        // Tapping the row must start the chat with the expert's IM id.
        list.getChildAt(1).performClick();
        assertEquals("e13800000002", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void messagesTabAsksForLoginWhenSignedOut() {
        // Signed out, the tab must start the login screen and the checked tab must fall back to
        // rb_info.
        MainActivity main = openMessagesTab();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.rb_info, ((android.widget.RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void newestChatComesFirstPastAnEmptyOneAndAnUnknownLevelShowsNoTag() throws InterruptedException {
        rule.loginAs(2);
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("你好", "m13800000001"));
        // A chat opened and left without a message.
        EMClient.getInstance().chatManager().getConversation("m13800000009");
        // The sleep gives the consult message a strictly later timestamp than the first chat.
        Thread.sleep(5);
        EMMessage consult = EMMessage.createTxtReceiveMessage("请问", "m13800000003");
        consult.setAttribute("json_agree_consult", "{\"memberLevel\":2}");
        EMClient.getInstance().chatManager().deliverMessage(consult);

        MainActivity main = openMessagesTab();
        RecyclerView list = main.findViewById(R.id.rv_main_message);
        // Raw IM ids start with m, so the wait ends once both rows show server nicknames.
        ServerRule.idleUntil(() -> list.getChildCount() > 2 && !text(list.getChildAt(1), R.id.tv_message_name).startsWith("m")
                && !text(list.getChildAt(2), R.id.tv_message_name).startsWith("m"));
        // The newer consult chat must come first and the older chat second, with the empty
        // conversation not taking either place.
        assertEquals("王经理", text(list.getChildAt(1), R.id.tv_message_name));
        assertEquals("张会计", text(list.getChildAt(2), R.id.tv_message_name));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_vip_tag).getVisibility());

        EMMessage again = EMMessage.createTxtReceiveMessage("在吗", "m13800000003");
        // A later message with memberLevel 3 must raise the unread count to 2 and hide the tag, so
        // level 3 gets no tag in the list.
        again.setAttribute("json_agree_consult", "{\"memberLevel\":3}");
        EMClient.getInstance().chatManager().deliverMessage(again);
        ServerRule.idleUntil(() -> text(list.getChildAt(1), R.id.it_message_unread_tv).equals("2"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_vip_tag).getVisibility());
    }
}
