package com.dalrevex.replytax;

import android.app.Application;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.util.SpUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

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
        RxBus.getInstance().unRegister(MyApplication.class);
        RxBus.getInstance().subscribe(MyApplication.class, RxRefreshUserInfo.class, new EventHandler<RxRefreshUserInfo>() {
            @Override
            public void handler(RxRefreshUserInfo event) {
                refreshUserInfo();
            }
        });
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
        EMClient.getInstance().init(this);
    }

    /**
     * A login, a registration or a profile change posts RxRefreshUserInfo: the member's profile is
     * fetched again and saved, where the screens read it (SpUtils.getUserBeanDataBean).
     */
    private static void refreshUserInfo() {
        new TaskRunner().doTask(MemberApi.getMemberApi().getUserInfo(), new NetCallback<UserBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(UserBean userBean) {
                if (userBean.isSuccess()) {
                    SpUtils.saveUserBean(userBean.getData());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
            }

            @Override
            public void complete() {
            }
        });
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
