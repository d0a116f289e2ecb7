/*
 * Follows an error report from article 3's detail screen through the correction screen. A commit
 * is first refused for missing text, then for a missing picture. A picture taken through the
 * picker's camera route is then added. The next commit stores a correction on the server holding
 * the text and an uploaded file URL, and confirming the dialog that follows closes the screen.
 */
package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleDetailActivity;
import com.dalrevex.replytax.ui.Info.ui.activity.ArticleErrorActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleErrorActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void reportsAnErrorWithTextAndAPictureTakenWithTheCamera() {
        rule.loginAs(1);
        ArticleDetailActivity article = ArticleDetailActivityTest.open(3, "");
        Tests.tap(article.findViewById(R.id.lly_error));
        // The correction screen is built from the intent the detail screen started, so it gets the
        // same extras a real tap passes.
        final ArticleErrorActivity screen = Robolectric.buildActivity(ArticleErrorActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        assertEquals("文章纠错", ArticleDetailActivityTest.text(screen, R.id.toolbar_title));

        Tests.tap(screen.findViewById(R.id.btn_commit));
        // The empty-field checks answer at once, so the toast is read without idling.
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_release)).setText("第一条的标准应为500万元，正文写成了50万元");
        Tests.tap(screen.findViewById(R.id.btn_commit));
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        final RecyclerView pictures = screen.findViewById(R.id.my_recyclerview);
        // Once a picture comes back, the pictures list grows from one row to two, which the wait
        // below relies on.
        Tests.row(pictures, 0).findViewById(R.id.item_pay_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker runs with the camera intent, and its result code and intent are handed back
        // to the screen as an activity result.
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(PictureSelectorActivity.class, camera).setup().get());
        shadowOf(screen).receiveResult(camera, picker.getResultCode(), picker.getResultIntent());
        ServerRule.idleUntil(() -> pictures.getAdapter().getItemCount() == 2);

        Tests.tap(screen.findViewById(R.id.btn_commit));
        ServerRule.idleUntil(() -> rule.server.store.seedArray("info", "corrections").size() == 1);
        JsonObject correction = rule.server.store.seedArray("info", "corrections").get(0).getAsJsonObject();
        assertEquals(3, correction.get("articleId").getAsInt());
        assertEquals("第一条的标准应为500万元，正文写成了50万元", correction.get("content").getAsString());
        // The stored picture is a URL under the server's files path, not a local path.
        assertTrue(correction.get("picture").getAsString().startsWith(rule.server.url() + "files/"));

        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(screen.isFinishing());
    }
}
