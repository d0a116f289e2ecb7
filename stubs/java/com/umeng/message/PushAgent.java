// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message); push is a server commanding
// devices and is not rebuilt. It records the notification settings the app makes
// (1 = on, 2 = off, 0 = as the server says).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private int notificationPlaySound;
    private int notificationPlayVibrate;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Only stored: nothing here plays a sound or vibrates, unlike the SDK.
     */
    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setNotificationPlayVibrate(int mode) {
        notificationPlayVibrate = mode;
    }

    public int getNotificationPlayVibrate() {
        return notificationPlayVibrate;
    }
}
