/*
 * Walks the SMS-code flow behind ResetpwdActivity's two rows: asking for a code, then submitting
 * it, which opens either the login password screen or the pay password screen. The server records
 * each sent code under the smsCodes map of the mine store, keyed by member id, which is how the
 * test learns the right code. Every test must call openCodeScreen first, because it logs in and
 * sets the member field that later assertions read. Submissions go through submit, which idles a
 * second before tapping so the screens' double-tap guard does not swallow the click.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the login password and setting the pay password after an SMS code (ResetpwdActivity's two rows). */
@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Server record of the logged-in member, set by openCodeScreen; it changes in place when a
     * password is saved.
     */
    private JsonObject member;

    /** The code screen a row of ResetpwdActivity opens, its code asked for. */
    private CodeActivity openCodeScreen(int row) {
        member = rule.loginAs(1);
        ResetpwdActivity reset = Robolectric.buildActivity(ResetpwdActivity.class).setup().get();
        reset.findViewById(row).performClick();
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class,
                shadowOf(reset).getNextStartedActivity()).setup().get();
        // The screen shows the member's number with its middle four digits masked.
        assertEquals("验证码已发送至138****0001，请注意查收", text(code, R.id.tv_phone));
        code.findViewById(R.id.tv_getcode).performClick();
        // Returns only once the server has recorded a code for member 1, so smsCode() is non-null
        // for the rest of the test.
        ServerRule.idleUntil(() -> smsCode() != null);
        return code;
    }

    /** The code the server sent to the member's phone. */
    private String smsCode() {
        JsonObject sent = rule.server.store.seed("mine").getAsJsonObject().getAsJsonObject("smsCodes")
                .getAsJsonObject("1");
        // null means no code has been sent yet; that is the condition openCodeScreen waits on.
        return sent == null ? null : sent.get("code").getAsString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the fields and taps the button, past the double-tap guard. */
    private static void submit(Activity activity, int button, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        // Idles a second so the click lands outside the double-tap window that follows the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(button).performClick();
    }

    /** Enters the code; returns the screen it opens. */
    private Intent enterCode(CodeActivity code, String verifyCode) {
        // Reset so an earlier "验证码错误" toast cannot end the wait below early.
        ShadowToast.reset();
        submit(code, R.id.btn_next, new int[] {R.id.edtTxt_code}, verifyCode);
        // Waits for either outcome: a correct code finishes the screen, a wrong one leaves a
        // toast. The returned intent is null when no next screen was started.
        ServerRule.idleUntil(() -> code.isFinishing() || "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(code).getNextStartedActivity();
    }

    @Test
    public void changesTheLoginPasswordAfterTheSmsCode() {
        CodeActivity code = openCodeScreen(R.id.tv_login_pwd);
        // The resend button stays disabled while the countdown after a send is running.
        assertFalse(code.findViewById(R.id.tv_getcode).isEnabled());
        // A lone space counts as an empty code.
        submit(code, R.id.btn_next, new int[] {R.id.edtTxt_code}, " ");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Chooses a six-digit code that differs from the real one, so the wrong-code branch is
        // always exercised.
        assertEquals(null, enterCode(code, smsCode().equals("000000") ? "111111" : "000000"));
        Intent next = enterCode(code, smsCode());
        assertEquals(SetUpPwdActivity.class.getName(), next.getComponent().getClassName());

        SetUpPwdActivity setUp = Robolectric.buildActivity(SetUpPwdActivity.class, next).setup().get();
        int[] fields = {R.id.edt_setup, R.id.edt_confirm};
        // Each row is password, confirmation and expected toast: under 6 characters, letters with
        // no digit, then a valid password with a mismatched confirmation.
        String[][] refused = {
                {"abc", "", "密码不能少于6位"},
                {"abcdefg", "", "密码格式错误，请输入6-16位英文和数字组合的密码！"},
                {"abc123456", "abc123457", "两次输入的密码不一致"}};
        for (String[] entry : refused) {
            submit(setUp, R.id.btn_finish, fields, entry[0], entry[1]);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        submit(setUp, R.id.btn_finish, fields, "abc123456", "abc123456");
        ServerRule.idleUntil(setUp::isFinishing);
        // The server stores the new password on the member record, which this test reads directly.
        assertEquals("abc123456", member.get("password").getAsString());
    }

    @Test
    public void setsThePayPasswordAfterTheSmsCode() {
        CodeActivity code = openCodeScreen(R.id.tv_pay_pwd);
        Intent next = enterCode(code, smsCode());
        SetPayPwdActivity setPay = Robolectric.buildActivity(SetPayPwdActivity.class, next).setup().get();
        int[] fields = {R.id.edt_setup, R.id.edt_confirm};
        // An empty confirmation is refused as empty even though the first field is filled.
        submit(setPay, R.id.btn_finish, fields, "123456", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(setPay, R.id.btn_finish, fields, "123456", "654321");
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        submit(setPay, R.id.btn_finish, fields, "123456", "123456");
        ServerRule.idleUntil(setPay::isFinishing);
        assertEquals("123456", member.get("payPassword").getAsString());
    }

    @Test
    public void aRefusedCodeRequestFreesTheButtonAtOnce() {
        CodeActivity code = openCodeScreen(R.id.tv_login_pwd);
        // An expired token makes the server refuse the next code request.
        SpUtils.saveToken("expired");
        // 61 seconds of idling lets the countdown from the first send run out, so the button can
        // be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        code.findViewById(R.id.tv_getcode).performClick();
        ServerRule.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused request the button must be enabled again at once, not locked for another
        // countdown.
        assertTrue(code.findViewById(R.id.tv_getcode).isEnabled());
    }
}
