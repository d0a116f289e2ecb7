// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso); Weibo sign-in is a sign-in
// service and is not rebuilt. By default Weibo counts as not installed and a sign-in fails. A
// test may call setStandInAccount to have Weibo installed with one account; sign-in then succeeds
// with it, and WbShareHandler shares. Results are posted to the listener on the main thread, so
// authorizeCallBack has nothing left to deliver.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    private static final long EXPIRES_IN_MS = 30L * 24 * 3600 * 1000;
    private static String accountUid;
    private static String accountToken;

    /**
     * The activity is dropped; the SDK's handler keeps it to open Weibo's sign-in screen.
     */
    public SsoHandler(Activity activity) {
    }

    /** Stand-in only: Weibo is installed with this account; null uid uninstalls it again. */
    public static void setStandInAccount(String uid, String accessToken) {
        accountUid = uid;
        accountToken = accessToken;
    }

    /** Stand-in only: whether setStandInAccount has installed Weibo. */
    public static boolean isStandInInstalled() {
        return accountUid != null;
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = accountUid;
        final String token = accountToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
                } else {
                    // Expiry is always 30 days from now here; the SDK takes it from Weibo's reply.
                    listener.onSuccess(new Oauth2AccessToken(uid, token, System.currentTimeMillis() + EXPIRES_IN_MS));
                }
            }
        });
    }

    /** The result was already posted to the listener given to authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
