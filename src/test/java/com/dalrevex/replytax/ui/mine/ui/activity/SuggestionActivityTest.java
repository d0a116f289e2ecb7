/*
 * Checks that the complaint screen, reached from settings, sends a report only once it has both
 * text and a picture. The test refuses an empty text, then a missing picture. It then picks a
 * photo by building PictureSelectorActivity from the captured intent and handing its result back.
 * Finally it waits for the server's complaints array to gain the trimmed text and the uploaded
 * picture's URL.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.google.gson.JsonArray;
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
public class SuggestionActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void complaintWithTextAndPictureIsSentAndEmptyTextRefused() {
        rule.loginAs(1);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_suggestion).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
        // Taken before sending; the wait below relies on this array growing when the server
        // records the complaint.
        JsonArray complaints = rule.server.store.seedArray("settings", "complaints");

        // The text is checked before the picture, so an empty form shows only the text message.
        suggestion.btnCommit.performClick();
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
        // Two spaces on each side of six characters make the counter read 10/500, so the counter
        // counts raw input while the sent content is trimmed.
        suggestion.etRelease.setText("  发票开不出来  ");
        assertEquals("10/500字", suggestion.showLength.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        suggestion.btnCommit.performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        // Tapping the first grid tile opens the photo dialog, and its photo choice starts the
        // picker for a result.
        suggestion.myRecyclerview.getChildAt(0).findViewById(R.id.item_pay_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(suggestion).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, camera.intent)
                .setup().get();
        // Passes the picker's own result code and intent back, as returning from it would.
        shadowOf(suggestion).receiveResult(camera.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // The grid goes from one child to two once the picked image is shown.
        ServerRule.idleUntil(() -> suggestion.myRecyclerview.getChildCount() == 2);

        suggestion.btnCommit.performClick();
        ServerRule.idleUntil(() -> complaints.size() == 1);
        JsonObject sent = complaints.get(0).getAsJsonObject();
        assertEquals("发票开不出来", sent.get("complaintContent").getAsString());
        // The picture is sent as a URL under the server's files path, so it has been uploaded
        // first.
        assertTrue(sent.get("picture").getAsString().startsWith(rule.server.url() + "files/"));
        // The success dialog appears only after the server answers, so the test waits for its
        // confirm button; tapping that button closes the screen.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(suggestion.isFinishing());
    }
}
