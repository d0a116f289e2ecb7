/*
 * Drives the member's and the expert's consultation screens under Robolectric against ServerRule's
 * fake server. The tests check shown texts, toasts and, after a cancel, the stored status in the
 * server's "consults" array. The package-visible static helpers wait for a list's rows, bring a
 * row on screen, read texts, and get a click past the app's double-tap guard. Detail screens are
 * built from the intent a list started or from one carrying "memberConsualId" directly. Their data
 * arrives asynchronously, so each test waits on a shown text or toast before asserting.
 */
package com.dalrevex.replytax.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.expert.ui.activity.ExpertInfoActivity;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.AdviceDatailActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.ExpertAdviceActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.ExpertAdviceDatailActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.MyadviceActivity;
import com.dalrevex.replytax.util.ToastUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A member's consultations (list, detail, cancel, continue) and an expert's consultation records. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Lets the list's delayed first refresh run, then waits for that many rows. */
    static RecyclerView rows(Activity activity, int count) {
        RecyclerView rows = activity.findViewById(R.id.my_recyclerview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The adapter fills after the server answers, so the looper is idled until the count
        // matches.
        ServerRule.idleUntil(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    static View row(RecyclerView rows, int position) {
        // A row off screen has no holder, so the list scrolls to it first.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A tap the double-tap guard lets through: its last tap time outlives a test, so it is set to
     * now (or left at a recent one) and the clock moved past the guard's interval.
     */
    static void tap(View view) {
        ToastUtils.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void memberPagesThroughConsultationsOpensOneAndCancelsIt() {
        rule.loginAs(1);
        MyadviceActivity list = Robolectric.buildActivity(MyadviceActivity.class).setup().get();
        // The first page holds ten consultations, newest first.
        RecyclerView rows = rows(list, 10);
        View newest = row(rows, 0);
        assertEquals("李税师", text(newest, R.id.tv_name));
        assertEquals("公司购买的礼品送客户要视同销售吗?", text(newest, R.id.tv_content));
        assertEquals("待咨询", text(newest, R.id.tv_state));
        assertEquals("咨询中", text(row(rows, 1), R.id.tv_state));

        // Scrolling to the end loads the next page, whose two rows bring the count to 12.
        rows.scrollBy(0, 100000);
        ServerRule.idleUntil(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("小规模纳税人季度销售额未超30万,增值税怎么申报?", text(row(rows, 11), R.id.tv_content));

        tap(row(rows, 0));
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AdviceDatailActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The detail screen is started for a result with request code 100, so the list can reload
        // after it.
        assertEquals(100, opened.requestCode);
        AdviceDatailActivity detail = Robolectric.buildActivity(AdviceDatailActivity.class, opened.intent).setup().get();
        ServerRule.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_state).equals("待咨询"));
        View screen = detail.getWindow().getDecorView();
        assertEquals("取消咨询", text(screen, R.id.tv_continue));
        assertEquals("免费咨询", text(screen, R.id.tv_type));
        assertEquals("申请时间: 2024-05-12 10:36:00", text(screen, R.id.tv_freeTime));

        tap(detail.findViewById(R.id.lly_continue));
        ServerRule.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The consultation on row 0 is the stored one at index 11, and cancelling sets its status
        // to 2.
        assertEquals(2, rule.server.store.seedArray("consults", "consults").get(11).getAsJsonObject().get("status").getAsInt());
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // Handing RESULT_OK back makes the list reload: it still has ten rows, and the first one
        // now shows as ended.
        ServerRule.idleUntil(() -> rows.getAdapter().getItemCount() == 10 && text(row(rows, 0), R.id.tv_state).equals("咨询结束"));
    }

    @Test
    public void memberContinuesAConsultationInTheChatAndOpensTheExpert() {
        rule.loginAs(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdviceDatailActivity.class).putExtra("memberConsualId", 11);
        AdviceDatailActivity detail = Robolectric.buildActivity(AdviceDatailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        ServerRule.idleUntil(() -> text(screen, R.id.tv_state).equals("咨询中"));
        assertEquals("李税师", text(screen, R.id.tv_name));
        assertEquals("继续咨询", text(screen, R.id.tv_continue));
        assertEquals("付费咨询", text(screen, R.id.tv_type));
        assertEquals("¥50.00", text(screen, R.id.tv_price));
        assertEquals("付款方式: 钱包支付", text(screen, R.id.tv_pay_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.labView).getVisibility());

        tap(detail.findViewById(R.id.rel_expert));
        Intent expert = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExpertInfoActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals(1, expert.getExtras().getInt("expertId"));

        tap(detail.findViewById(R.id.lly_continue));
        // The chat is started only after an asynchronous step, so the test waits until an activity
        // has been started.
        ServerRule.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(HxChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("e13800000002", chat.getExtras().getString("userId"));
        // The consult details reach the chat as a JSON string, parsed here with fastjson into
        // ConsultInfoBean.
        ConsultInfoBean info = JSONObject.parseObject(chat.getExtras().getString("consultInfo"), ConsultInfoBean.class);
        assertEquals(11, info.getConsultId());
        assertEquals(1, info.getExpertId());
        assertEquals("cs0011", info.getChatSign());
        assertEquals("e13800000002", info.getFriendImId());
        assertEquals("张会计", info.getFriendNickName());
        assertEquals("李税师", info.getExpertNickName());
    }

    @Test
    public void expertListsConsultationRecordsAndOpensOne() {
        rule.loginAs(2);
        ExpertAdviceActivity list = Robolectric.buildActivity(ExpertAdviceActivity.class).setup().get();
        RecyclerView rows = rows(list, 10);
        View newest = row(rows, 0);
        assertEquals("王经理", text(newest, R.id.tv_name));
        assertEquals("咨询内容:  集团内部资金拆借要交增值税吗?", text(newest, R.id.tv_content));
        assertEquals("待咨询", text(newest, R.id.tv_state));
        // The row's badge is checked by the drawable resource it was created from.
        assertEquals(R.drawable.tag_svip, shadowOf(((ImageView) newest.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());

        tap(newest);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The newest record on the expert's list is consultation 13.
        assertEquals(13, opened.getIntExtra("memberConsualId", 0));
        ExpertAdviceDatailActivity detail = Robolectric.buildActivity(ExpertAdviceDatailActivity.class, opened).setup().get();
        View screen = detail.getWindow().getDecorView();
        ServerRule.idleUntil(() -> text(screen, R.id.tv_name).equals("王经理"));
        assertEquals("付费咨询", text(screen, R.id.tv_type));
        assertEquals("¥99.00", text(screen, R.id.tv_price));
        assertEquals("申请时间: 2024-05-20 09:15:00", text(screen, R.id.tv_freeTime));
        assertEquals("集团内部资金拆借要交增值税吗?", text(screen, R.id.tv_content));
    }

    @Test
    public void refusalsShowTheServersMessage() {
        rule.loginAs(1);
        // When member 1 opens the expert's detail of consultation 13, the server refuses with its
        // message and no name is shown.
        Intent expertsView = new Intent(RuntimeEnvironment.getApplication(), ExpertAdviceDatailActivity.class).putExtra("memberConsualId", 13);
        ExpertAdviceDatailActivity notExpert = Robolectric.buildActivity(ExpertAdviceDatailActivity.class, expertsView).setup().get();
        ServerRule.idleUntil(() -> "您还不是专家".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(notExpert.getWindow().getDecorView(), R.id.tv_name));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdviceDatailActivity.class).putExtra("memberConsualId", 12);
        AdviceDatailActivity detail = Robolectric.buildActivity(AdviceDatailActivity.class, open).setup().get();
        ServerRule.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_continue).equals("取消咨询"));
        // the expert takes it up meanwhile
        rule.server.store.seedArray("consults", "consults").get(11).getAsJsonObject().addProperty("status", 1);
        // Once the stored status is 1, the server refuses the cancel with its message and the
        // screen stays open.
        tap(detail.findViewById(R.id.lly_continue));
        ServerRule.idleUntil(() -> "只有待咨询的咨询可以取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        // with no detail loaded, the expert row opens nothing
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), AdviceDatailActivity.class).putExtra("memberConsualId", 999);
        // Id 999 is not in the store, so the server answers that the consultation does not exist.
        AdviceDatailActivity gone = Robolectric.buildActivity(AdviceDatailActivity.class, missing).setup().get();
        ServerRule.idleUntil(() -> "咨询不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(gone.findViewById(R.id.rel_expert));
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
