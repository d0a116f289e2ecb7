/*
 * Robolectric tests of the expert's side of consultation requests: the request list, the request
 * details screen and the system message list. Each test runs against the ServerRule server with
 * account 2 signed in. Every action is checked both on screen and in the server's seeded consults
 * array, where a request's status goes from 0 to 1 on accept and to 3 on reject. The helpers start
 * a screen from bare extras, fetch a seeded consult by id and wait for a list's first row.
 */
package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.message.ui.activity.ConsultApplyDetailsActivity;
import com.dalrevex.replytax.ui.message.ui.activity.ConsultApplyListActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.message.ui.activity.SystemMsgListActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultApplyTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signInAsTheExpert() {
        // The IM client is logged out before loginAs(2), so each test begins from the same
        // signed-in expert.
        EMClient.getInstance().logout(true);
        rule.loginAs(2);
    }

    private JsonObject consult(int id) {
        // Consult ids start at 1 while the seed array is zero-based, so consult 13 is element 12.
        return rule.server.store.seedArray("consults", "consults").get(id - 1).getAsJsonObject();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // setClass targets the given intent at the screen, so callers only supply extras.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first row once it is shown. */
    private static View firstRow(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.my_recyclerview);
        // Rows appear only once the list request has returned, so this polls until one is laid
        // out.
        ServerRule.idleUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void acceptFromTheListOpensTheChatWithTheMember() {
        // consultType 1 with this title opens the list of reservation requests.
        ConsultApplyListActivity list = start(ConsultApplyListActivity.class,
                new Intent().putExtra("title", "预约咨询").putExtra("consultType", 1));
        View row = firstRow(list);
        assertEquals("王经理", text(row, R.id.tv_message_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_accept).getVisibility());

        // Accepting from the row must open the chat with that member, pass consult info with
        // chatSign cs0013 and sendMsgFlag true, and move consult 13 to status 1.
        row.findViewById(R.id.tv_accept).performClick();
        ServerRule.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(HxChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m13800000003", chat.getStringExtra("userId"));
        JSONObject info = JSONObject.parseObject(chat.getStringExtra("consultInfo"));
        assertEquals("cs0013", info.getString("chatSign"));
        assertTrue(info.getBooleanValue("sendMsgFlag"));
        assertEquals(1, consult(13).get("status").getAsInt());
    }

    @Test
    public void rejectingNeedsAReasonWhichTheServerKeeps() {
        ConsultApplyDetailsActivity details = start(ConsultApplyDetailsActivity.class,
                new Intent().putExtra("consultId", 12).putExtra("expertId", 1).putExtra("chatSign", "cs0012"));
        // The details load asynchronously, so the test waits for the member's name before reading
        // the other fields.
        ServerRule.idleUntil(() -> text(details.getWindow().getDecorView(), R.id.tv_message_name).equals("张会计"));
        assertEquals("职位：会计", ((TextView) details.findViewById(R.id.tv_job)).getText().toString());
        assertEquals("非会员", ((TextView) details.findViewById(R.id.tv_member_level)).getText().toString());

        details.findViewById(R.id.tv_reject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason must keep the dialog open and leave the consult at
        // status 0.
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, consult(12).get("status").getAsInt());

        ((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText("不在服务范围内");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        // With a reason filled in, the screen must finish with a toast and RESULT_REFRESHED, and
        // the server must keep status 3 with the reason as refusalCause.
        ServerRule.idleUntil(details::isFinishing);
        assertEquals("已拒绝该咨询申请", ShadowToast.getTextOfLatestToast());
        assertEquals(ConsultApplyDetailsActivity.RESULT_REFRESHED, shadowOf(details).getResultCode());
        assertEquals(3, consult(12).get("status").getAsInt());
        assertEquals("不在服务范围内", consult(12).get("refusalCause").getAsString());
    }

    @Test
    public void acceptFromDetailsOpensTheChatAndTellsTheMember() {
        ConsultApplyDetailsActivity details = start(ConsultApplyDetailsActivity.class,
                new Intent().putExtra("consultId", 12).putExtra("expertId", 1).putExtra("chatSign", "cs0012"));
        ServerRule.idleUntil(() -> text(details.getWindow().getDecorView(), R.id.tv_message_name).equals("张会计"));
        // Accept from details must finish the screen, start the chat for consult 12 with the
        // member, and set status 1.
        details.findViewById(R.id.tv_accept).performClick();
        ServerRule.idleUntil(details::isFinishing);
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals("m13800000001", chat.getStringExtra("userId"));
        assertEquals(12, JSONObject.parseObject(chat.getStringExtra("consultInfo")).getIntValue("consultId"));
        assertEquals(1, consult(12).get("status").getAsInt());

        // Signing in as the member afterwards shows the accept also produced a system message for
        // the member.
        EMClient.getInstance().logout(true);
        rule.loginAs(1);
        SystemMsgListActivity messages = start(SystemMsgListActivity.class, new Intent());
        assertEquals("李税师接受了您的咨询", text(firstRow(messages), R.id.tv_sys_msg_content));
    }

    @Test
    public void expertsSystemMessagesLeadToTheChatOrTheApplicationsAndAreThenRead() {
        SystemMsgListActivity messages = start(SystemMsgListActivity.class, new Intent());
        View row = firstRow(messages);
        assertEquals("咨询已开始", text(row, R.id.tv_sys_msg_title));
        // The first system row must open the chat for consult 11 with the member.
        row.performClick();
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(HxChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m13800000001", chat.getStringExtra("userId"));
        assertEquals("cs0011", JSONObject.parseObject(chat.getStringExtra("consultInfo")).getString("chatSign"));

        ((RecyclerView) messages.findViewById(R.id.my_recyclerview)).getChildAt(1).performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(ConsultApplyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("consultType", -1));
        assertEquals("预约咨询", next.getStringExtra("title"));
        // The check runs on the serialized pushHistory array, so any entry still holding
        // "read":false fails it.
        assertFalse(rule.server.store.seedArray("messages", "pushHistory").toString().contains("\"read\":false"));
    }

    @Test
    public void acceptWaitsForTheDetails() throws InterruptedException {
        // The details request fails (no token), so the screen has no member to open the chat with.
        SpUtils.saveToken("");
        ConsultApplyDetailsActivity details = start(ConsultApplyDetailsActivity.class,
                new Intent().putExtra("consultId", 12).putExtra("expertId", 1).putExtra("chatSign", "cs0012"));
        // The toast shows that the failed details request has been handled.
        ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // Signing in again gives the accept call a valid token, so if the screen still does
        // nothing it is because the details are missing.
        rule.loginAs(2);
        details.findViewById(R.id.tv_accept).performClick();
        // The real sleep gives any background request time to land before the looper is drained;
        // the screen must stay open and the consult must stay at status 0.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isFinishing());
        assertEquals(0, consult(12).get("status").getAsInt());
    }
}
