/*
 * Checks how the emoji manager fills its packages and pictures from the help-desk host for tenant
 * 1001. The cases are: seeded order with files saved, a fall-back to saved info when the host
 * refuses, packages with equal or added positions all listed, recovery after a refresh that found
 * nothing, and a download with no address reported as failed. Each test signs in member 1, empties
 * the manager and registers a counting listener, which is removed afterwards.
 */
package com.dalrevex.replytax.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.server.RestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.ResultCallback;
import com.hyphenate.helpdesk.emojicon.Emojicon;
import com.hyphenate.helpdesk.emojicon.EmojiconManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiconTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final EmojiconManager emojicons = EmojiconManager.getInstance();
    private final AtomicInteger told = new AtomicInteger();
    private final EmojiconManager.EmojiconChangeListener listener = told::incrementAndGet;

    @Before
    public void signIn() {
        rule.loginAs(1);
        // The manager is a single shared instance, so clearing it here keeps packages loaded by an
        // earlier test out of this test's lists.
        emojicons.clear();
        emojicons.addDelegate(listener);
    }

    @After
    public void removeListener() {
        emojicons.removeDelegate(listener);
    }

    /** The host as ChatClient takes it: no slash at its end. */
    private static String host(RestServer server) {
        // A URL ending in "/" loses only that final slash; a URL without one comes back unchanged.
        return server.url().replaceFirst("/$", "");
    }

    /**
     * Refreshes tenant 1001's emoji from the host and waits for the end, where the manager saves
     * what it read again, under its own lock: it has read the saved info under that lock too, so
     * the info is emptied here before the end can save it.
     */
    private void refresh(String host) {
        ChatClient.getInstance().setKefuServer(host, "1001");
        // The manager's lock is held across both calls, so the refresh cannot save before the
        // delete runs. The non-null info awaited below can therefore only come from this refresh.
        synchronized (emojicons) {
            emojicons.reflesh();
            ChatClient.getInstance().deleteEmojiconInfo("1001");
        }
        ServerRule.idleUntil(() -> ChatClient.getInstance().getEmojiconInfoIconsJson("1001") != null);
    }

    /** Each package's name, then the local names of its pictures, in the order the manager gives. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (EmojiconManager.EmojiconPackage pkg : emojicons.getEmojiPackagesList()) {
            shown.add(pkg.packageName);
            for (Emojicon icon : emojicons.getEmojiconList(pkg)) {
                shown.add(new File(icon.getBigIconPath()).getName());
                // Both picture files must exist and be non-empty, so a listed icon whose download
                // failed fails the test.
                assertTrue(new File(icon.getBigIconPath()).length() > 0);
                assertTrue(new File(icon.getIconPath()).length() > 0);
            }
        }
        return shown;
    }

    private static final List<String> SEEDED = Arrays.asList("常用", "origin_11_smile.png", "origin_11_ok.png",
            "origin_11_thanks.png", "办税", "origin_12_stamp.png", "origin_12_invoice.png");

    @Test
    public void packagesAndIconsComeFromTheHostInTheirOrderWithTheirPicturesSaved() {
        refresh(host(rule.server));
        assertTrue(told.get() > 0);
        assertEquals(SEEDED, shown());
        // The entity is looked up by the picture's origin path. Its thumbnail URL is the host plus
        // the same path, ending in thumbnail instead of origin.
        EmojiconManager.EmojiconEntity thanks = emojicons.getEmojicon("/v1/Tenant/1001/emoj/103/origin");
        assertEquals("thanks.png", thanks.fileName);
        assertEquals(host(rule.server) + "/v1/Tenant/1001/emoj/103/thumbnail", thanks.icon.remoteUrl);
    }

    @Test
    public void aFailedRequestFallsBackToTheSavedInfo() throws Exception {
        refresh(host(rule.server));
        String saved = ChatClient.getInstance().getEmojiconInfoIconsJson("1001");
        emojicons.clear();
        // A server started and stopped at once leaves an address that refuses connections.
        RestServer gone = RestServer.start();
        gone.stop();

        refresh(host(gone));
        assertEquals(SEEDED, shown());
        // refresh deleted the info before the failed request returned. Equal JSON here therefore
        // means the manager wrote back the copy it had read before the delete.
        assertEquals(saved, ChatClient.getInstance().getEmojiconInfoIconsJson("1001"));
    }

    @Test
    public void packagesSharingAPositionOrWithoutOneAreAllListed() throws Exception {
        JsonArray packages = rule.server.store.seedArray("kefu", "tenants").get(0).getAsJsonObject()
                .getAsJsonArray("packages");
        // The second package is given orderSQ 1, and a copy of the first, renamed and given id 13,
        // gets orderSQ 0. The expected list keeps the seeded pair in order with the new package
        // last.
        packages.get(1).getAsJsonObject().addProperty("orderSQ", 1);
        JsonObject other = packages.get(0).getAsJsonObject().deepCopy();
        other.addProperty("id", 13);
        other.addProperty("packageName", "其他");
        other.addProperty("orderSQ", 0);
        packages.add(other);
        refresh(host(rule.server));

        // The list is read on another thread with a 5 s limit, so a manager that blocks or loops
        // on these packages fails the test instead of hanging it.
        List<String> names = CompletableFuture.supplyAsync(() -> {
            List<String> list = new ArrayList<>();
            for (EmojiconManager.EmojiconPackage pkg : emojicons.getEmojiPackagesList()) {
                list.add(pkg.packageName);
            }
            return list;
        }).get(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("常用", "办税", "其他"), names);
    }

    @Test
    public void aRefreshWithNothingFetchedOrSavedLetsTheNextOneRun() throws Exception {
        RestServer gone = RestServer.start();
        gone.stop();
        ChatClient.getInstance().setKefuServer(host(gone), "1001");
        ChatClient.getInstance().deleteEmojiconInfo("1001");
        // reflesh is called directly instead of through refresh(), because with nothing fetched or
        // saved there is no info to wait for.
        emojicons.reflesh();
        // both requests to a stopped host are refused at once
        Thread.sleep(1000);

        refresh(host(rule.server));
        assertEquals(SEEDED, shown());
    }

    @Test
    public void anIconWithNoAddressIsReportedFailed() {
        AtomicInteger failed = new AtomicInteger();
        // An empty DownloadRequest has no address. The count is checked right after the call with
        // no looper idle, so the error must be reported synchronously.
        emojicons.downloadFiles(new EmojiconManager.DownloadRequest(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onError(int error, String msg) {
                failed.incrementAndGet();
            }
        });
        assertEquals(1, failed.get());
    }
}
