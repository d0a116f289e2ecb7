/*
 * Drives a registration screen. getVerCode requests an SMS code and doRegister submits the phone,
 * code, password and invite phone. Both pass a LoginService observable and the view's lifecycle
 * provider to a TaskRunner and route the NetCallback result to the view. Server refusals and
 * network errors become toasts, and the token bean from a successful registration goes to the
 * view's success.
 */
package com.dalrevex.replytax.ui.login.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.login.api.LoginApi;
import com.dalrevex.replytax.ui.login.bean.TokenBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter implements BasePresenter {

    private LoginApi.LoginService loginApi;
    private RegisterView view;
    /**
     * Like loginApi, this field is null outside the span between onAttach and onDetach.
     */
    private TaskRunner taskRunner;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        // getVerCode and doRegister both need these fields, so neither may run before this.
        loginApi =  LoginApi.getLoginApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        loginApi=null;
        taskRunner=null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * setVerificationCode answers getVerCode; success answers doRegister with the TokenBean the
     * server returned.
     */
    public interface RegisterView extends BaseView{
        void setVerificationCode(BaseBean data);

        void success(TokenBean data);
    }


    /**
     * The caller's map is sent as given; this method adds no keys.
     */
    public void getVerCode(Map<String, Object> map) {

        Observable<BaseBean> observable = loginApi.getSmsCode(map);

        taskRunner.doTask(observable, getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean data) {
                // Failures show the server message; the view gets both outcomes, so it can reset
                // the code button after a refusal.
                if (!data.isSuccess()) {
                    view.showToast(data.getMessage());
                }
                view.setVerificationCode(data);

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.getMessage());
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * The parameter names differ from the keys sent: phone becomes registerPhone, pwd becomes
     * loginPassword and registerCode becomes verifyCode. invitePhone keeps its name and, if null,
     * is stored as a null value in the HashMap.
     */
    public void doRegister(String phone, String registerCode,String pwd,String invitePhone){
        Map<String ,Object> map =new HashMap<>();
        map.put("registerPhone",phone);//电话号码
        map.put("loginPassword", pwd);//密码
        map.put("verifyCode", registerCode);//验证码
        map.put("invitePhone", invitePhone);//邀请人号码
        taskRunner.doTask(loginApi.postRegister(map), getView().getLifecycleProvider(), new NetCallback<TokenBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TokenBean data) {
                // Only a successful registration reaches view.success; a refused one shows the
                // server's message.
                if (data.isSuccess()){
                    view.success(data);
                }else {
                    view.showToast(data.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Transport errors read the message field and are shown through getView().
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }
}
