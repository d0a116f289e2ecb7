/*
 * Declares the Retrofit endpoints behind the login, registration, phone-binding and password-reset
 * flows. getLoginApi asks the shared RetrofitClient instance to build an implementation of
 * LoginService. Each interface method returns an RxJava Observable of the parsed response:
 * BaseBean for plain results and TokenBean for calls that yield a session token. Callers pass
 * request bodies as loosely typed objects such as maps, which the client's converter serializes.
 */
package com.dalrevex.replytax.ui.login.api;

import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.login.bean.TokenBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class LoginApi {

    /**
     * Calls create on every invocation, so each caller gets its own proxy built from the shared
     * client.
     */
    public static LoginService getLoginApi() {
        return RetrofitClient.getInstance().create(LoginService.class);
    }

    /**
     * Paths are relative to the client's base URL. Only postLogOut sends no body. unBind carries
     * its argument in the URL path instead, so type "x" posts to member/unbound/x.
     */
    public interface LoginService {

        /*
        重置前校验
        */
        @POST("member/reset/valid")
        Observable<BaseBean> resetValid(@Body Object param);

        /*
        重置登录密码
        */
        @POST("member/reset/loginPass")
        Observable<BaseBean> resetLoginPass(@Body Object param);

        /*
        重置支付密码
        */
        @POST("member/reset/payPass")
        Observable<BaseBean> resetPayPass(@Body Object param);

        /*
        获取短信验证码
        */
        @POST("member/reset/sms")
        Observable<BaseBean> resetSms(@Body Object param);

        /*
        获取短信验证码
        */
        @POST("sms/send")
        Observable<BaseBean> getSmsCode(@Body Object param);

        /*
        认证
        */
        @POST("api/auth/login/quick")
        Observable<TokenBean> quickLogin(@Body Object param);

        /*
        用户注册
        */
        @POST("api/auth/register")
        Observable<TokenBean> postRegister(@Body Object param);

        /*
        用户登陆
        */
        @POST("api/auth/login")
        Observable<TokenBean> postLogin(@Body Object param);

        /*
        退出登录
        */
        @POST("api/auth/logout")
        Observable<BaseBean> postLogOut();

        /*
        绑定第三方手机号码
        */
        @POST("api/auth/bound/register")
        Observable<TokenBean> bindPhone(@Body Object param);

        /*
        绑定会员
    */
        @POST("member/bound")
        Observable<BaseBean> bindMember(@Body Object param);

        /*
        解绑会员
    */
        @POST("member/unbound/{type}")
        Observable<BaseBean> unBind(@Path("type") String type);

        /*
            通过手机验证码修改登录密码
            */
        @POST("member/updatePassByPhoneCode")
        Observable<BaseBean> postUpdateLoginPass(@Body Object param);
    }

}
