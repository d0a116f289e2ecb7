/*
 * Posts a logout request through the login service and notifies a LogoutView once the server
 * accepts it. The api and taskRunner fields are created in onAttach and cleared in onDetach, so
 * doLogout works only between those calls.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.login.api.LoginApi;

import io.reactivex.disposables.Disposable;

public class LogoutPresenter implements BasePresenter {
    private LoginApi.LoginService api;

    private TaskRunner taskRunner;

    private LogoutView view;

    public interface LogoutView extends BaseView {
        void success(BaseBean baseBean);
    }

    public LogoutPresenter(LogoutView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        api = LoginApi.getLoginApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        api = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * postLogOut takes no arguments. Only an accepted response calls success. A rejection shows
     * the server message and a transport error shows the error message; neither path calls back to
     * the view.
     */
    public void doLogout() {
        taskRunner.doTask(api.postLogOut(), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.success(baseBean);
                } else {
                    getView().showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }
}
