// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): the IM client, in memory. Logging in
// takes any non-empty user name and password; the user's conversations last until logout.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.UUID;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private Context context;
    private String currentUser;
    private String accessToken;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Answers at once on the calling thread and accepts any non-empty name and password, unlike
     * the SDK, which checks them with its server and calls back later.
     */
    public synchronized void login(String username, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callBack.onError(202, "invalid user name or password");
            return;
        }
        currentUser = username;
        accessToken = UUID.randomUUID().toString();
        callBack.onSuccess();
    }

    /** Logs out and drops the user's conversations. */
    public synchronized void logout(boolean unbindToken) {
        // unbindToken is ignored in this stub, while the SDK uses it to decide whether to unbind
        // the device's push token.
        currentUser = null;
        accessToken = null;
        chatManager.clear();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    synchronized String getAccessToken() {
        return accessToken;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
