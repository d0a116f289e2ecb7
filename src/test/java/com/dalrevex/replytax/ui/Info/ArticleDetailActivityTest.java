/*
 * Drives the article detail screen against the server's seeded articles. It covers the fields
 * shown, the pay gate on a priced article, favourites, mailing, sharing, share-image downloads and
 * opening attachments. open() builds the screen the way a list row does and waits for the title;
 * text() reads a TextView. toastAfter captures the toast an action leads to, and stored() reads
 * the server store's lists so each action can be checked where it lands.
 */
package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleDetailActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void uninstallWeibo() {
        // The Weibo account is static, so it is cleared after each test to keep one test's account
        // from reaching the next.
        SsoHandler.setStandInAccount(null, null);
    }

    /** The screen as a list row opens it, once the article has been shown. */
    static ArticleDetailActivity open(int id, String infoImg) {
        Intent intent = new Intent().putExtra("id", String.valueOf(id))
                .putExtra("infoUrl", ApiPaths.ARTICLE_DETAIL_PAGE).putExtra("InfoImg", infoImg);
        final ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // Waiting on the title instead of a fixed time ensures the detail reply has arrived and
        // been shown before any assertion runs.
        ServerRule.idleUntil(() -> text(activity, R.id.tv_title).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toastAfter(Runnable action) {
        // Resetting first ensures the toast waited for is one this action raised, not one left
        // from earlier.
        ShadowToast.reset();
        action.run();
        ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private JsonArray stored(String list) {
        return rule.server.store.seedArray("info", list);
    }

    @Test
    public void showsTheArticleWithItsDatesValidityBodyAndAttachments() {
        ArticleDetailActivity activity = open(1, "");
        assertEquals("关于深化增值税改革有关政策的公告", text(activity, R.id.tv_title));
        assertEquals("增值税", text(activity, R.id.tv_catgory));
        assertEquals("发证机关: 财政部 税务总局 海关总署", text(activity, R.id.tv_jiguan));
        assertEquals("文号: 财政部 税务总局 海关总署公告2019年第39号", text(activity, R.id.tv_wenhao));
        assertEquals("成文日期: 2019-03-20", text(activity, R.id.tv_cw_data));
        assertEquals("生效日期: 2019-04-01", text(activity, R.id.tv_yx_data));
        assertEquals("有效性: 有效", text(activity, R.id.tv_ability));
        assertTrue(text(activity, R.id.tv_article).contains("原适用16%税率的，税率调整为13%"));
        // Article 1 has no price, so its pay label is gone, and its attachment section shows with
        // the seeded PDF as the first row.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_fujian).getVisibility());
        RecyclerView attachments = activity.findViewById(R.id.recyclerView);
        assertEquals("适用加计抵减政策的声明.pdf",
                ((TextView) Tests.row(attachments, 0).findViewById(R.id.tv_enclosure_name)).getText().toString());
    }

    @Test
    public void aPricedArticleShowsItsPreviewAndPayToReadUnlessTheMemberReadsFree() {
        ArticleDetailActivity activity = open(5, "");
        assertEquals("有效性: 全文废止", text(activity, R.id.tv_ability));
        // The label shows the price as 19.90, while the pay intent below carries 1990, the same
        // amount in hundredths.
        assertEquals("(19.90)付费预览", text(activity, R.id.tv_pay));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_more).getVisibility());
        assertFalse(text(activity, R.id.tv_article).contains("所称设备"));
        // When no one is signed in, the pay tap leads to login instead of payment.
        Tests.tap(activity.findViewById(R.id.tv_pay));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        rule.loginAs(1);
        Tests.tap(activity.findViewById(R.id.tv_pay));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(5, pay.getIntExtra("payId", 0));
        assertEquals(1990, pay.getIntExtra("payPrice", 0));
        assertEquals(1, pay.getIntExtra("orderType", 0));

        JsonArray bought = new JsonArray();
        bought.add(5);
        rule.server.store.memberById(1).add("paidArticles", bought);
        // Once member 1 has article 5 in paidArticles, a fresh open shows the body past the
        // preview.
        assertTrue(text(open(5, ""), R.id.tv_article).contains("所称设备"));
        // Member 3 gets the full body without a purchase, so both the pay label and the more link
        // are hidden.
        rule.loginAs(3);
        activity = open(5, "");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more).getVisibility());
        assertTrue(text(activity, R.id.tv_article).contains("所称设备"));
    }

    @Test
    public void favouriteNeedsALoginAndIsTakenBack() {
        final ArticleDetailActivity activity = open(2, "");
        final View collect = activity.findViewById(R.id.lly_collect);
        Tests.tap(collect);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        rule.loginAs(1);
        assertEquals("收藏成功", toastAfter(() -> Tests.tap(collect)));
        JsonObject favourite = stored("favorites").get(0).getAsJsonObject();
        assertEquals(1, favourite.get("memberId").getAsInt());
        assertEquals(2, favourite.get("articleId").getAsInt());
        // a new visit shows the favourite the server keeps, and takes it back
        final ArticleDetailActivity again = open(2, "");
        ImageView icon = again.findViewById(R.id.iv_collect);
        // The icon's source resource tells the states apart: mine_like while the article is a
        // favourite, article_like once it is taken back.
        assertEquals(R.drawable.mine_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("取消收藏", toastAfter(() -> Tests.tap(again.findViewById(R.id.lly_collect))));
        // Taking the favourite back removes the server's record rather than marking it.
        assertEquals(0, stored("favorites").size());
        assertEquals(R.drawable.article_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mailsTheArticleToAValidAddressOnly() {
        rule.loginAs(1);
        ArticleDetailActivity activity = open(4, "");
        Tests.tap(activity.findViewById(R.id.lly_email));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final EditText address = dialog.findViewById(R.id.edt_dialog_input);
        // An empty address and one without "@" each get their own toast and store nothing. The
        // dialog stays open, so the same input field is reused.
        for (String[] refused : new String[][]{{"", "邮箱不能为空"}, {"zhang.example.com", "请输入正确邮箱"}}) {
            address.setText(refused[0]);
            assertEquals(refused[1], toastAfter(() -> dialog.findViewById(R.id.tv_dialog_sure).performClick()));
            assertEquals(0, stored("mails").size());
        }
        address.setText("zhang@example.com");
        assertEquals("发送成功", toastAfter(() -> dialog.findViewById(R.id.tv_dialog_sure).performClick()));
        // Only a mail that was sent closes the dialog.
        assertFalse(dialog.isShowing());
        JsonObject mail = stored("mails").get(0).getAsJsonObject();
        assertEquals("zhang@example.com", mail.get("email").getAsString());
        assertEquals(4, mail.get("articleId").getAsInt());
    }

    @Test
    public void sharesThroughWeiboAndReportsIt() {
        rule.loginAs(1);
        final ArticleDetailActivity activity = open(1, rule.server.url() + "img/article-1.png");
        // Without WeChat installed, the share is refused with a toast, and the QQ channel reports
        // failure; neither one records a share.
        assertEquals("请先安装微信", toastAfter(() -> share(activity, R.id.lly_wechat)));
        assertEquals("分享失败", toastAfter(() -> share(activity, R.id.lly_qq)));
        assertEquals(0, stored("shares").size());

        SsoHandler.setStandInAccount("5001", "weibo-token");
        // With an account set on SsoHandler, the Weibo share succeeds. The server record arrives
        // after the toast, so it is awaited separately.
        assertEquals("分享成功", toastAfter(() -> share(activity, R.id.lly_sina)));
        ServerRule.idleUntil(() -> stored("shares").size() == 1);
        JsonObject share = stored("shares").get(0).getAsJsonObject();
        assertEquals("articles", share.get("kind").getAsString());
        assertEquals(1, share.get("id").getAsInt());
    }

    @Test
    public void aShareImageThatIsNoPictureOrNoAddressIsAFailedDownload() throws Exception {
        ArticleDetailActivity activity = open(1, "");
        // imageError gives null for a real picture. A body that is no picture (the attachment
        // route) or a URL without a host gives an error.
        assertNull(Tests.imageError(activity::getImage, rule.server.url() + "img/article-1.png"));
        assertNotNull(Tests.imageError(activity::getImage, rule.server.url() + "article/attach/1"));
        assertNotNull(Tests.imageError(activity::getImage, "img/article-1.png"));
    }

    @Test
    public void aShareTappedBeforeTheArticleArrivesOnlyClosesTheDialog() {
        rule.loginAs(1);
        // Id 999 brings a toast rather than a title, so the test waits on the toast. With no
        // article loaded, the share tap closes the dialog and does nothing else.
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent()
                .putExtra("id", "999").putExtra("infoUrl", ApiPaths.ARTICLE_DETAIL_PAGE).putExtra("InfoImg", "")).setup().get();
        ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
        share(activity, R.id.lly_qq);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void share(Activity activity, int channel) {
        Tests.tap(activity.findViewById(R.id.lly_share));
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    @Test
    public void opensADownloadedAttachmentButNoArchive() throws Exception {
        // Storage is mounted first because the attachment is saved under external storage, in the
        // replayTax folder.
        Tests.mountStorage();
        rule.loginAs(1);
        final ArticleDetailActivity activity = open(1, "");
        final RecyclerView attachments = activity.findViewById(R.id.recyclerView);
        // The second row is an archive, which is refused with a toast and starts nothing.
        assertEquals("暂时不支持压缩文件在线查看", toastAfter(() -> Tests.row(attachments, 1).performClick()));

        Tests.row(attachments, 0).performClick();
        // peek waits without consuming the intent, so the get below still returns the view intent.
        ServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The opened file must match the seeded PDF byte for byte, which shows the download wrote
        // the whole body.
        File file = new File(Environment.getExternalStorageDirectory(), "replayTax/适用加计抵减政策的声明.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/attachments/declaration.pdf")),
                Files.readAllBytes(file.toPath()));
    }
}
