/*
 * Drives a phone-binding screen. Each request method passes a LoginService observable and the
 * view's lifecycle provider to a TaskRunner, and turns the NetCallback result into view calls.
 * loginApi and taskRunner are set in onAttach and cleared in onDetach, so requests can only run
 * between those two calls. Answers flagged unsuccessful and transport errors both end as a toast
 * with their message, while good answers reach the view's own methods.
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

public class BindPhonePresenter implements BasePresenter {
    private LoginApi.LoginService loginApi;
    private TaskRunner taskRunner;
    /**
     * Set once by the constructor; onDetach leaves it in place and clears only the two fields
     * above.
     */
    private BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        loginApi = LoginApi.getLoginApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        loginApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * bindSuccess follows bindPhone and setVerfiCode follows getVerCode; both calls come from
     * inside the NetCallback objects below.
     */
    public interface BindPhoneView extends BaseView {
        void setVerfiCode(BaseBean baseBean);

        void bindSuccess(TokenBean baseBean);
    }

    /**
     * The caller's map goes to the service unchanged, so the caller chooses every key and value
     * sent.
     */
    public void bindPhone(HashMap<String, Object> map) {
        taskRunner.doTask(loginApi.bindPhone(map), getView().getLifecycleProvider(), new NetCallback<TokenBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TokenBean baseBean) {
                // Only a bean with isSuccess true reaches bindSuccess; a refused bind shows the
                // server message instead.
                if (baseBean.isSuccess()) {
                    view.bindSuccess(baseBean);

                } else {
                    view.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // The error message is written to the error log first and then shown to the user.
                LogUtils.createDefaultLog().logError("dataEx.message---" + dataEx.message);
                view.showToast(dataEx.message);

            }

            @Override
            public void complete() {

            }
        });

    }

    public void getVerCode(Map<String, Object> map) {

        Observable<BaseBean> observable = loginApi.getSmsCode(map);
        taskRunner.doTask(observable, getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {

                // Failures show the server message; the view gets both outcomes, so it can reset
                // the code button after a refusal.
                if (!baseBean.isSuccess()) {
                    view.showToast(baseBean.getMessage());
                }
                view.setVerfiCode(baseBean);

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // This error path reaches the view through getView() and reads getMessage(), while
                // bindPhone reads the message field directly.
                getView().showToast(dataEx.getMessage());
            }

            @Override
            public void complete() {

            }
        });
    }
}
