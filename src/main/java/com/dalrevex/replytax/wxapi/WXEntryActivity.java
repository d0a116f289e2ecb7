/*
 * Receives the result of a WeChat authorization request that the SDK routes to this screen,
 * exchanges the returned code for an access token and openid over HTTP, then fetches the user's
 * profile. The profile values are kept in instance fields so the later presenter callback can pass
 * them on. When the stored "isFromLogin" flag is set, the openid goes to
 * QuickLoginPresenter.quickLogin, whose result arrives in quickLogin(TokenBean). Otherwise the
 * openid is handed to BindActivity.
 */
package com.dalrevex.replytax.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.ui.login.presenter.QuickLoginPresenter;
import com.dalrevex.replytax.ui.login.bean.TokenBean;
import com.dalrevex.replytax.ui.login.bean.WXUserInfo;
import com.dalrevex.replytax.ui.login.ui.activity.BindPhoneActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.BindActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 微信登录返回的activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, QuickLoginPresenter.QuickLoginView {

    /**
     * Profile fields are filled by fetchUserInfo and read by quickLogin when the account has no
     * link; they keep these defaults until the profile response arrives.
     */
    private String avatarUrl="";
    private String openId="";
    private String nickname="";
    private int gender=0;
    private int reserved=0;

    /**
     * Created in initBasePresenter and returned by getBasePresenter; its result comes back through
     * quickLogin(TokenBean) below.
     */
    private QuickLoginPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter=new QuickLoginPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        LogUtils.createDefaultLog().logError("initView");
        try {
            // handleIntent parses the launching intent and calls onReq or onResp on this activity;
            // false means the SDK recognised nothing in it, so the screen closes.
            boolean result = MyApplication.mWxApi.handleIntent(getIntent(), this);
            if (!result) {
                LogUtils.createDefaultLog().logError("参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.weixinlogin;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch while this activity is already on top arrives here instead of a new create,
        // so the new intent is fed to the SDK the same way.
        MyApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.createDefaultLog().logError("req.errCode---" + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.createDefaultLog().logError("resp.errCode---" + resp.errCode);
        // Only a successful auth response goes on to the token exchange; general error, cancel and
        // denial close the screen, and any other code leaves it open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意， -4 用户拒绝授权 -2 用户取消
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    if (authResp != null) {
                        //获取微信传回的code
                        String code = authResp.code;
                        // The code is exchanged at once for a token in an authorization_code grant
                        // request.
                        loginWithCode( code);
                    }
                }else {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM://一般错误
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                finish();
                break;
            default:
                break;
        }
    }



    /*
     * code 换取 access toke
     */
    private void loginWithCode(final String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        // The callback runs after the request completes: a network error closes the screen, while
        // a body that fails to parse only prints the stack trace.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                finish();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Both values from the token response are passed unchanged into the profile
                    // request.
                    String access = jsonObject.getString("access_token");
                    String oid = jsonObject.getString("openid");
                    fetchUserInfo(access, oid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 获取用户个人信息
     */
    private void fetchUserInfo(final String access, final String wxopenId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access + "&openid=" + wxopenId;

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                // Maps the profile JSON onto WXUserInfo; headimgurl, nickname, sex and openid are
                // copied into the fields so quickLogin can reuse them.
                WXUserInfo wxResponse = JSON.parseObject(response, WXUserInfo.class);
                // 在这里，可以得到 openId 和 nickName 等用户信息

                avatarUrl = wxResponse.getHeadimgurl();

                nickname = wxResponse.getNickname();
                gender = wxResponse.getSex();
                openId = wxResponse.getOpenid();

                // The flag separates a login started from the login screen from a binding started
                // elsewhere. It is reset to false before the call, so a later authorization
                // without it takes the binding branch.
                if (SpUtils.getBooleanData("isFromLogin")){
                    SpUtils.saveData("isFromLogin",false);
                    presenter.quickLogin(0,openId);
                }else {
                    // Binding path: BindActivity receives the openid with isBind set to true.
                    Intent intent = new Intent(WXEntryActivity.this, BindActivity.class);
                    intent.putExtra("openid",openId);
                    intent.putExtra("isBind",true);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    @Override
    public void quickLogin(TokenBean baseBean) {
        if (baseBean.isSuccess()){
            // Login state and token are stored before the "WechatLogin" broadcast, so receivers
            // can already read them when they react.
            SpUtils.saveData("isLogin",true);
            SpUtils.saveToken(baseBean.getData().getToken());
            Intent intent = new Intent();
            intent.setAction("WechatLogin");
            sendBroadcast(intent);
            finish();
        }else {
            // For code 615 the saved profile goes to BindPhoneActivity with type 0, so the openid
            // can be linked through a phone number.
            if (baseBean.getCode()==615){
                //未绑定微信账号
                Bundle bundle = new Bundle();
                bundle.putString("openId",openId);
                bundle.putString("avatar",avatarUrl);
                bundle.putInt("gender",gender);
                bundle.putInt("type",0);
                bundle.putString("memberName",nickname);
                ActivityUtils.startActivity(this, BindPhoneActivity.class,bundle);
                finish();
            }else{
                // Any other failure shows the server message and closes.
                showToast(baseBean.getMessage());
                finish();
            }
        }

    }

}
