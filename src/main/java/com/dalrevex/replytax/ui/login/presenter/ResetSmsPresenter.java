/*
 * Drives an SMS verification step. resetSms asks the service to send a code and validCode checks a
 * code the user entered. Both pass a LoginService observable and the view's lifecycle provider to
 * a TaskRunner, so they depend on the fields set in onAttach and cleared in onDetach. Server
 * refusals and network errors become toasts carrying their message.
 */
package com.dalrevex.replytax.ui.login.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.login.api.LoginApi;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ResetSmsPresenter implements BasePresenter {
    private LoginApi.LoginService loginApi;
    private ResetSmsView view;
    private TaskRunner taskRunner;

    public ResetSmsPresenter(ResetSmsView view) {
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
     * setVerificationCode answers resetSms; validCode answers the presenter method of the same
     * name.
     */
    public interface ResetSmsView extends BaseView{
        void setVerificationCode(BaseBean data);

        void validCode(BaseBean data);
    }


    /**
     * The caller supplies the whole map; it reaches resetSms unchanged.
     */
    public void resetSms(Map<String, Object> map) {
        Observable<BaseBean> observable = loginApi.resetSms(map);

        taskRunner.doTask(observable, getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean data) {
                // On failure the server message is shown; setVerificationCode sees both answers.
                if (!data.isSuccess()) {
                    getView().showToast(data.getMessage());
                }
                view.setVerificationCode(data);

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Network errors go straight to the view field here rather than through getView().
                view.showToast(dataEx.getMessage());
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 验证码校验
     * @param type
     * @param verifyCode
     */
    public void validCode(int type, String verifyCode){

        // Only two keys are sent; for example validCode(3, "1234") sends {type=3,
        // verifyCode=1234}, with type autoboxed to Integer.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("verifyCode", verifyCode);
        Observable<BaseBean> observable = loginApi.resetValid(map);
        taskRunner.doTask(observable, getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // view.validCode runs only when isSuccess is true; a refused code shows the server
                // message instead.
                if (baseBean.isSuccess()) {
                    view.validCode(baseBean);
                } else {
                    view.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Transport failures show the thrown wrapper's getMessage() as a toast.
                view.showToast(dataEx.getMessage());
            }

            @Override
            public void complete() {

            }
        });
    }
}
