/*
 * Shows whether the stored user is bound to WeChat, QQ and Weibo accounts, and lets the user
 * change each one. A tap on a switch stores a platform code in bindType ("0" WeChat, "1" QQ, "2"
 * Weibo). If that platform is unbound, the tap starts its authorization; if it is bound, it opens
 * a confirm dialog that asks BindPresenter to unbind. Authorization paths end by passing an open
 * id to presenter.bindMember. The presenter then calls bindSuccess or unBindsuccess, which read
 * bindType to pick the flag to update, save it through SpUtils and flip the switch image, so
 * bindType must still name the pending platform when the callback arrives.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.BindPresenter;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.ui.login.bean.QQUser;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 账号绑定页面
 */
public class BindActivity extends BaseActivity implements BindPresenter.BindView2 {

    /**
     * Static and created only when null in initView, so every opening of this activity reuses the
     * same QQ instance and its session.
     */
    public static Tencent tencent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.tv_sina)
    TextView tvSina;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_sina)
    ImageView ivSina;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    private BindPresenter presenter;
    private UserBean.DataBean userBean;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken weiboToken;
    /**
     * Platform code of the last tapped switch, read by the dialog's confirm button and by both
     * presenter callbacks; a new instance starts at "0", the WeChat code.
     */
    private String bindType = "0";
    /**
     * Third-party id sent with a bind: set from result code 100, from the QQ login response, or
     * from the Weibo profile's idstr field.
     */
    private String openId = "";
    private UserInfo qqUserInfo;
    private CustomDialog confirmDialog;
    /**
     * Buttons of the dialog built in showBottomPopupWin; both dismiss it, and only confirm sends
     * presenter.unBind with the current bindType.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancle:
                    confirmDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    confirmDialog.dismiss();
                    presenter.unBind(bindType);
                    break;
                default:
                    break;
            }

        }
    };

    private QqLoginListener qqListener = new QqLoginListener();
    /**
     * Private static flag checked by loginQq when a session is already valid; each login call
     * there resets it to false.
     */
    private static boolean needRelogin = false;

    // 收到QQ用户信息后绑定QQ账号
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // fetchQqUserInfo sends the only message, with what 0; because the handler was created
            // with the activity, handleMessage runs on the main thread rather than the SDK's
            // callback thread.
            if (msg.what == 0) {
                JSONObject response = JSONObject.parseObject(String.valueOf(msg.obj));
                LogUtils.createDefaultLog().logError("UserInfo:" + JSON.toJSONString(response));
                QQUser qqUser = JSONObject.parseObject(response.toJSONString(), QQUser.class);
                // The parsed QQUser is only checked for null; the bind uses the openId saved
                // earlier by initOpenidAndToken, with type 1 for QQ.
                if (qqUser != null) {
                    presenter.bindMember(1, openId);
                }
            }
        }
    };

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new BindPresenter(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Switch images come from the cached user's bound flags; the SsoHandler, Weibo token and QQ
     * instance are set up here because onViewClicked and onActivityResult use them.
     */
    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.account_bind));
        userBean = SpUtils.getUserBeanDataBean();
        // 设置显示绑定状态
        if (userBean.isBoundWx()) {
            ivWechat.setImageResource(R.drawable.switch_on);
        } else {
            ivWechat.setImageResource(R.drawable.switch_off);
        }

        if (userBean.isBoundSina()) {
            ivSina.setImageResource(R.drawable.switch_on);
        } else {
            ivSina.setImageResource(R.drawable.switch_off);
        }

        if (userBean.isBoundTx()) {
            ivQq.setImageResource(R.drawable.switch_on);
        } else {
            ivQq.setImageResource(R.drawable.switch_off);
        }
        ssoHandler = new SsoHandler(this);
        weiboToken = AccessTokenKeeper.readAccessToken(this);

        if (tencent == null) {
            tencent = Tencent
                    .createInstance("YOUR_QQ_APP_ID", this);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume when the starting intent carries isBind=true, binding WeChat
        // (type 0) with the "openid" extra; the flag is then dropped so later resumes send nothing.
        boolean isBind = getIntent().getBooleanExtra("isBind", false);
        if (isBind) {
            getIntent().removeExtra("isBind");
            String openid = getIntent().getStringExtra("openid");
            presenter.bindMember(0, openid);
        }
    }

    /**
     * 底部菜单部局
     */
    public void showBottomPopupWin() {

        // A new dialog is built on every call and replaces confirmDialog, so popupClickListener
        // always dismisses the one now shown.
        confirmDialog = new CustomDialog(this, R.style.custom_dialog2);
        confirmDialog.show();
        Window window = confirmDialog.getWindow();
        window.setContentView(R.layout.unbind_popupwindow);
        // The window fills the screen and pins its content to the bottom, giving a bottom sheet
        // over a tinted backdrop.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));

        window.setWindowAnimations(R.style.AnimBottom);
        TextView tv_sure = window.findViewById(R.id.tv_sure);
        TextView tv_cancle = window.findViewById(R.id.tv_cancle);
        tv_sure.setOnClickListener(popupClickListener);
        tv_cancle.setOnClickListener(popupClickListener);

    }

    /**
     * 解绑成功
     */
    @Override
    public void unBindsuccess(BaseBean data) {
        // bindType still holds the code of the switch that opened the dialog, so only that
        // platform's flag is cleared, saved and turned off; any other code changes nothing.
        switch (bindType) {
            case "0":
                userBean.setBoundWx(false);
                SpUtils.saveUserBean(userBean);
                ivWechat.setImageResource(R.drawable.switch_off);
                break;
            case "1":
                userBean.setBoundTx(false);
                SpUtils.saveUserBean(userBean);
                ivQq.setImageResource(R.drawable.switch_off);
                break;
            case "2":
                userBean.setBoundSina(false);
                SpUtils.saveUserBean(userBean);
                ivSina.setImageResource(R.drawable.switch_off);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定成功
     */
    @Override
    public void bindSuccess(BaseBean data) {
        showToast("绑定成功");
        // Same code-to-platform mapping as unBindsuccess, setting the flag instead; WeChat binds
        // sent from onResume or onActivityResult rely on bindType being "0" at that time.
        switch (bindType) {
            case "0":
                userBean.setBoundWx(true);
                SpUtils.saveUserBean(userBean);
                ivWechat.setImageResource(R.drawable.switch_on);
                break;
            case "1":
                userBean.setBoundTx(true);
                SpUtils.saveUserBean(userBean);
                ivQq.setImageResource(R.drawable.switch_on);
                break;
            case "2":
                userBean.setBoundSina(true);
                SpUtils.saveUserBean(userBean);
                ivSina.setImageResource(R.drawable.switch_on);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries a WeChat open id in the "openId" extra, which is bound as type
        // 0; every result also goes on to the SDK handlers below.
        if (resultCode == 100) {
            openId = data.getStringExtra("openId");
            presenter.bindMember(0, openId);
        }
        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Each result is also offered to the QQ SDK with a new QqLoginListener, which handles a
        // login reply the same way qqListener does.
        Tencent.onActivityResultData(requestCode, resultCode,
                data, new QqLoginListener());
    }

    @OnClick({R.id.iv_wechat, R.id.iv_qq, R.id.iv_sina})
    public void onViewClicked(View view) {
        // Each case sets bindType first, then authorizes if the cached flag says unbound, or else
        // asks to unbind. For example, tapping the QQ switch while isBoundTx is true sets bindType
        // to "1" and opens the dialog, and its confirm sends unBind("1").
        switch (view.getId()) {
            case R.id.iv_wechat:
                bindType = "0";
                if (!userBean.isBoundWx())
                    loginWechat();
                else
                    showBottomPopupWin();
                break;
            case R.id.iv_qq:
                bindType = "1";
                if (!userBean.isBoundTx())
                    loginQq();
                else
                    showBottomPopupWin();
                break;
            case R.id.iv_sina:
                bindType = "2";
                if (!userBean.isBoundSina())
                    ssoHandler.authorize(new WeiboAuthListener());
                else
                    showBottomPopupWin();
                break;
            default:
                break;
        }
    }

    /**
     * 微信登录
     */
    private void loginWechat() {
        // 查询微信是否已安装
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        //授权
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        boolean secdReq = MyApplication.mWxApi.sendReq(req);
        LogUtils.createDefaultLog().logError("secdReq---" + secdReq);

        // The activity closes right after sending, so this instance never receives the WeChat
        // reply; WeChat binds here come only from the isBind intent read in onResume or from
        // result code 100.
        finish();
    }

    /**
     * qq登录
     */
    private void loginQq() {
        // 检查openid和access_token是否可用
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", qqListener);
            needRelogin = false;
        } else {
            if (needRelogin) {
                tencent.logout(this);
                tencent.login(this, "all", qqListener);
                needRelogin = false;

            } else {
                tencent.logout(this);
            }
        }
    }

    /**
     * QQ授权回调
     */
    class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // The login reply is turned into a JSON object, its token and open id are stored, and
            // then the profile fetch starts; a reply that isn't JSON is only printed.
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(
                        o.toString());
                initOpenidAndToken(jsonObject);
                fetchQqUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Errors and cancellation are ignored, so the QQ switch keeps its state.
         */
        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 保存QQ授权返回的token和openid
     */
    public void initOpenidAndToken(org.json.JSONObject jsonObject) {
        // A missing key makes getString throw, and the empty catch then leaves tencent and openId
        // unchanged; values are applied only when all three are non-empty.
        try {

            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String qqopenId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(qqopenId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(qqopenId);
                openId = qqopenId;
            }
        } catch (Exception e) {
        }
    }

    /**
     * QQ 获取用户信息
     */
    private void fetchQqUserInfo() {
        // Without a valid session, nothing is requested and no QQ bind follows.
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    // The response is handed to handler instead of being used here, so binding
                    // happens in handleMessage.
                    handler.sendMessage(msg);
                }


                @Override
                public void onCancel() {

                }
            };
            qqUserInfo = new UserInfo(this, tencent.getQQToken());
            qqUserInfo.getUserInfo(listener);
        }
    }

    /**
     * 微博登录
     * 实现微博授权回调接口类
     */
    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
            // 获取用户信息接口
            BindActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiboToken = oauth2AccessToken;
                    if (weiboToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(BindActivity.this, weiboToken);
                        OkHttpUtils.get()
                                .url("https://api.weibo.com/2/users/show.json")
                                .addParams("access_token", weiboToken.getToken())
                                .addParams("uid", weiboToken.getUid())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A failed request is only logged, so the Weibo switch
                                        // stays off.
                                        LogUtils.createDefaultLog().logError("获取失败：" + e.getMessage());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtils.createDefaultLog().logError("response:" + response);
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        // The profile's idstr field becomes openId and is bound as
                                        // type 2, matching the "2" the tap put in bindType.
                                        openId = jsonObject.getString("idstr");
                                        presenter.bindMember(2, openId);

                                    }
                                });

                    }

                }
            });
        }

        @Override
        public void cancel() {
            showToast("取消微博登录");
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            showToast(wbConnectErrorMessage.getErrorMessage());
        }


    }

}
