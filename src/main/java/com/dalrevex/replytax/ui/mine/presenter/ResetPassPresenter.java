/*
 * Changes the login password and the payment password through the login service. Both methods put
 * the new value under the same key, newPassword, so they differ only in the endpoint they call and
 * in how they handle the reply. The service and runner are set in onAttach and cleared in
 * onDetach, so calls need the presenter attached.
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

import java.util.HashMap;
import java.util.Map;

public class ResetPassPresenter implements BasePresenter {
    private ResetPassView view;
    private LoginApi.LoginService loginApi;
    private TaskRunner taskRunner;

    public ResetPassPresenter(ResetPassView resetpassView) {
        this.view = resetpassView;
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
     * The new password is sent as given, with no local checks. A reply whose isSuccess() is true
     * calls resetLoginPassSuccess. A false flag shows the server message, and a request error
     * shows the exception message.
     */
    public void resetLoginPass(String newPass) {
        Map<String, Object> map = new HashMap<>();
        map.put("newPassword", newPass);
        taskRunner.doTask(loginApi.resetLoginPass(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.resetLoginPassSuccess(baseBean);
                } else {
                    view.showToast(baseBean.getMessage());
                }

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Builds the same single-key body as resetLoginPass but sends it to the payment-password
     * endpoint.
     */
    public void resetPayPass(String newPass) {
        Map<String, Object> map = new HashMap<>();
        map.put("newPassword", newPass);
        taskRunner.doTask(loginApi.resetPayPass(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(BaseBean baseBean) {
                // The null check comes before isSuccess(), so a null reply cannot be dereferenced.
                // A null reply or a false flag ends with no view callback and no toast.
                if (baseBean != null && baseBean.isSuccess()) {
                    view.resetPayPassSuccess(baseBean);
                }

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }


    /**
     * One callback for each kind of password, and each is called only after a reply whose flag is
     * true.
     */
    public interface ResetPassView extends BaseView {
        void resetLoginPassSuccess(BaseBean bean);

        void resetPayPassSuccess(BaseBean bean);

    }

}
