/*
 * Runs the login screen and every way out of it. doLogin checks phone logins on the device, sends
 * them through LoginPresenter, and gets the answer back on the LoginView callbacks. The SMS button
 * starts a 60-second countdown, which setVerificationCode stops if sending fails. QQ and Weibo
 * authorize through their SDKs; their listeners record the account fields and call quickLogin.
 * quickLoginSuccess then either saves the session or, on code 615, opens BindPhoneActivity with
 * those fields. initView must register the broadcast receiver and bus subscription, and initData
 * must create the timer, before any click; onDestroy releases all three.
 */
package com.dalrevex.replytax.ui.login.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.login.bean.TokenBean;
import com.dalrevex.replytax.ui.login.presenter.LoginPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.RegexUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.ClearEditText;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面: phone with password or SMS code, or WeChat/QQ/Weibo quick login. A successful login
 * saves isLogin and the token and closes the screen with RESULT_OK; so does a registration or a
 * phone binding started from here (they post RxRefreshUserInfo).
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.LoginView {

    /**
     * doLogin types: what "credentials" holds.
     */
    private static final int LOGIN_BY_PASSWORD = 0;
    /**
     * showLoginType and doLogin only test for LOGIN_BY_PASSWORD, so any other value is treated as
     * code login.
     */
    private static final int LOGIN_BY_CODE = 1;
    /**
     * sms/send type for a login code (1 register, 3 forgotten password).
     */
    private static final int SMS_TYPE_LOGIN = 2;
    /**
     * quickLogin types, as BindActivity numbers the platforms.
     */
    private static final int QUICK_QQ = 1;
    /**
     * Sent to the presenter as the quickLogin type and passed on as "type" to BindPhoneActivity,
     * so both sides see the same number.
     */
    private static final int QUICK_WEIBO = 2;
    /**
     * quickLogin code for an account that is not bound to a phone yet.
     */
    private static final int CODE_NOT_BOUND = 615;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_pwd_login)
    TextView tvPwdLogin;
    @BindView(R.id.tv_code_login)
    TextView tvCodeLogin;
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.rv_pwd)
    RelativeLayout rvPwd;
    @BindView(R.id.edtTxt_pwd)
    ClearEditText edtTxtPwd;
    @BindView(R.id.iv_showpwd)
    ImageView ivShowpwd;
    @BindView(R.id.rv_code)
    RelativeLayout rvCode;
    @BindView(R.id.edtTxt_code)
    ClearEditText edtTxtCode;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.btn_login)
    Button btnLogin;

    private LoginPresenter presenter;
    /**
     * The input that doLogin reads. Change it only through showLoginType, so that the visible pane
     * and this value stay in step.
     */
    private int loginType = LOGIN_BY_PASSWORD;
    /**
     * Starts hidden to match the login_hide icon set in initView. Each toggle flips this flag and
     * the input type together.
     */
    private boolean passwordVisible = false;
    /**
     * Created in initData and used by sendVerificationCode, setVerificationCode and onDestroy, so
     * initData must run before any of them.
     */
    private LoginCountDownTimer countDownTimer;

    /**
     * Created on the first QQ tap and kept, so the token and openId set by QqLoginListener stay on
     * the instance that getQQToken reads.
     */
    private Tencent tencent;
    /**
     * Kept in a field because onActivityResult must hand the Weibo result to the handler that
     * started authorize. It is null until the first Weibo tap.
     */
    private SsoHandler ssoHandler;
    /**
     * The third-party account of the running quick login, handed to BindPhoneActivity on 615.
     */
    private int quickType;
    /**
     * openId, avatar, memberName and gender are overwritten by each quick login and read only when
     * 615 arrives. When a platform gave nothing, BindPhoneActivity receives the defaults "" and 0.
     */
    private String openId = "";
    private String avatar = "";
    private String memberName = "";
    private int gender = 0;

    /**
     * WXEntryActivity finishes the WeChat login and announces it with this broadcast.
     */
    private BroadcastReceiver wechatLoginReceiver = new BroadcastReceiver() {
        // Only closes the screen with RESULT_OK; no token is saved here.
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new LoginPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.login_title));
        ivShowpwd.setImageResource(R.drawable.login_hide);
        showLoginType(LOGIN_BY_PASSWORD);
        // Paired with unregisterReceiver in onDestroy. Android throws if an unregistered receiver
        // is unregistered, so the two calls must stay matched.
        registerReceiver(wechatLoginReceiver, new IntentFilter("WechatLogin"));
        // Any RxRefreshUserInfo finishes this screen. That includes the one saveLogin posts itself
        // and those from a registration or binding started here.
        RxBus.getInstance().subscribe(this, RxRefreshUserInfo.class, new EventHandler<RxRefreshUserInfo>() {
            @Override
            public void handler(RxRefreshUserInfo event) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // 60000 ms counted in 1000 ms ticks, the same 60 seconds that sendVerificationCode writes
        // as the first label.
        countDownTimer = new LoginCountDownTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Undoes what initView and initData set up. Cancelling the timer stops ticks from writing
        // to views after destroy.
        unregisterReceiver(wechatLoginReceiver);
        RxBus.getInstance().unRegister(this);
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Switches the visible input pane and recolors the tabs: the selected tab gets colorPrimary
     * and the other gets color_666666.
     */
    private void showLoginType(int type) {
        loginType = type;
        boolean byPassword = type == LOGIN_BY_PASSWORD;
        rvPwd.setVisibility(byPassword ? View.VISIBLE : View.GONE);
        rvCode.setVisibility(byPassword ? View.GONE : View.VISIBLE);
        tvPwdLogin.setTextColor(getResources().getColor(byPassword ? R.color.colorPrimary : R.color.color_666666));
        tvCodeLogin.setTextColor(getResources().getColor(byPassword ? R.color.color_666666 : R.color.colorPrimary));
    }

    @OnClick({R.id.tv_pwd_login, R.id.tv_code_login, R.id.iv_showpwd, R.id.tv_getcode, R.id.btn_login,
            R.id.tv_register, R.id.tv_forget, R.id.tv_wechat, R.id.tv_qq, R.id.tv_sina})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pwd_login:
                showLoginType(LOGIN_BY_PASSWORD);
                break;
            case R.id.tv_code_login:
                showLoginType(LOGIN_BY_CODE);
                break;
            case R.id.iv_showpwd:
                passwordVisible = !passwordVisible;
                ivShowpwd.setImageResource(passwordVisible ? R.drawable.login_show : R.drawable.login_hide);
                // Switching between the visible-password and password variations shows or masks
                // the typed text without clearing it.
                edtTxtPwd.setInputType(passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.tv_getcode:
                // isFastDoubleClick drops a second tap that comes too soon, so one press sends one
                // SMS request or one login.
                if (!ToastUtils.isFastDoubleClick()) {
                    sendVerificationCode();
                }
                break;
            case R.id.btn_login:
                if (!ToastUtils.isFastDoubleClick()) {
                    doLogin();
                }
                break;
            case R.id.tv_register:
                ActivityUtils.startActivity(this, RegisterActivity.class);
                break;
            case R.id.tv_forget:
                ActivityUtils.startActivity(this, ForgotPwdActivity.class);
                break;
            case R.id.tv_wechat:
                loginWechat();
                break;
            case R.id.tv_qq:
                loginQq();
                break;
            case R.id.tv_sina:
                // Each tap makes a new handler and replaces the field, so onActivityResult
                // forwards to the latest authorization.
                ssoHandler = new SsoHandler(this);
                ssoHandler.authorize(new WeiboAuthListener());
                break;
        }
    }

    /**
     * Checks run in order: an empty phone, then an 11-digit number that passes isMobile, then the
     * credential for the current mode. Only the first failure shows a toast. For example,
     * "1380013800" (10 digits) gets incorrect_phone_num even when the password is filled in.
     */
    private void doLogin() {
        String phone = etPhone.getText().toString().trim();
        // Reads the password field in password mode and the code field otherwise. Both are
        // trimmed, so spaces alone count as empty.
        String credentials = (loginType == LOGIN_BY_PASSWORD ? edtTxtPwd : edtTxtCode).getText().toString().trim();
        if (phone.equals("")) {
            ToastUtils.showToast(context, getResources().getString(R.string.phone_num_null));
        } else if (phone.length() != 11 || !RegexUtils.isMobile(phone)) {
            showToast(getResources().getString(R.string.incorrect_phone_num));
        } else if (credentials.equals("")) {
            ToastUtils.showToast(context, loginType == LOGIN_BY_PASSWORD ? "登录密码不能为空"
                    : getResources().getString(R.string.input_code));
        } else {
            presenter.doLogin(loginType, phone, credentials);
        }
    }

    private void sendVerificationCode() {
        String phone = etPhone.getText().toString().trim();
        // There is no separate empty check here: an empty phone fails the length test and gets
        // incorrect_phone_num.
        if (phone.length() != 11 || !RegexUtils.isMobile(phone)) {
            showToast(getResources().getString(R.string.incorrect_phone_num));
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("type", SMS_TYPE_LOGIN);
            map.put("phone", phone);
            presenter.getVerCode(map);
            // The button is disabled and the countdown starts at once, without waiting for the
            // reply; setVerificationCode rolls this back on failure.
            tvGetcode.setEnabled(false);
            tvGetcode.setText("60" + getResources().getString(R.string.retry));
            countDownTimer.start();
            edtTxtCode.requestFocus();
        }
    }

    @Override
    public void setVerificationCode(BaseBean data) {
        if (!data.isSuccess()) {
            countDownTimer.cancel();
            resetVerifyButton();
        }
    }

    /**
     * Used both after a failed send and at the end of the countdown, so both leave the button in
     * the same state.
     */
    private void resetVerifyButton() {
        tvGetcode.setEnabled(true);
        tvGetcode.setText(getResources().getString(R.string.get_validation_code));
    }

    @Override
    public void success(TokenBean tokenBean) {
        saveLogin(tokenBean);
    }

    @Override
    public void quickLoginSuccess(TokenBean tokenBean) {
        // Three outcomes. Success saves the session. Code 615 means the third-party account has no
        // phone yet, so the fields recorded by the listeners go to BindPhoneActivity and this
        // screen stays open. Any other failure shows the server's message.
        if (tokenBean.isSuccess()) {
            saveLogin(tokenBean);
        } else if (tokenBean.getCode() == CODE_NOT_BOUND) {
            Bundle bundle = new Bundle();
            bundle.putString("openId", openId);
            bundle.putString("avatar", avatar);
            bundle.putInt("gender", gender);
            bundle.putInt("type", quickType);
            bundle.putString("memberName", memberName);
            ActivityUtils.startActivity(this, BindPhoneActivity.class, bundle);
        } else {
            showToast(tokenBean.getMessage());
        }
    }

    /**
     * Stores the login flag and token before posting RxRefreshUserInfo, so anything that reacts to
     * the event can already read the new token. It then returns RESULT_OK to the caller.
     */
    private void saveLogin(TokenBean tokenBean) {
        SpUtils.saveData("isLogin", true);
        SpUtils.saveToken(tokenBean.getData().getToken());
        RxBus.getInstance().post(new RxRefreshUserInfo(true));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * WeChat answers in WXEntryActivity, which sees isFromLogin and logs in with the openId.
     */
    private void loginWechat() {
        // Returns early when the WeChat app is missing, so isFromLogin is never set for a request
        // that cannot be sent.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        // Set before sendReq so the flag is already in place when WeChat answers in
        // WXEntryActivity.
        SpUtils.saveData("isFromLogin", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        MyApplication.mWxApi.sendReq(req);
    }

    private void loginQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        tencent.login(this, "all", new QqLoginListener());
    }

    /**
     * Records the platform and id before the request, because quickLoginSuccess reads them if the
     * reply is 615.
     */
    private void quickLogin(int type, String id) {
        quickType = type;
        openId = id;
        presenter.quickLogin(type, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both SDKs. The Weibo handler gets it only once a Weibo tap has
        // created it.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener());
    }

    /**
     * QQ授权回调: keeps the token, reads the QQ profile, then logs in with the openId.
     */
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // Parses the login result's text as JSON. Without an openid nothing more happens and
            // no toast is shown.
            JSONObject auth = JSONObject.parseObject(o.toString());
            final String qqOpenId = auth.getString("openid");
            if (TextUtils.isEmpty(qqOpenId)) {
                return;
            }
            // Sets the token and openId on tencent first, since the UserInfo request is built from
            // tencent.getQQToken().
            tencent.setAccessToken(auth.getString("access_token"), auth.getString("expires_in"));
            tencent.setOpenId(qqOpenId);
            new UserInfo(LoginActivity.this, tencent.getQQToken()).getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject user = JSONObject.parseObject(response.toString());
                    // A missing nickname or figureurl_qq_2 becomes "". "女" sets gender to 1;
                    // anything else, including a missing value, gives 0.
                    memberName = user.getString("nickname") == null ? "" : user.getString("nickname");
                    avatar = user.getString("figureurl_qq_2") == null ? "" : user.getString("figureurl_qq_2");
                    gender = "女".equals(user.getString("gender")) ? 1 : 0;
                    quickLogin(QUICK_QQ, qqOpenId);
                }

                @Override
                public void onError(UiError uiError) {
                    // A failed profile read still logs in with the openId, keeping whatever name
                    // and avatar the fields already held.
                    quickLogin(QUICK_QQ, qqOpenId);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            showToast("QQ登录失败");
        }

        @Override
        public void onCancel() {
            showToast("取消QQ登录");
        }
    }

    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moves to the main thread, because quickLogin leads to presenter callbacks that touch
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An invalid session is dropped without a message. A valid one clears the name
                    // and avatar left from an earlier QQ attempt and uses the Weibo uid as the
                    // openId.
                    if (token.isSessionValid()) {
                        memberName = "";
                        avatar = "";
                        quickLogin(QUICK_WEIBO, token.getUid());
                    }
                }
            });
        }

        @Override
        public void cancel() {
            showToast("取消微博登录");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            showToast(errorMessage.getErrorMessage());
        }
    }

    private class LoginCountDownTimer extends CountDownTimer {

        LoginCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59400 ms left shows 59. The label therefore counts
            // down from just under the "60" written at start.
            tvGetcode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.retry));
        }

        @Override
        public void onFinish() {
            // Runs once the full 60 s have passed and makes the button usable again.
            resetVerifyButton();
        }
    }
}
