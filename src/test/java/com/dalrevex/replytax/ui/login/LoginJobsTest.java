/*
 * Runs the sign-up, password login, SMS-code login, password reset and QQ-login binding flows
 * through the real screens against the local server. Helpers type into fields, tap after a
 * one-second clock advance and wait for toasts. They also read the SMS code the server produced
 * for a phone and code type, and confirm a login by resolving the saved token to a stored member.
 * Screens are chained by building each next activity from the intent the previous one started.
 * Results such as RESULT_OK are read from their shadows.
 */
package com.dalrevex.replytax.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.server.LoginRoutes;
import com.dalrevex.replytax.ui.login.ui.activity.BindPhoneActivity;
import com.dalrevex.replytax.ui.login.ui.activity.ForgotPwdActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.login.ui.activity.PerfectinformationActivity;
import com.dalrevex.replytax.ui.login.ui.activity.RegisterActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.SubscribeActivity;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.tencent.tauth.Tencent;


import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * PHONE belongs to a seeded member. NEW_PHONE belongs to nobody until a test registers or
     * binds it.
     */
    private static final String PHONE = "13800000001";
    private static final String NEW_PHONE = "13900000009";

    @Rule
    public ServerRule rule = new ServerRule();

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap a second after the last one, past the screens' double-tap guard. */
    private static void tap(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        ServerRule.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code of the given type and returns the one the server sent. */
    private String requestCode(Activity screen, int type, String phone) {
        type(screen, R.id.et_phone, phone);
        tap(screen, R.id.tv_getcode);
        // The code is issued asynchronously, so the server's record is polled. LoginRoutes reads
        // it there, so no real SMS is involved.
        ServerRule.idleUntil(() -> LoginRoutes.smsCode(rule.server, type, phone) != null);
        return LoginRoutes.smsCode(rule.server, type, phone);
    }

    /** The member the saved token names, once the app has saved that member's profile under this name. */
    private JsonObject loggedInMember(String name) {
        // isLogin must already be set when this is called. The saved profile may arrive later, so
        // only that part is waited for.
        assertTrue(SpUtils.getBooleanData("isLogin"));
        ServerRule.idleUntil(() -> SpUtils.getUserBeanDataBean() != null
                && name.equals(SpUtils.getUserBeanDataBean().getMemberName()));
        // Resolving the saved token back to a stored member ties the token to the account the test
        // signed in as.
        JsonObject member = rule.server.store.memberForToken(SpUtils.getToken());
        assertEquals(name, member.get("memberName").getAsString());
        return member;
    }

    /**
     * Clears the login flag and the saved profile, so the next LoginActivity starts signed out.
     */
    private static void signOut() {
        SpUtils.saveData("isLogin", false);
        SpUtils.clearUserBean();
    }

    /**
     * When accepted, waits for the screen to finish with RESULT_OK and checks the member behind
     * the token. Otherwise it waits for the wrong-password toast and checks nothing was signed in.
     */
    private void loginWithPassword(String password, boolean accepted) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.edtTxt_pwd, password);
        tap(login, R.id.btn_login);
        if (accepted) {
            ServerRule.idleUntil(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals(PHONE, loggedInMember("张会计").get("registerPhone").getAsString());
        } else {
            awaitToast("密码错误");
            assertFalse(login.isFinishing());
            assertFalse(SpUtils.getBooleanData("isLogin"));
        }
    }

    @Test
    public void registerChecksEachFieldInOrderThenSignsUpAndOpensTheProfile() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is phone, code, password, inviter phone and the expected toast. Rows follow the
        // order in which the screen checks fields, each fixing one more field. For example,
        // 1390000000 has ten digits and fails the format check, while abcdefg is long enough but
        // has no digit.
        String[][] refused = {
                {"", "", "", "", "请输入手机号"},
                {"1390000000", "", "", "", "手机号格式不正确"},
                {NEW_PHONE, "", "", "", "请输入短信验证码"},
                {NEW_PHONE, "123456", "", "", "登录密码不能为空"},
                {NEW_PHONE, "123456", "ab123", "", "密码不能少于6位"},
                {NEW_PHONE, "123456", "abcdefg", "", "密码格式错误，请输入6-16位英文和数字组合的密码！"},
                {NEW_PHONE, "123456", "abc12345", "1380000000", "邀请人手机号码不正确"},
        };
        for (String[] fields : refused) {
            type(register, R.id.et_phone, fields[0]);
            type(register, R.id.edtTxt_code, fields[1]);
            type(register, R.id.edtTxt_pwd, fields[2]);
            type(register, R.id.et_inviter_num, fields[3]);
            tap(register, R.id.btn_rigister);
            assertEquals(fields[4], ShadowToast.getTextOfLatestToast());
        }
        // An empty inviter passes. Tapping iv_agree once then unchecks the agreement, so the next
        // refusal shows that this check comes after all the fields.
        type(register, R.id.et_inviter_num, "");
        tap(register, R.id.iv_agree);
        tap(register, R.id.btn_rigister);
        assertEquals("请先阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
        // A second tap restores the agreement before the real sign-up.
        tap(register, R.id.iv_agree);

        // A phone that is already registered gets no code, and the code button is usable again.
        type(register, R.id.et_phone, PHONE);
        tap(register, R.id.tv_getcode);
        awaitToast("该手机号已注册");
        TextView getCode = register.findViewById(R.id.tv_getcode);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        String code = requestCode(register, 1, NEW_PHONE);
        // Picks a code that surely differs from the real one, so the wrong-code path runs whatever
        // six digits the server chose.
        type(register, R.id.edtTxt_code, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.btn_rigister);
        awaitToast("验证码错误");
        type(register, R.id.edtTxt_code, code);
        tap(register, R.id.btn_rigister);
        ServerRule.idleUntil(register::isFinishing);

        // The default name checked here ends with the last four digits of NEW_PHONE.
        JsonObject member = loggedInMember("用户0009");
        assertEquals(NEW_PHONE, member.get("registerPhone").getAsString());
        // The stored password equals the one typed, abc12345.
        assertEquals("abc12345", member.get("password").getAsString());
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(PerfectinformationActivity.class.getName(), next.getComponent().getClassName());
        // Setting up the profile screen from the started intent shows it opens with what
        // registration passed it.
        Robolectric.buildActivity(PerfectinformationActivity.class, next).setup();
    }

    @Test
    public void passwordLoginShowsTheServersRefusalThenSignsInAndSmsCodeLoginToo() {
        // The wrong password comes first, while isLogin is still false, so the refusal check can
        // assert nothing was signed in.
        loginWithPassword("abc99999", false);
        loginWithPassword("abc12345", true);
        // Signing out before the code login makes the later checks reflect only that login.
        signOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_code_login switches the same LoginActivity to code mode, which reuses the phone field
        // and the code button.
        tap(login, R.id.tv_code_login);
        type(login, R.id.et_phone, NEW_PHONE);
        tap(login, R.id.tv_getcode);
        // A login code is refused for an unregistered phone, and the code button is left usable.
        awaitToast("该手机号未注册");
        assertTrue(login.findViewById(R.id.tv_getcode).isEnabled());

        // Type 2 is the login code, requested here for the registered PHONE.
        type(login, R.id.edtTxt_code, requestCode(login, 2, PHONE));
        tap(login, R.id.btn_login);
        ServerRule.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, loggedInMember("张会计").get("id").getAsInt());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget);
        Intent forgot = shadowOf(login).getNextStartedActivity();
        ForgotPwdActivity reset = Robolectric.buildActivity(ForgotPwdActivity.class, forgot).setup().get();
        // Type 3 is the reset code. The reset screen is built from the intent LoginActivity
        // started for tv_forget.
        type(reset, R.id.edtTxt_code, requestCode(reset, 3, PHONE));
        type(reset, R.id.edtTxt_pwd, "newpass123");
        tap(reset, R.id.btn_sure);
        ServerRule.idleUntil(reset::isFinishing);

        // The old password is now refused and the new one accepted, so the server replaced the
        // stored password.
        loginWithPassword("abc12345", false);
        loginWithPassword("newpass123", true);
    }

    @Test
    public void qqLoginOfAnUnboundAccountBindsAPhoneCompletesTheProfileThenLogsStraightIn() {
        // Sets a QQ account on Tencent so tv_qq completes a QQ login. The finally block clears it
        // even when an assertion fails.
        Tencent.setStandInAccount("qq-open-1", "qq-token", "QQ用户", "");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            tap(login, R.id.tv_qq);
            // The QQ login answers asynchronously, so the wait is for any started activity.
            ServerRule.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent bindIntent = shadowOf(login).getNextStartedActivity();
            assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
            assertEquals("qq-open-1", bindIntent.getStringExtra("openId"));
            // The bind screen receives the QQ openId and a type of 1.
            assertEquals(1, bindIntent.getIntExtra("type", -1));

            BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
            type(bind, R.id.et_phone, PHONE);
            tap(bind, R.id.tv_getcode);
            // Binding refuses a phone that is already registered, as sign-up does.
            awaitToast("该手机号已注册");
            assertTrue(bind.findViewById(R.id.tv_getcode).isEnabled());
            // Binding uses a type 1 code, the same kind as sign-up, for the unregistered
            // NEW_PHONE.
            type(bind, R.id.edtTxt_code, requestCode(bind, 1, NEW_PHONE));
            tap(bind, R.id.btn_login);
            ServerRule.idleUntil(bind::isFinishing);
            // A successful bind also finishes LoginActivity with RESULT_OK.
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

            PerfectinformationActivity profile = Robolectric.buildActivity(PerfectinformationActivity.class,
                    shadowOf(bind).getNextStartedActivity()).setup().get();
            // The nickname field starts with the nickname of the QQ account set above.
            assertEquals("QQ用户", ((EditText) profile.findViewById(R.id.et_nickname)).getText().toString());
            type(profile, R.id.et_nickname, "小王");
            tap(profile, R.id.rl_sex);
            // tv_choice_second on the sex dialog is what leaves gender 1 on the stored member
            // below.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_second).performClick();
            tap(profile, R.id.iv_user);
            Dialog photo = ShadowDialog.getLatestDialog();
            // The clock is advanced before the tap inside the dialog, as tap does for views on a
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            photo.findViewById(R.id.tv_photo).performClick();
            // The avatar pick runs through PictureSelectorActivity, built from the intent the
            // profile asked a result for. Its result is then handed back to the profile screen.
            ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
            Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
            shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                    shadowOf(picker).getResultIntent());
            // The latest dialog after the result is the upload progress. Waiting for it to close
            // means the upload ended before next is tapped.
            Dialog uploading = ShadowDialog.getLatestDialog();
            ServerRule.idleUntil(() -> !uploading.isShowing());
            tap(profile, R.id.btn_next);
            ServerRule.idleUntil(profile::isFinishing);

            Intent subscribe = shadowOf(profile).getNextStartedActivity();
            assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
            assertEquals(0, subscribe.getIntExtra("type", -1));
            JsonObject member = loggedInMember("小王");
            assertEquals(NEW_PHONE, member.get("registerPhone").getAsString());
                        assertEquals(1, member.get("gender").getAsInt());
            // The avatar URL contains files/, showing the picked image was uploaded to the server.
            assertTrue(member.get("avatar").getAsString().contains("files/"));
            // boundTx is true on the member the QQ account was bound to.
            assertTrue(member.get("boundTx").getAsBoolean());

            signOut();
            // A second QQ login with the same openId now signs straight in, without the bind
            // screen.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            tap(again, R.id.tv_qq);
            ServerRule.idleUntil(again::isFinishing);
            // JsonObject equality compares contents, so the login must resolve to the same stored
            // member with unchanged fields.
            assertEquals(member, loggedInMember("小王"));
        } finally {
            Tencent.setStandInAccount(null, null, null, null);
        }
    }
}
