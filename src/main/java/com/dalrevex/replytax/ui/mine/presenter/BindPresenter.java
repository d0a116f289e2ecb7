/*
 * Binds a third-party account to the current member, or unbinds it, through the login service and
 * reports the outcome to a BindView2. Both unBind and bindMember use the api and taskRunner
 * fields. These are null before onAttach and after onDetach, so both methods are usable only
 * between those two calls.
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

public class BindPresenter implements BasePresenter {
    private LoginApi.LoginService api;

    private TaskRunner taskRunner;

    private BindView2 view;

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

    public BindPresenter(BindView2 view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Here type is passed as a String, while bindMember takes an int. An accepted response calls
     * unBindsuccess; a rejection or a transport error only shows a toast.
     */
    public void unBind(String type) {
        taskRunner.doTask(api.unBind(type), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.unBindsuccess(baseBean);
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

    /**
     * The request body holds exactly two keys, "type" and "openId". For example, type 1 with
     * openId "x" sends {type=1, openId=x}. A null openId is stored as a null value, which HashMap
     * permits.
     */
    public void bindMember(int type, String openId) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("openId", openId);
        taskRunner.doTask(api.bindMember(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // Only an accepted result reaches bindSuccess, so the view never sees a rejected
                // bind through that callback.
                if (baseBean.isSuccess()) {
                    view.bindSuccess(baseBean);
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
     * Two success callbacks; failures are reported only through BaseView's showToast.
     */
    public interface BindView2 extends BaseView {
        void bindSuccess(BaseBean baseBean);

        void unBindsuccess(BaseBean baseBean);
    }
}
