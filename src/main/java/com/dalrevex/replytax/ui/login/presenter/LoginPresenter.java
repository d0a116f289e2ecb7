/*
 * Drives the login screen with three requests on one LoginService: an SMS code request, a login by
 * phone and credentials, and a quick login by openId. Each one builds or takes a parameter map. It
 * passes the service observable and the view's lifecycle provider to a TaskRunner and routes the
 * NetCallback result either to a view method or to a toast. loginApi and taskRunner exist only
 * between onAttach and onDetach, so every request method needs the presenter to be attached.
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
import com.dalrevex.replytax.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter  implements BasePresenter {

    private LoginApi.LoginService loginApi;
    private LoginView view;
    private TaskRunner taskRunner;


    public LoginPresenter(LoginView loginView) {
        this.view = loginView;
    }

    @Override
    public void onAttach() {
      // Every request method dereferences these two fields, so a call made before this runs or
      // after onDetach finds them null.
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
     * Each callback matches one request: success follows doLogin, quickLoginSuccess follows
     * quickLogin and setVerificationCode follows getVerCode.
     */
    public interface LoginView extends BaseView {
        void success(TokenBean baseBean);

        void quickLoginSuccess(TokenBean baseBean);

        void setVerificationCode(BaseBean data);
    }


    /**
     * The caller builds the whole map; it goes to getSmsCode untouched.
     */
    public void getVerCode(Map<String, Object> map){
        Observable<BaseBean> observable = loginApi.getSmsCode(map);
        taskRunner.doTask(observable, getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // A refused code request shows the server message and is still passed on, so
                // setVerificationCode receives failures as well as successes.
                if (!baseBean.isSuccess()){
                    getView().showToast(baseBean.getMessage());
                }
                // The isSuccess flag of every answer is logged at error level before the view is
                // called.
                LogUtils.createDefaultLog().logError("baseBean---" + baseBean.isSuccess());
                view.setVerificationCode(baseBean);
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
     * 登陆
     * @param type
     * @param credentials
     * @param phone
     */
    public void doLogin(int type, String phone, String credentials){
        // The arguments become the keys type, phone and credentials, with type autoboxed to
        // Integer; for example doLogin(2, p, c) sends {type=2, phone=p, credentials=c}.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("phone", phone);
        map.put("credentials", credentials);
        taskRunner.doTask(loginApi.postLogin(map), getView().getLifecycleProvider(), new NetCallback<TokenBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TokenBean baseBean) {
                // A failure shows the server message; view.success runs only when isSuccess is
                // true.
                if (!baseBean.isSuccess()){
                    getView().showToast(baseBean.getMessage());
                }else {
                    view.success(baseBean);
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Network errors are logged with their message and then shown as a toast.
                LogUtils.createDefaultLog().logError("dataEx.message---" + dataEx.message);
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }


    /**
     * Only type and openId are sent. Every answer that arrives through success goes to
     * quickLoginSuccess whatever its isSuccess flag, and only transport errors take the toast
     * path.
     */
    public void quickLogin(int type, String openId) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("openId", openId);
        taskRunner.doTask(loginApi.quickLogin(map), getView().getLifecycleProvider(), new NetCallback<TokenBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TokenBean baseBean) {
                view.quickLoginSuccess(baseBean);
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                LogUtils.createDefaultLog().logError("dataEx.message---" + dataEx.message);
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });

    }

}
