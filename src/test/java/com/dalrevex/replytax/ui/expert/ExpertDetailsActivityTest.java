package com.dalrevex.replytax.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.expert.ui.activity.ConsultDescriptionActivity;
import com.dalrevex.replytax.ui.expert.ui.activity.ExpertDetailsActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.util.SpUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpertDetailsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Runs after each test, so a Weibo account set in one test is not seen by the next.
     */
    @After
    public void uninstallWeibo() {
        SsoHandler.setStandInAccount(null, null);
    }

    @Test
    public void pageLinksOpenTheConsultationLoginChatAndShareScreens() {
        // Member 3 is signed in because the page URL must carry memberLevel=2, and the chat link's
        // friendNickName is checked against this member.
        rule.loginAs(3);
        ExpertDetailsActivity screen = Robolectric.buildActivity(ExpertDetailsActivity.class,
                new Intent().putExtra("expertId", 1)).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ApiPaths.h5Url + "bdo-h5/view/specialist/special_detail.html?id=1&"));
        // The token saved in SpUtils appears as it is in the query, directly followed by the
        // member level.
        assertTrue(page, page.contains("&token=" + SpUtils.getToken() + "&memberLevel=2"));
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "obd://expertPay?id=1&money=1990"));
        Intent paid = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsultDescriptionActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(1, paid.getIntExtra("payId", 0));
        assertEquals(1990, paid.getIntExtra("payPrice", 0));
        assertEquals(2, paid.getIntExtra("orderType", 0));

        client.shouldOverrideUrlLoading(web, "obd://expertFreePay?id=1");
        Intent free = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, free.getIntExtra("payId", 0));
        // A free link carries no money, so the intent has no payPrice extra at all rather than a
        // zero.
        assertFalse(free.hasExtra("payPrice"));

        client.shouldOverrideUrlLoading(web, "obd://needLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        client.shouldOverrideUrlLoading(web, "obd://expertCollect?isFavorite=1");
        ImageView collect = screen.findViewById(R.id.iv_collect);
        // isFavorite=1 switches iv_collect to shape_iocn. Robolectric records which resource id
        // created the drawable, so that id can be compared.
        assertEquals(R.drawable.shape_iocn, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // The title is percent-encoded UTF-8 and must reach consultInfo decoded, as
        // expertNickName. The sign parameter becomes chatSign.
        client.shouldOverrideUrlLoading(web, "obd://svipExpert?imUserId=e13800000002&img=&title=%E6%9D%8E%E7%A8%8E%E5%B8%88"
                + "&consultId=1001&expertId=1&sign=abc123");
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(HxChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("e13800000002", chat.getStringExtra("userId"));
        JSONObject info = JSONObject.parseObject(chat.getStringExtra("consultInfo"));
        assertEquals(1001, info.getIntValue("consultId"));
        assertEquals("abc123", info.getString("chatSign"));
        assertEquals("李税师", info.getString("expertNickName"));
        assertEquals("王经理", info.getString("friendNickName"));

        client.shouldOverrideUrlLoading(web, "obd://qqshare?title=t&content=c&rangeServices=r&img=");
        // With no QQ account set, the QQ share fails asynchronously, so the looper runs until the
        // failure toast shows.
        ServerRule.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        client.shouldOverrideUrlLoading(web, "obd://weixinShare?title=t&content=c&rangeServices=r&img=");
        // The WeChat check is synchronous: the install prompt is already the latest toast when the
        // call returns.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so it is found by type among the toolbar's
        // children. Clicking it must finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weiboShareGoesOutWithoutAnImageThatIsNoPicture() {
        // Makes BitmapFactory return null for bytes that are not an image, so the share has to
        // cope with a downloaded img that decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        rule.loginAs(1);
        ExpertDetailsActivity screen = Robolectric.buildActivity(ExpertDetailsActivity.class,
                new Intent().putExtra("expertId", 1)).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        SsoHandler.setStandInAccount("weibo-uid", "weibo-token");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "obd://weiboShare?title=t&content=c&rangeServices=r&img=" + rule.server.url() + "article/attach/1");
        ServerRule.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
