/*
 * Checks the system settings screen: the cache size it shows and clears, logging out through its
 * confirm dialog, and the rows that start the password, binding, about and agreement screens.
 * Logout is reached from MainActivity's mine tab, so the settings result can be handed back and
 * the tab's not-logged-in block checked. The opens helper asserts which screen a row starts, and
 * follow also builds that screen from the started intent.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.MainActivity;
import com.dalrevex.replytax.util.SpUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row and checks that it opens the screen; returns what it started. */
    private static Intent opens(Activity from, int row, Class<?> screen) {
        // Drains the main looper first, so work posted while the screen was set up has run before
        // the row is tapped.
        shadowOf(from.getMainLooper()).idle();
        from.findViewById(row).performClick();
        // Robolectric removes the intent it returns, so each call sees only the start caused by
        // its own tap.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T follow(Activity from, int row, Class<T> screen) {
        return Robolectric.buildActivity(screen, opens(from, row, screen)).setup().get();
    }

    @Test
    public void clearsTheCache() throws Exception {
        rule.loginAs(1);
        // Puts 2048 bytes in the cache directory, which the screen shows as 2048 / 1024 = 2.00KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals("2.00KB", text(settings, R.id.tv_cache));

        // In this layout the clear-cache row carries the id rel_sex; afterwards the size reads 0k
        // and the file is gone.
        settings.findViewById(R.id.rel_sex).performClick();
        assertEquals("0k", text(settings, R.id.tv_cache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void logsOutAndTheMineTabOffersLoginAgain() {
        rule.loginAs(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Opening settings from the mine tab gives an intent that the settings result can be
        // matched against later.
        main.findViewById(R.id.lly_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class, open).setup().get();

        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        ServerRule.idleUntil(settings::isFinishing);
        // Logging out clears the login flag and the saved profile before the screen finishes.
        assertFalse(SpUtils.getBooleanData("isLogin"));
        assertNull(SpUtils.getUserBeanDataBean());

        // Hands the settings result back to MainActivity with no data; MainActivity then shows the
        // not-logged-in block and hides the logged-in one.
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_not_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lly_login).getVisibility());
    }

    @Test
    public void opensPasswordsBindingAboutAndTheAgreement() {
        rule.loginAs(1);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // Only the started intents are checked here; the password and binding screens are never
        // built.
        opens(settings, R.id.tv_pwd, ResetpwdActivity.class);
        opens(settings, R.id.tv_bind, BindActivity.class);
        AboutActivity about = follow(settings, R.id.tv_about, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.toolbar_title));
        assertEquals("1.0", text(about, R.id.tv_version));

        // In the about layout, the user agreement row has the id tv_pwd. It opens WebViewActivity
        // on ApiPaths.h5Url followed by AGREEMENT_DETAIL_PAGE.
        WebViewActivity agreement = follow(about, R.id.tv_pwd, WebViewActivity.class);
        assertEquals("用户协议", text(agreement, R.id.toolbar_title));
        WebView page = agreement.findViewById(R.id.webview);
        assertEquals(ApiPaths.h5Url + ApiPaths.AGREEMENT_DETAIL_PAGE, shadowOf(page).getLastLoadedUrl());
    }
}
