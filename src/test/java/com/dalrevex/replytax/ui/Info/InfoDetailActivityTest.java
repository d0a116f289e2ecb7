package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleErrorActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private InfoDetailActivity screen;
    private WebView page;

    @After
    public void uninstallWeibo() {
        // A Weibo account set by one test must not carry into the next, because the share test
        // expects a share with no account to fail.
        SsoHandler.setStandInAccount(null, null);
    }

    private void open(int type, String id, String infoUrl, String infoImg) {
        // The keys, including the capitalised "InfoImg", are the ones the screen reads; setup runs
        // the screen through create, start and resume, so the page load has begun before the tests
        // look at it.
        Intent intent = new Intent().putExtra("type", type).putExtra("id", id)
                .putExtra("infoUrl", infoUrl).putExtra("InfoImg", infoImg);
        screen = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        page = screen.findViewById(R.id.webview);
    }

    /** The page sends the app a link, as its scripts do. */
    private Intent follow(String link) {
        // True means the client handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void thePageOfAnArticleOpensPayTheCorrectionAnAttachmentAndTheLogin() throws Exception {
        // The download below writes to external storage, which must be mounted first.
        Tests.mountStorage();
        rule.loginAs(3);
        open(0, "4", ApiPaths.ARTICLE_DETAIL_PAGE, "");
        assertEquals("文章详情", ArticleDetailActivityTest.text(screen, R.id.toolbar_title));
        // The loaded address is the H5 base plus the page path, with the id from the extras and
        // the token and member level of the user logged in above.
        assertEquals(ApiPaths.h5Url + ApiPaths.ARTICLE_DETAIL_PAGE + "?id=4&token=" + SpUtils.getToken() + "&memberLevel=2",
                shadowOf(page).getLastLoadedUrl());

        // Money passes straight through as the price, 1990 in and 1990 out; an article payment is
        // order type 1, while an activity sign-up is order type 3.
        Intent pay = follow("obd://articlePay?id=5&money=1990");
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(5, pay.getIntExtra("payId", 0));
        assertEquals(1990, pay.getIntExtra("payPrice", 0));
        assertEquals(1, pay.getIntExtra("orderType", 0));
        Intent signUp = follow("obd://activeSignUp?id=101&money=5000&name=%E5%BC%A0&phone=13800000003");
        assertEquals(101, signUp.getIntExtra("payId", 0));
        assertEquals(3, signUp.getIntExtra("orderType", 0));

        Intent correction = follow("obd://article_error?id=4");
        assertEquals(ArticleErrorActivity.class.getName(), correction.getComponent().getClassName());
        assertEquals(4, correction.getIntExtra("articleId", 0));

        // The download link is sent without follow because the viewer intent only starts once the
        // file has been fetched off the main thread.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "obd://download?attachUrl=article/attach/3&type=txt&size=1&fullName=%E6%9D%A1%E6%96%87.txt"));
        ServerRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // The attachment is saved under the replayTax folder with the percent-decoded full name
        // and must match the seed file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/attachments/law.txt")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "replayTax/条文.txt").toPath()));

        // A login request opens the login screen and closes this one.
        assertEquals(LoginActivity.class.getName(), follow("obd://needLogin").getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePageOfAnActivitySharesAndOnlyAShareMadeIsReported() {
        rule.loginAs(1);
        open(1, "101", ApiPaths.ACTIVE_DETAIL_PAGE, rule.server.url() + "img/activity-101.png");
        assertEquals("活动详情", ArticleDetailActivityTest.text(screen, R.id.toolbar_title));
        JsonArray shares = rule.server.store.seedArray("info", "shares");
        // Each pair is a share link and the toast expected when that share cannot be made;
        // resetting the toasts first makes the wait end only on this link's own toast.
        for (String[] refused : new String[][]{{"weixinShare", "请先安装微信"}, {"qqshare", "分享失败"}}) {
            ShadowToast.reset();
            follow("obd://" + refused[0] + "?title=%E8%AE%B2%E5%BA%A7&content=%E6%B1%87%E7%AE%97");
            ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }
        // A second and a half of real time gives a late report the chance to land before the store
        // is checked to be still empty.
        final long later = System.currentTimeMillis() + 1500;
        ServerRule.idleUntil(() -> System.currentTimeMillis() > later);
        assertEquals(0, shares.size());

        // With a Weibo account set, the share succeeds and exactly one report arrives, carrying
        // the kind and the id 101 the screen was opened with.
        SsoHandler.setStandInAccount("5001", "weibo-token");
        follow("obd://weiboShare?title=%E8%AE%B2%E5%BA%A7&content=%E6%B1%87%E7%AE%97");
        ServerRule.idleUntil(() -> shares.size() == 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("activities", shares.get(0).getAsJsonObject().get("kind").getAsString());
        assertEquals(101, shares.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void aShareImageThatIsNoPictureOrNoAddressIsAFailedDownload() throws Exception {
        open(0, "4", ApiPaths.ARTICLE_DETAIL_PAGE, "");
        // An address that answers with bytes that are no picture, and an address with no host,
        // must both end in an error.
        assertNotNull(Tests.imageError(screen::getImage, rule.server.url() + "article/attach/1"));
        assertNotNull(Tests.imageError(screen::getImage, "img/activity-101.png"));
    }
}
