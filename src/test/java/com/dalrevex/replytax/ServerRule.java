/*
 * Runs each test that uses it against a fresh server. before() first resets static state an
 * earlier test in the same JVM may have left behind, then starts the server and points both API
 * base URLs at it. after() stops the server and drops bus subscribers. loginAs writes the
 * saved-login fields the way a signed-in session has them, and idleUntil pumps the main looper for
 * tests that wait on replies.
 */
package com.dalrevex.replytax;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.server.MemberRoutes;
import com.dalrevex.replytax.server.RestServer;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.utils.ShortCutStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the REST stand-in for one test and points the app at it.
 */
public class ServerRule extends ExternalResource {

    public RestServer server;

    @Override
    protected void before() throws Throwable {
        // ButterKnife ignores clicks until its "enable again" post runs: one left unrun by an
        // earlier test would swallow this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so null is passed as the receiver.
        enabled.setBoolean(null, true);
        // and the double-tap guard's last tap is an earlier test's, on another clock
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastClickTime", 0L);
        // and the quick replies shared by every chat menu are an earlier test's until this one loads
        ShortCutStore.shortCuts = new String[0];
        server = RestServer.start();
        // Both base URLs name the same server, so every request the app makes during the test
        // reaches it.
        ApiPaths.serverUrl = server.url();
        ApiPaths.bdoUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
        // The bus outlives the test's application: drop what its screens subscribed.
        RxBus.getInstance().unregisterAll();
    }

    /**
     * Signs in as a seeded member (stubs/server/seed/members.json) the way a login leaves the app:
     * isLogin, the token and the member's profile saved. Returns the member as the server holds it.
     */
    public JsonObject loginAs(int memberId) {
        JsonObject member = server.store.memberById(memberId);
        // The token comes from the server's own store, so requests that carry it are taken as this
        // member's. The saved profile is built by the same routine that answers profile requests,
        // so local and remote views of the member agree.
        SpUtils.saveToken(server.store.issueToken(member));
        SpUtils.saveData("isLogin", true);
        SpUtils.saveUserBean(new Gson().fromJson(MemberRoutes.profile(member), UserBean.DataBean.class));
        return member;
    }

    /** Runs the main looper until the condition holds (replies arrive on it), or fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // The loop idles first and checks after, so replies already queued count before any
            // waiting happens. The 10 ms sleep below gives background threads time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws, so a timeout ends the loop here.
                fail("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
