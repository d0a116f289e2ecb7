/*
 * Exercises the quick-reply feature end to end under Robolectric against the fake server that
 * ServerRule runs, signed in as account 2 before every test. The server's seed store keeps the
 * replies under "messages"/"frequentContents", three of them at the start of each test. stored()
 * reads that live array, so a test can check what the app's requests changed and can also change
 * it directly. The tests cover the add screen, reordering and deleting on the manage screen,
 * sending from the chat's reply menu with a reload after managing, and the menu's limit of fifty
 * entries.
 */
package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.message.ui.activity.AddShortCutActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.message.ui.activity.ShortCutManageActivity;
import com.dalrevex.replytax.server.RestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signInAsTheExpert() {
        // EMClient is reached through getInstance, so a chat session left by an earlier test is
        // ended before rule.loginAs signs in account 2.
        EMClient.getInstance().logout(true);
        rule.loginAs(2);
    }

    /** The stored quick replies' texts, in their order. */
    private List<String> stored() {
        List<String> texts = new ArrayList<>();
        // seedArray gives the array the server itself keeps, so the order read here is the
        // server's current order.
        for (JsonElement reply : rule.server.store.seedArray("messages", "frequentContents")) {
            texts.add(reply.getAsJsonObject().get("content").getAsString());
        }
        return texts;
    }

    private static String rowText(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // first wait until the list holds its rows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_shortcut_content)).getText().toString();
    }

    @Test
    public void addRefusesEmptyTextAndKeepsWhatIsTyped() {
        AddShortCutActivity add = Robolectric.buildActivity(AddShortCutActivity.class).setup().get();
        add.findViewById(R.id.tv_right).performClick();
        // A refused add gives nothing to wait on, so the main looper is idled for half a second of
        // wall-clock time, letting any request reach the server before the check that nothing was
        // stored.
        long replied = System.currentTimeMillis() + 500;
        ServerRule.idleUntil(() -> System.currentTimeMillis() > replied);
        assertFalse(add.isFinishing());
        assertEquals(3, stored().size());

        ((EditText) add.findViewById(R.id.edit_add_shortcut)).setText("好的，稍后回复您。");
        add.findViewById(R.id.tv_right).performClick();
        ServerRule.idleUntil(add::isFinishing);
        // A successful add finishes the screen with result code 100 and appends the text after the
        // three seeded replies, at index 3.
        assertEquals(100, shadowOf(add).getResultCode());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好的，稍后回复您。", stored().get(3));
    }

    @Test
    public void manageListsReordersAndDeletes() throws Exception {
        ShortCutManageActivity manage = Robolectric.buildActivity(ShortCutManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.swipeMenuRecyclerView);
        // The list fills only after the server answers, so the test waits until all three seeded
        // rows are attached.
        ServerRule.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("您好，请问有什么可以帮您？", rowText(list, 0));

        // The right button is pressed three times: the first press enters editing and hides the
        // add bar, the second saves the new order after the move, and the third enters editing
        // again for the delete.
        manage.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, manage.findViewById(R.id.ll_add_shortcut).getVisibility());
        // A drag of the second row above the first.
        Field move = ShortCutManageActivity.class.getDeclaredField("onItemMoveListener");
        move.setAccessible(true);
        ((OnItemMoveListener) move.get(manage)).onItemMove(list.findViewHolderForAdapterPosition(1),
                list.findViewHolderForAdapterPosition(0));
        manage.findViewById(R.id.tv_right).performClick();
        ServerRule.idleUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请稍等，我查一下相关政策。", stored().get(0));

        manage.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_shortcut_del).performClick();
        ServerRule.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, stored().size());
        assertFalse(stored().contains("如还有疑问，欢迎继续咨询。"));
    }

    @Test
    public void pickAReplyInTheChatMenu() {
        HxChatActivity chat = Chat.open(11, "cs0011");
        ListView menu = chat.findViewById(R.id.listview);
        // The chat's reply menu loads its own copy of the replies, so the test waits for three
        // entries before opening the menu from the more panel.
        ServerRule.idleUntil(() -> menu.getAdapter().getCount() == 3);
        Chat.tap(chat, R.id.btn_chat_more);
        Chat.tap(chat, R.id.tv_more_shortcut);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.shortcut_menu).getVisibility());

        // Clicking position 1 sends the second seeded reply as a text message, which becomes the
        // conversation's last message.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍等，我查一下相关政策。", ((EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation("m13800000001").getLastMessage().getBody()).getMessage());

        Chat.tap(chat, R.id.iv_shortcut_manage);
        assertEquals(ShortCutManageActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Back from managing with every reply deleted: the menu reloads empty.
        rule.server.store.seedArray("messages", "frequentContents").remove(0);
        rule.server.store.seedArray("messages", "frequentContents").remove(0);
        rule.server.store.seedArray("messages", "frequentContents").remove(0);
        // receiveResult calls the chat's onActivityResult with request code 0 and no data; the
        // reload that follows finds no replies, so the menu count falls to zero.
        shadowOf(chat).receiveResult(new Intent(chat, ShortCutManageActivity.class), 0, null);
        ServerRule.idleUntil(() -> menu.getAdapter().getCount() == 0);
    }

    @Test
    public void theChatMenuHoldsTheFirstFiftyOfMoreReplies() {
        JsonArray replies = rule.server.store.seedArray("messages", "frequentContents");
        // Ids 4 to 51 add 48 replies to the 3 seeded ones, 51 in all, yet the menu settles at 50.
        for (int id = 4; id <= 51; id++) {
            replies.add(RestServer.object("id", id, "memberId", 2, "content", "回复" + id));
        }
        HxChatActivity chat = Chat.open(11, "cs0011");
        ListView menu = chat.findViewById(R.id.listview);
        ServerRule.idleUntil(() -> menu.getAdapter().getCount() == 50);
    }
}
