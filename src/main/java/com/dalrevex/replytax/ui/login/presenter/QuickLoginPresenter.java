/*
 * Runs one quick-login request. quickLogin packs type and openId into a map and sends it through
 * LoginService.quickLogin on a TaskRunner, together with the view's lifecycle provider. The
 * resulting TokenBean is handed to the view. The service and the runner exist only between
 * onAttach and onDetach.
 */
package com.dalrevex.replytax.ui.login.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.login.api.LoginApi;
import com.dalrevex.replytax.ui.login.bean.TokenBean;
import com.dalrevex.replytax.util.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginPresenter  implements BasePresenter {

    private LoginApi.LoginService loginApi;
    private QuickLoginView view;
    private TaskRunner taskRunner;


    public QuickLoginPresenter(QuickLoginView loginView) {
        this.view = loginView;
    }

    @Override
    public void onAttach() {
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

    public interface QuickLoginView extends BaseView {
        void quickLogin(TokenBean baseBean);
    }


    public void quickLogin(int type, String openId) {

        // For example quickLogin(1, id) sends {type=1, openId=id}, with type autoboxed to Integer.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("openId", openId);
        taskRunner.doTask(loginApi.quickLogin(map), getView().getLifecycleProvider(), new NetCallback<TokenBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TokenBean baseBean) {
                // The bean reaches the view's quickLogin with no isSuccess branch here, so the
                // view sees refused answers as well as good ones.
                view.quickLogin(baseBean);

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Errors are logged with their message, then shown as a toast.
                LogUtils.createDefaultLog().logError("dataEx.message---" + dataEx.message);
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });

    }

}
