/*
 * Checks that profile edits made on UserInfoActivity reach both the server's member record and the
 * profile saved through SpUtils. Text rows open EditInfoActivity; edit types and saves there, then
 * hands the editor's result back to the profile screen. Gender goes through a popup and the avatar
 * through the photo dialog and PictureSelectorActivity. Every save is asynchronous, so saved and
 * idleUntil poll until the server and the local profile agree.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import java.util.function.Function;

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
public class UserInfoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The server's record for member 1; the waits read it repeatedly, so they see the server's
     * later updates to it.
     */
    private JsonObject member;
    private UserInfoActivity info;

    @Before
    public void open() {
        member = rule.loginAs(1);
        // Built after login, so the screen reads the logged-in profile when it is created.
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /** Opens the row's editor, types the text and saves; hands the editor's result back. */
    private EditInfoActivity edit(int row, String text) {
        shadowOf(info.getMainLooper()).idle();
        info.findViewById(row).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.tv_info)).setText(text);
        editor.findViewById(R.id.tv_right).performClick();
        // A refused value leaves the editor open, and then nothing is handed back; returning the
        // editor lets a test check that it stayed open.
        if (editor.isFinishing()) {
            shadowOf(info).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    /** Waits until the server and the saved profile hold the value. */
    private void saved(String key, String value, Function<UserBean.DataBean, String> local) {
        // Both the server field and the value read freshly from SpUtils must match in the same
        // check before the wait ends.
        ServerRule.idleUntil(() -> member.get(key).getAsString().equals(value)
                && value.equals(local.apply(SpUtils.getUserBeanDataBean())));
    }

    @Test
    public void editsNamePositionCompanyAndEmailRefusingAnEmptyNameAndABadEmail() {
        // A single space counts as an empty name. The editor shows the message, stays open and
        // keeps RESULT_CANCELED.
        EditInfoActivity name = edit(R.id.tv_name, " ");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());

        edit(R.id.tv_name, "张三");
        saved("memberName", "张三", UserBean.DataBean::getMemberName);
        // "总会计师" repeated eight times is 32 characters, but the saved position holds only the
        // first 30.
        edit(R.id.rel_position, "总会计师".repeat(8));
        saved("position", "总会计师".repeat(8).substring(0, 30), UserBean.DataBean::getPosition);
        edit(R.id.rel_company, "答税科技");
        saved("company", "答税科技", UserBean.DataBean::getCompany);

        // "zhang@" fails the email check, so the editor stays open and nothing is saved.
        EditInfoActivity email = edit(R.id.rel_email, "zhang@");
        assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        edit(R.id.rel_email, "zhang@example.com");
        saved("email", "zhang@example.com", UserBean.DataBean::getEmail);

        assertEquals("张三", SpUtils.getUserBeanDataBean().getMemberName());
        // The email row on the profile screen shows the new value, so the handed-back result
        // reached the screen and not just the server.
        assertEquals("zhang@example.com", ((TextView) info.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void setsGenderAndAvatar() {
        info.findViewById(R.id.rel_sex).performClick();
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing female saves gender 2 on the server and then in the local profile, and the row
        // shows "女".
        sex.getContentView().findViewById(R.id.tv_female).performClick();
        ServerRule.idleUntil(() -> member.get("gender").getAsInt() == 2);
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        ServerRule.idleUntil(() -> SpUtils.getUserBeanDataBean().getGender() == 2);

        info.findViewById(R.id.lly_user_icon).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.getWindow().findViewById(R.id.tv_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The picker is only created, not started and resumed, before its result code and intent
        // are handed back.
        PictureSelectorActivity camera = Robolectric.buildActivity(PictureSelectorActivity.class, pick).create().get();
        shadowOf(info).receiveResult(pick, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The avatar changes only after the picked file is uploaded, so the test waits for a
        // non-empty saved avatar.
        ServerRule.idleUntil(() -> !SpUtils.getUserBeanDataBean().getAvatar().isEmpty());

        String avatar = SpUtils.getUserBeanDataBean().getAvatar();
        // The avatar is stored as a URL under the server's files path, and the server record holds
        // the same URL.
        assertTrue(avatar, avatar.startsWith(rule.server.url() + "files/"));
        assertEquals(avatar, member.get("avatar").getAsString());
    }

    @Test
    public void confirmingTheSexPopupWithoutAChoiceKeepsTheSavedGender() {
        // The saved gender is set to 2 before a new screen is built, since the screen from the
        // setup step already read the old profile.
        UserBean.DataBean profile = SpUtils.getUserBeanDataBean();
        profile.setGender(2);
        SpUtils.saveUserBean(profile);
        UserInfoActivity reopened = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        reopened.findViewById(R.id.rel_sex).performClick();
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming with no option tapped must send the saved gender 2 rather than some default.
        sex.getContentView().findViewById(R.id.tv_sure).performClick();
        ServerRule.idleUntil(() -> member.get("gender").getAsInt() == 2);
    }
}
