/*
 * Robolectric tests of the chat screen against the server run by ServerRule. Each test starts with
 * the IM client signed out and then picks its side with loginAs, 1 for the member and 2 for the
 * expert. The tests cover sending and receiving text, the consultation countdown and its restart
 * when the screen is brought back with newIntent, and the expert's fee request reaching the
 * member's order screen. They also cover chats opened without consult info. Messages from the
 * other side are injected with deliverMessage, and the main looper is idled or polled until the
 * screen has caught up.
 */
package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.rxbus.bean.RxRefreshSignInfo;
import com.dalrevex.replytax.ui.expert.ui.activity.ConsultOrderActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.rxbus.RxBus;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void resetIm() {
        // Starting signed out means the side a test signs in as alone decides which partner
        // Chat.intent picks.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void sendATextAndReceiveTheReply() {
        rule.loginAs(1);
        HxChatActivity chat = Chat.open(11, "cs0011");
        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText("研发费用包括哪些？");
        Chat.tap(chat, R.id.btn_chat_send);
        // The reply is delivered after the send, so it must become the last row with the sent text
        // just above it.
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("人员人工费用等", "e13800000002"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = Chat.messages(chat);
        assertTrue(rows.contains("咨询已开始，请描述您的问题"));
        // Rows are checked by position from the end because the opening system row and any other
        // rows come first.
        assertEquals("研发费用包括哪些？", rows.get(rows.size() - 2));
        assertEquals("人员人工费用等", rows.get(rows.size() - 1));
        assertEquals("", input.getText().toString());
        // An unread count of 0 shows that a message arriving while the chat is open is marked
        // read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("e13800000002").getUnreadMsgCount());
    }

    @Test
    public void consultTimerCountsDownAndAUsedUpConsultSaysSo() {
        rule.loginAs(1);
        ActivityController<HxChatActivity> controller = Robolectric.buildActivity(HxChatActivity.class,
                Chat.intent(11, "cs0011")).setup();
        HxChatActivity chat = controller.get();
        Button count = chat.findViewById(R.id.btn_count);
        // The countdown only appears after the screen's requests complete, so the test polls
        // rather than idling once.
        ServerRule.idleUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().length() > 0);
        assertEquals("00:29:59", count.getText().toString());
        // One simulated second moves it from 00:29:59 to 00:29:58, so each second on the main
        // looper's clock lowers it by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:29:58", count.getText().toString());
        // Back in the chat after paying for more time (the screen is single-task).
        controller.newIntent(new Intent());
        // A new intent, as when the screen comes back after paying, must add the system row saying
        // the time was increased.
        ServerRule.idleUntil(() -> Chat.messages(chat).contains("咨询时间已增加"));

        // Consult 2 has its time used up in the seed data, so its chat must show the time-over row
        // and keep the countdown hidden.
        HxChatActivity over = Chat.open(2, "cs0002");
        ServerRule.idleUntil(() -> Chat.messages(over).contains("本次咨询时间已用完"));
        assertEquals(View.GONE, over.findViewById(R.id.btn_count).getVisibility());
    }

    @Test
    public void expertAsksForTheFeeAndTheMemberTapsItToPay() {
        rule.loginAs(2);
        HxChatActivity expertChat = Chat.open(11, "cs0011");
        // The more panel's pay entry must read as the charge action for the expert before it is
        // tapped.
        Chat.tap(expertChat, R.id.btn_chat_more);
        assertEquals("发起收费", ((TextView) expertChat.findViewById(R.id.tv_more_pay)).getText().toString());
        Chat.tap(expertChat, R.id.tv_more_pay);
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        // The charge dialog is titled with the member's nickname from the consult info.
        assertEquals("张会计", ((TextView) payDialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        payDialog.findViewById(R.id.tv_dialog_sure).performClick();
        // Confirming sends the fee as the last message of the conversation with the member,
        // carrying a json_consulting_paid attribute.
        EMMessage fee = EMClient.getInstance().chatManager().getConversation("m13800000001").getLastMessage();
        String feeText = ((EMTextMessageBody) fee.getBody()).getMessage();
        assertTrue(feeText, feeText.startsWith("咨询费用：¥"));

        // The member receives it and taps it.
        EMClient.getInstance().logout(true);
        rule.loginAs(1);
        // The member's conversation is filled by delivering a received message with the same text
        // and the same json_consulting_paid attribute, which the tap below relies on.
        EMMessage received = EMMessage.createTxtReceiveMessage(feeText, "e13800000002");
        received.setAttribute("json_consulting_paid", fee.getStringAttribute("json_consulting_paid", null));
        EMClient.getInstance().chatManager().deliverMessage(received);
        HxChatActivity memberChat = Chat.open(11, "cs0011");
        ListView list = memberChat.findViewById(R.id.lv_chat_messages);
        int row = Chat.messages(memberChat).indexOf(feeText);
        // The row is found by its text, and clicking it must start the order screen with refId 11.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ServerRule.idleUntil(() -> shadowOf(memberChat).peekNextStartedActivity() != null);
        Intent order = shadowOf(memberChat).getNextStartedActivity();
        assertEquals(ConsultOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(11, order.getIntExtra("refId", 0));
    }

    /** The chat as the Messages tab opens a conversation that carries no consult info. */
    private static ActivityController<HxChatActivity> openWithoutConsultInfo(String userId, int expertId) {
        // Only the partner's IM id and an expert id are passed, the way a conversation without
        // consult info is opened.
        return Robolectric.buildActivity(HxChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HxChatActivity.class).putExtra("userId", userId).putExtra("expertId", expertId)).setup();
    }

    @Test
    public void timeAddedAfterTheCountdownRanOutCountsDownAgain() {
        rule.loginAs(1);
        ActivityController<HxChatActivity> controller = Robolectric.buildActivity(HxChatActivity.class,
                Chat.intent(11, "cs0011")).setup();
        Button count = controller.get().findViewById(R.id.btn_count);
        ServerRule.idleUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().length() > 0);
        // 30 × 60 = 1800 one-second steps run the countdown from 00:29:59 past zero, after which
        // the button must be hidden.
        for (int second = 0; second < 30 * 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.GONE, count.getVisibility());

        // Bringing the screen back after the run-out must show the button again and keep it
        // ticking, which the changed text one second later proves.
        controller.newIntent(new Intent());
        ServerRule.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        String shown = count.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(shown, count.getText().toString());
    }

    @Test
    public void aChatOpenedWithoutConsultInfoCountsDownOnceItsConsultIsPaid() {
        rule.loginAs(1);
        ActivityController<HxChatActivity> controller = openWithoutConsultInfo("e13800000002", 0);
        Button count = controller.get().findViewById(R.id.btn_count);
        // With no consult info and no sign posted yet, bringing the screen back must leave the
        // countdown hidden.
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, count.getVisibility());

        // Paying posts the consultation's sign; the success screen brings the chat back.
        RxBus.getInstance().post(new RxRefreshSignInfo(11, "cs0011"));
        // When the screen comes back it takes up the posted sign, starts a fresh 00:29:59
        // countdown and stores the sign as chatSign in the conversation's ext field.
        controller.newIntent(new Intent());
        ServerRule.idleUntil(() -> count.getText().toString().equals("00:29:59"));
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("cs0011", JSONObject.parseObject(EMClient.getInstance().chatManager()
                .getConversation("e13800000002").getExtField()).getString("chatSign"));
    }

    @Test
    public void expertChargesInAChatOpenedWithTheExpertIdOnly() {
        rule.loginAs(2);
        // Signed in as the expert with expert id 1 but no consult info, the pay entry must still
        // open the charge dialog.
        HxChatActivity chat = openWithoutConsultInfo("m13800000001", 1).get();
        Chat.tap(chat, R.id.btn_chat_more);
        Chat.tap(chat, R.id.tv_more_pay);
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
