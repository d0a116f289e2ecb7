// Stand-in for the Hyphenate customer-service (kefu) SDK's client: the tenant and REST server of
// the customer-service host, which is not here, and the emoji info cached per tenant. The host is
// a setting (setKefuServer), empty until set, so nothing is fetched from a fixed address.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();
    private String kefuRestServer = "";
    private String tenantId = "";

    public static ChatClient getInstance() {
        return instance;
    }

    /** Stand-in only: points the client at a customer-service host and tenant. */
    public synchronized void setKefuServer(String restServer, String tenantId) {
        this.kefuRestServer = restServer;
        this.tenantId = tenantId;
    }

    public synchronized String kefuRestServer() {
        return kefuRestServer;
    }

    public synchronized String tenantId() {
        return tenantId;
    }

    public boolean isLoggedInBefore() {
        return EMClient.getInstance().isConnected();
    }

    public String accessToken() {
        return EMClient.getInstance().getAccessToken();
    }

    public String getEmojiconInfoIconsJson(String tenantId) {
        return store().getString("icons_" + tenantId, null);
    }

    public String getEmojiconInfoPackagesJson(String tenantId) {
        return store().getString("packages_" + tenantId, null);
    }

    public void deleteEmojiconInfo(String tenantId) {
        store().edit().remove("icons_" + tenantId).remove("packages_" + tenantId).apply();
    }

    public void addEmojiconInfo(String tenantId, String iconsJson, String packagesJson) {
        store().edit().putString("icons_" + tenantId, iconsJson)
                .putString("packages_" + tenantId, packagesJson).apply();
    }

    private SharedPreferences store() {
        return EMClient.getInstance().getContext().getSharedPreferences("kefu_emojicon", Context.MODE_PRIVATE);
    }
}
