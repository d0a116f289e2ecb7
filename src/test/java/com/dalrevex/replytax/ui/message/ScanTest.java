/*
 * Walks a member from the chat's more panel through the code-scan screen to the scan-result screen
 * under Robolectric. Each screen is built from the intent the previous one started, so its extras
 * carry over. The scan screen refuses an empty code with a toast and stays open, while a typed
 * code is passed on as the "result" extra.
 */
package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.message.ui.activity.ScanresultActivity;
import com.dalrevex.replytax.ui.scanner.CaptureActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void scanFromTheChatAndConfirmTheResult() {
        // Any session from an earlier test is ended before signing in as account 1.
        EMClient.getInstance().logout(true);
        rule.loginAs(1);
        HxChatActivity chat = Chat.open(11, "cs0011");
        Chat.tap(chat, R.id.btn_chat_more);
        Chat.tap(chat, R.id.tv_more_scan);
        Intent scan = shadowOf(chat).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Building from the captured intent hands the chat's extras to the scan screen.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.findViewById(R.id.btn_scan_confirm).performClick();
        assertEquals("请输入二维码内容", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) capture.findViewById(R.id.et_scan_code)).setText("https://example.org/consult");
        capture.findViewById(R.id.btn_scan_confirm).performClick();
        Intent result = shadowOf(capture).getNextStartedActivity();
        // The typed text reaches the result screen's intent unchanged.
        assertEquals("https://example.org/consult", result.getStringExtra("result"));

        ScanresultActivity confirm = Robolectric.buildActivity(ScanresultActivity.class, result).setup().get();
        // Confirming only shows a toast, while cancelling closes the result screen.
        confirm.findViewById(R.id.iv_login).performClick();
        assertEquals("确认官网咨询", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        confirm.findViewById(R.id.lly_cancle).performClick();
        assertTrue(confirm.isFinishing());
    }
}
