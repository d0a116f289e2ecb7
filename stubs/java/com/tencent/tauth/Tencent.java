// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth); QQ sign-in and share are a sign-in
// service and are not rebuilt. By default QQ counts as not installed: sign-in and share answer
// with an error, as the SDK does without the QQ app. A test may call setStandInAccount to have
// QQ installed with one signed-in account; sign-in and share then succeed with it. Results are
// posted to the listener given to login/shareToQQ on the main thread, so onActivityResultData
// has nothing left to deliver.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    static final int ERROR_NOT_INSTALLED = -6;
    private static final String EXPIRES_IN = "7776000";

    private static String accountOpenId;
    private static String accountToken;
    private static String accountNickname;
    private static String accountAvatar;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /** Stand-in only: QQ is installed with this account; null openId uninstalls it again. */
    public static void setStandInAccount(String openId, String accessToken, String nickname, String avatarUrl) {
        accountOpenId = openId;
        accountToken = accessToken;
        accountNickname = nickname;
        accountAvatar = avatarUrl;
    }

    static boolean isInstalled() {
        return accountOpenId != null;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    /** Answers {openid, access_token, expires_in} for the installed account. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        // activity and scope are ignored: every sign-in gets the same token and openid whatever
        // scope the app asked for.
        if (!isInstalled()) {
            deliverError(listener, "QQ is not installed");
            return;
        }
        try {
            JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", accountOpenId)
                    .put("access_token", accountToken)
                    .put("expires_in", EXPIRES_IN);
            token.setAccessToken(accountToken, EXPIRES_IN);
            token.setOpenId(accountOpenId);
            deliver(listener, response);
        } catch (JSONException e) {
            deliverError(listener, e.getMessage());
        }
    }

    /** Shares the Bundle's title/summary/targetUrl/imageUrl; needs QQ installed. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isInstalled()) {
            deliverError(listener, "QQ is not installed");
            return;
        }
        try {
            // The Bundle is never read, so any share succeeds here, where the SDK rejects one
            // missing fields it needs.
            deliver(listener, new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            deliverError(listener, e.getMessage());
        }
    }

    /** Results were already posted to the listeners given to login and shareToQQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Stand-in only, for UserInfo: {ret, nickname, figureurl_qq_1, figureurl_qq_2} of the account. */
    public static void standInUserInfo(QQToken session, IUiListener listener) {
        boolean signedIn = isInstalled() && session.isSessionValid()
                && accountOpenId.equals(session.getOpenId()) && accountToken.equals(session.getAccessToken());
        if (!signedIn) {
            deliverError(listener, "not signed in to QQ");
            return;
        }
        try {
            deliver(listener, new JSONObject()
                    .put("ret", 0)
                    .put("nickname", accountNickname)
                    .put("figureurl_qq_1", accountAvatar)
                    .put("figureurl_qq_2", accountAvatar));
        } catch (JSONException e) {
            deliverError(listener, e.getMessage());
        }
    }

    static void deliver(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    static void deliverError(final IUiListener listener, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every failure carries the one code ERROR_NOT_INSTALLED, including a session that
                // is not signed in and a JSON error, so only errorMessage tells them apart.
                listener.onError(new UiError(ERROR_NOT_INSTALLED, message, null));
            }
        });
    }
}
