/*
 * Tests QQ and WeChat account binding on BindActivity against the test server and the stored user
 * bean in SpUtils. A QQ account is installed on Tencent before the first test taps the QQ switch:
 * the tap binds, and a confirmed second tap unbinds. The second test hands in a WeChat openid
 * through the launch intent, which must bind exactly once. Switch state is read from the drawable
 * resource each ImageView holds.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.util.SpUtils;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void uninstallQq() {
        // Clears the QQ account set by a test, so later tests start with none.
        Tencent.setStandInAccount(null, null, null, null);
    }

    /**
     * Returns the drawable resource id on the switch view id, which is switch_on or switch_off.
     */
    private int switchOf(BindActivity bind, int id) {
        return shadowOf(((ImageView) bind.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bindsAndUnbindsQqAndAsksForWechat() {
        JsonObject member = rule.loginAs(1);
        // Sets the open id, token and nickname that the QQ login returns when the switch is
        // tapped.
        Tencent.setStandInAccount("qq-open-1", "qq-token", "张会计", "");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        assertEquals(R.drawable.switch_off, switchOf(bind, R.id.iv_qq));

        bind.findViewById(R.id.iv_qq).performClick();
        ServerRule.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Binding stores the QQ open id on the server's member record; the switch then turns on.
        assertEquals("qq-open-1", member.get("qqOpenId").getAsString());
        assertEquals(R.drawable.switch_on, switchOf(bind, R.id.iv_qq));

        bind.findViewById(R.id.iv_qq).performClick();
        // Unbinding asks for confirmation first; tv_sure in the latest dialog confirms it.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_sure).performClick();
        // The local user bean's isBoundTx flag and the member's boundTx field must both drop after
        // the unbind.
        ServerRule.idleUntil(() -> !SpUtils.getUserBeanDataBean().isBoundTx());
        assertFalse(member.get("boundTx").getAsBoolean());
        assertEquals(R.drawable.switch_off, switchOf(bind, R.id.iv_qq));

        bind.findViewById(R.id.iv_wechat).performClick();
        // WeChat is not installed here, so the screen only shows a toast and stays open.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void weChatHandedInIsBoundOnceAndNotAgainOnResume() {
        JsonObject member = rule.loginAs(1);
        // isBind true with an openid is how a completed WeChat login reaches this screen; creation
        // alone must bind it.
        Intent handedIn = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("isBind", true).putExtra("openid", "wx-open-1");
        ActivityController<BindActivity> controller = Robolectric.buildActivity(BindActivity.class, handedIn).setup();
        BindActivity bind = controller.get();
        ServerRule.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.switch_on, switchOf(bind, R.id.iv_wechat));
        bind.findViewById(R.id.iv_wechat).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_sure).performClick();
        ServerRule.idleUntil(() -> !SpUtils.getUserBeanDataBean().isBoundWx());

        // No QQ account is set in this test, so this tap must leave the QQ switch off.
        bind.findViewById(R.id.iv_qq).performClick();
        // Pause and resume replay the lifecycle while the same launch intent is still attached;
        // the wx openid must not be bound again.
        controller.pause().resume();
        // idleUntil takes only a condition, so a wall-clock deadline makes it idle for about a
        // second, giving any rebind request time to land.
        long until = System.currentTimeMillis() + 1000;
        ServerRule.idleUntil(() -> System.currentTimeMillis() > until);
        assertFalse(member.get("boundWx").getAsBoolean());
        assertEquals(R.drawable.switch_off, switchOf(bind, R.id.iv_qq));
    }
}
