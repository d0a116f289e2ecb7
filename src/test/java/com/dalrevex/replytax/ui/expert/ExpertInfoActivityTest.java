/*
 * Tests the expert profile screen: the fields it shows, favouriting, sharing, the choice of
 * consultation, and the direct chat for a higher member level. Each test signs a member in and
 * opens a profile with open. Controls are tapped through tap, which first advances the clock a
 * second. Outcomes are read from toasts, from the dialog ShadowDialog saw last, from the
 * activities the screen started, and from JSON arrays in the server's store. QQ and Weibo accounts
 * set in a test are cleared after it.
 */
package com.dalrevex.replytax.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.expert.ui.activity.ConsultDescriptionActivity;
import com.dalrevex.replytax.ui.expert.ui.activity.ExpertInfoActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpertInfoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The most recently opened profile. open replaces it, so started() and tap(int) act on the
     * latest screen.
     */
    private ExpertInfoActivity screen;

    @After
    public void uninstallShareApps() {
        Tencent.setStandInAccount(null, null, null, null);
        SsoHandler.setStandInAccount(null, null);
    }

    /** Opens an expert's profile as the list does, and waits until it is shown. */
    private void open(int expertId) {
        Intent intent = new Intent().putExtra("expertId", expertId);
        screen = Robolectric.buildActivity(ExpertInfoActivity.class, intent).setup().get();
        // The wait ends when the share row turns visible, which marks the profile as filled from
        // the server's reply.
        ServerRule.idleUntil(() -> screen.findViewById(R.id.lly_share).getVisibility() == View.VISIBLE);
    }

    /** Taps a view, past the fast double-tap guard. */
    private void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Looks the id up on the current screen, so views inside dialogs go through tap(View) instead.
     */
    private void tap(int id) {
        tap(screen.findViewById(id));
    }

    /**
     * Polls until this exact text is the latest toast, since an earlier toast may still be current
     * while the request is out.
     */
    private void awaitToast(String text) {
        ServerRule.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the resource id that created the favourite icon, so the two icon states can be
     * compared with R.drawable ids.
     */
    private int collectIcon() {
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads one named list inside one of the server's stored JSON files, for example favorites in
     * experts.
     */
    private JsonArray stored(String file, String list) {
        return rule.server.store.seedArray(file, list);
    }

    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheExpertAndFavouritesAreAddedAndTakenBack() {
        rule.loginAs(1);
        open(1);
        assertEquals("李税师", ((TextView) screen.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("4.5", ((TextView) screen.findViewById(R.id.tv_stars_num)).getText().toString());
        assertEquals("增值税 企业所得税", ((TextView) screen.findViewById(R.id.tv_good_at)).getText().toString());
        // Price 1990 is shown as ¥19.9 per consult, after the label.
        assertEquals("专家咨询: ¥19.9/次", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(R.drawable.empty_like, collectIcon());

        tap(R.id.lly_collect);
        awaitToast("收藏成功");
        assertEquals(R.drawable.shape_iocn, collectIcon());
        // Favouriting adds one entry to the server's favorites list, and taking it back removes
        // it, so the size goes 1 then 0.
        assertEquals(1, stored("experts", "favorites").size());

        tap(R.id.lly_collect);
        awaitToast("取消收藏");
        assertEquals(R.drawable.empty_like, collectIcon());
        assertEquals(0, stored("experts", "favorites").size());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareGoesOutThroughQqAndWeiboAndTellsWhenWeChatIsMissing() {
        rule.loginAs(1);
        open(1);
        tap(R.id.lly_share);
        // The share dialog is fetched again after each tap on lly_share, because each tap shows a
        // new dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lly_wechat));
        awaitToast("请先安装微信");
        tap(R.id.lly_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lly_qq));
        // Without a QQ account the QQ share fails and the server records no share.
        awaitToast("分享失败");
        assertEquals(0, stored("experts", "shares").size());

        // With a QQ account set, the same share succeeds and the server's shares list reaches 1.
        Tencent.setStandInAccount("qq-open-id", "qq-token", "QQ用户", "");
        tap(R.id.lly_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lly_qq));
        ServerRule.idleUntil(() -> stored("experts", "shares").size() == 1);

        SsoHandler.setStandInAccount("weibo-uid", "weibo-token");
        tap(R.id.lly_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lly_sina));
        awaitToast("分享成功");
        // The Weibo share adds the second record, which carries the signed-in member and this
        // profile's expert.
        ServerRule.idleUntil(() -> stored("experts", "shares").size() == 2);
        JsonObject share = stored("experts", "shares").get(1).getAsJsonObject();
        assertEquals(1, share.get("memberId").getAsInt());
        assertEquals(1, share.get("expertId").getAsInt());
    }

    @Test
    public void weiboShareGoesOutWithoutAnAvatarThatIsNoPicture() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        rule.loginAs(1);
        // The avatar is replaced in the store before opening, so the profile the app receives
        // points at an attachment that is not a picture.
        stored("experts", "experts").get(0).getAsJsonObject().addProperty("avatar", rule.server.url() + "article/attach/1");
        open(1);
        SsoHandler.setStandInAccount("weibo-uid", "weibo-token");
        tap(R.id.lly_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lly_sina));
        awaitToast("分享成功");
    }

    @Test
    public void consultationAsksForTheAgreementOnceThenOffersFreeOrPaid() {
        rule.loginAs(1);
        // Expert 4 offers the free-or-paid choice. Expert 3, opened below, goes straight to the
        // paid consult.
        open(4);
        // The first tap shows the agreement. Checking it and confirming saves isFirstConsual and
        // starts nothing, so a further tap is needed to choose a consult.
        tap(R.id.tv_consual);
        Dialog agreement = ShadowDialog.getLatestDialog();
        ((CheckBox) agreement.findViewById(R.id.cb_dialog_check)).setChecked(true);
        agreement.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(SpUtils.getBooleanData("isFirstConsual"));
        assertNull(started());

        tap(R.id.tv_consual);
        // On the choice dialog, cancel picks the free consult: payId 4 and no payPrice extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        Intent free = started();
        assertEquals(ConsultDescriptionActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(4, free.getIntExtra("payId", 0));
        assertFalse(free.hasExtra("payPrice"));

        tap(R.id.tv_consual);
        // Confirm picks the paid consult at 3000, with orderType 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        Intent paid = started();
        assertEquals(3000, paid.getIntExtra("payPrice", 0));
        assertEquals(2, paid.getIntExtra("orderType", 0));

        open(3);
        // For expert 3 the tap starts the paid description at once, with payPrice 5000.
        tap(R.id.tv_consual);
        Intent paidOnly = started();
        assertEquals(ConsultDescriptionActivity.class.getName(), paidOnly.getComponent().getClassName());
        assertEquals(3, paidOnly.getIntExtra("payId", 0));
        assertEquals(5000, paidOnly.getIntExtra("payPrice", 0));
    }

    @Test
    public void superMemberGoesStraightToTheChatWithTheExpert() {
        // isFirstConsual is preset so the agreement dialog is skipped for member 3.
        rule.loginAs(3);
        SpUtils.saveData("isFirstConsual", true);
        open(1);
        // The price is hidden for this member but keeps its space, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_price).getVisibility());
        tap(R.id.tv_consual);
        // The chat opens only after the server has created the consult, so the wait is for a
        // started activity.
        ServerRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = started();
        assertEquals(HxChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("e13800000002", chat.getStringExtra("userId"));
        JsonArray consults = stored("consults", "consults");
        JsonObject consult = consults.get(consults.size() - 1).getAsJsonObject();
        assertEquals(3, consult.get("memberId").getAsInt());
        // The new consult is created already in status 1, and its id and sign are what consultInfo
        // carries as consultId and chatSign.
        assertEquals(1, consult.get("status").getAsInt());
        JSONObject info = JSONObject.parseObject(chat.getStringExtra("consultInfo"));
        assertEquals(consult.get("id").getAsInt(), info.getIntValue("consultId"));
        assertEquals(consult.get("sign").getAsString(), info.getString("chatSign"));
        assertEquals(1, info.getIntValue("expertId"));
        assertEquals("李税师", info.getString("expertNickName"));
        assertEquals("王经理", info.getString("friendNickName"));
        assertEquals("m13800000003", info.getString("friendImId"));
        // The expert's nickname is also registered with EaseUserUtils under the expert's IM user
        // id.
        assertEquals("李税师", EaseUserUtils.getUserInfo("e13800000002").getNickname());
    }
}
