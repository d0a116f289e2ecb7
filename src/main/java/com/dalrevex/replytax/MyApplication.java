/*
 * Sets up the process: it keeps the singleton, wires the profile-refresh event, the WX API and the
 * IM client, and signs the saved member in to IM. refreshUserInfo() saves a fresh profile, which
 * per loginIm()'s comment leads back to loginIm(). IncomingCallReceiver turns the IM client's
 * incoming-call broadcast into the call screen. messageNum is plain process-wide state that
 * screens read and set through the singleton.
 */
package com.dalrevex.replytax;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.chat.ChatManager;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.ui.EaseChatVoiceActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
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
        // Set first so getInstance() is usable by everything started below.
        instance = this;
        // Clears anything already kept under the MyApplication.class key before the one handler
        // below is added.
        RxBus.getInstance().unRegister(MyApplication.class);
        RxBus.getInstance().subscribe(MyApplication.class, RxRefreshUserInfo.class, new EventHandler<RxRefreshUserInfo>() {
            @Override
            public void handler(RxRefreshUserInfo event) {
                refreshUserInfo();
            }
        });
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
        // The IM client is initialised here, before its call manager and loginIm() use it.
        EMClient.getInstance().init(this);
        // Registered on the Application, so incoming calls reach the receiver whatever screen is
        // open.
        registerReceiver(new IncomingCallReceiver(),
                new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction()));
        // A member still signed in from an earlier run is logged in to IM again here; a null
        // member or a missing IM id does nothing.
        loginIm(SpUtils.getUserBeanDataBean());
    }

    /**
     * A peer's voice call opens the call screen's incoming side, with the caller's name and avatar
     * where the app knows them.
     */
    private static class IncomingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            EaseUser caller = EaseUserUtils.getUserInfo(from);
            // Unknown callers get empty name and avatar extras rather than null.
            String nickName = caller == null ? null : caller.getNickname();
            String portrait = caller == null ? null : caller.getAvatar();
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            context.startActivity(new Intent(context, EaseChatVoiceActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("toChatUsername", from)
                    .putExtra("type", intent.getStringExtra("type"))
                    .putExtra("friendNickName", nickName == null ? "" : nickName)
                    .putExtra("friendPortrait", portrait == null ? "" : portrait));
        }
    }

    /**
     * Logs the signed-in member in to the IM client under their IM id. Called with every saved
     * profile (SpUtils.saveUserBean, which each login reaches) and at the start, for a member
     * still signed in.
     */
    public static void loginIm(UserBean.DataBean user) {
        if (user == null || TextUtils.isEmpty(user.getImUserId())) {
            return;
        }
        ChatManager.getInstance().saveLogin(user.getImUserId(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // IM data is loaded only after the login succeeds; a failure is only logged.
                ChatManager.getInstance().initEMData();
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.logError("IM login failed: " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public int getMessageNum() {
        return messageNum;
    }

    /**
     * A login, a registration or a profile change posts RxRefreshUserInfo: the member's profile is
     * fetched again and saved, where the screens read it (SpUtils.getUserBeanDataBean).
     */
    private static void refreshUserInfo() {
        // With no LifecycleProvider, the request is tied to no screen and runs to its end.
        new TaskRunner().doTask(MemberApi.getMemberApi().getUserInfo(), new NetCallback<UserBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(UserBean userBean) {
                // Only a successful reply is saved; failures and unsuccessful replies leave the
                // saved profile as it was.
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
