// Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share); Weibo share is a share
// service and is not rebuilt. Without Weibo installed (see SsoHandler.setStandInAccount) a share
// fails; with it, it succeeds. The result is posted to the sharing activity's WbShareCallback on
// the main thread, or handed over in an intent read by doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WbShareHandler {

    public static final String RESULT_KEY = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    /**
     * clientOnly is ignored here; in the SDK it decides whether a share may fall back to Weibo's
     * web page when the app is missing.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent().putExtra(RESULT_KEY,
                registered && message != null && SsoHandler.isStandInInstalled() ? ERR_OK : ERR_FAIL);
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doResultIntent(result, (WbShareCallback) activity);
                }
            });
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(RESULT_KEY)) {
            return;
        }
        switch (intent.getIntExtra(RESULT_KEY, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
