/*
 * Drives a password-reset screen in two steps: getVerCode asks the service to send an SMS code,
 * and resetLoginPass submits the phone, code and new password. Both hand a LoginService observable
 * and the view's lifecycle provider to a TaskRunner. They therefore need the loginApi and
 * taskRunner fields that exist only between onAttach and onDetach. Unsuccessful beans and network
 * errors become toasts, while answers go on to setVerificationCode or success on the view.
 */
package com.dalrevex.replytax.ui.login.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.login.api.LoginApi;
import com.dalrevex.replytax.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordPresenter implements BasePresenter {

    private LoginApi.LoginService loginApi;
    private ForgotPasswordView view;
    private TaskRunner taskRunner;

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        loginApi =  LoginApi.getLoginApi();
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
     * setVerificationCode answers getVerCode and success answers resetLoginPass.
     */
    public interface ForgotPasswordView extends BaseView{
        void setVerificationCode(BaseBean data);

        void success(BaseBean data);
    }

    /**
     * The map is passed through as given; this method adds no keys of its own.
     */
    public void getVerCode(Map<String, Object> map){
        Observable<BaseBean> observable = loginApi.getSmsCode(map);
        taskRunner.doTask(observable, getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // A refused code request shows the server message and then still reaches
                // setVerificationCode, so the view receives both outcomes.
                if (!baseBean.isSuccess()){
                    getView().showToast(baseBean.getMessage());
                }
                // The success flag is logged for every answer, true or false, at error level.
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
     * The three arguments become the keys phone, phoneCode and newPass; a null argument is stored
     * as a null value, since HashMap allows that.
     */
    public void resetLoginPass(String phone, String phoneCode, String newPass) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("phoneCode", phoneCode);
        map.put("newPass", newPass);
        taskRunner.doTask(loginApi.postUpdateLoginPass(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // Only a successful reset reaches view.success; otherwise the server's message is
                // shown as a toast.
                if (baseBean.isSuccess()){

                    view.success(baseBean);
                }else {
                    view.showToast(baseBean.getMessage());
                }

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Transport errors read the message field of the thrown wrapper and show it as a
                // toast.
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }
}
