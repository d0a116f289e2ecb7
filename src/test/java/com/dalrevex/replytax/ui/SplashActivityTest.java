/*
 * Checks the splash screen's start-up path against ServerRule's local server. Each launch builds
 * SplashActivity, runs the main looper until the activity finishes, and returns the activity it
 * started. On a first start it fetches the category list, saves it through SpUtils and opens
 * BootActivity. A second launch in the same test opens MainActivity, so what the first launch
 * saved persists between launches. When nothing answers at the server URL, the splash still moves
 * on to BootActivity and keeps the list that was already stored.
 */
package com.dalrevex.replytax.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.util.SpUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Intent launch() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for finishing rather than a fixed time, because the next screen is started only
        // once the category request has returned or failed.
        ServerRule.idleUntil(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartStoresCategoriesAndOpensTheGuideThenMainOnLaterStarts() {
        Intent next = launch();

        assertEquals(BootActivity.class.getName(), next.getComponent().getClassName());
        List<CategoryInfoBean.DataBean> stored = SpUtils.getDataList();
        assertEquals(5, stored.size());
        assertEquals("增值税", stored.get(0).getName());
        assertEquals(2, stored.get(1).getId());

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void serverNotAnsweringStillMovesOnAndKeepsStoredCategories() throws Exception {
        // Port 0 binds any free port. Closing the socket before launch leaves nothing listening
        // there, so the category request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiPaths.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        CategoryInfoBean.DataBean kept = new CategoryInfoBean.DataBean();
        kept.setId(9);
        kept.setName("kept");
        List<CategoryInfoBean.DataBean> list = new ArrayList<>();
        list.add(kept);
        SpUtils.setDataList(list);

        Intent next = launch();

        assertEquals(BootActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SpUtils.getDataList().size());
        assertEquals("kept", SpUtils.getDataList().get(0).getName());
        // The isFirst preference is true even after a launch whose fetch failed, so setting it
        // does not depend on the category request succeeding.
        assertTrue(SpUtils.getBooleanData("isFirst"));
    }
}
