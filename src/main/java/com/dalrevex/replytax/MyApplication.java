package com.dalrevex.replytax;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static MyApplication instance;

    public static IWXAPI mWxApi;

    /** Unread messages of the message centre, as the server last counted them. */
    private int messageNum;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
        EMClient.getInstance().init(this);
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
