/*
 * Reads and adds subscriptions through the member service. getSubscriptionList passes the list
 * reply to the view as received, and addSubscription sends an array of identifiers and reports
 * whether the server accepted them. Both calls use the service and runner that onAttach creates
 * and onDetach clears, so they need the presenter attached.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.RecommendBean;

import io.reactivex.disposables.Disposable;

public class SubscriptionPresenter implements BasePresenter {
    private SubscriptionView view;
    private MemberApi.MemberService memberApi;
    private TaskRunner taskRunner;

    public SubscriptionPresenter(SubscriptionView baseView) {
        this.view = baseView;
    }

    @Override
    public void onAttach() {
        memberApi = MemberApi.getMemberApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        memberApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The RecommendBean reaches getList without its success flag being checked. Only request
     * errors become a toast.
     */
    public void getSubscriptionList() {
        taskRunner.doTask(memberApi.getSubscriptionList(), getView().getLifecycleProvider(), new NetCallback<RecommendBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(RecommendBean baseBean) {
                view.getList(baseBean);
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
     * The array is passed to the API unchanged. The reply's flag is tested negated: a false flag
     * shows the server message, and a true flag calls addSuccess. A request error shows the
     * exception message.
     */
    public void addSubscription(String[] strings) {
        taskRunner.doTask(memberApi.addSubscription(strings), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (!baseBean.isSuccess()) {
                    getView().showToast(baseBean.getMessage());
                } else {
                    view.addSuccess(baseBean);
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
     * getList receives the subscription list reply, and addSuccess is called only after the server
     * accepts an addition.
     */
    public interface SubscriptionView extends BaseView {
        void getList(RecommendBean bean);

        void addSuccess(BaseBean bean);
    }
}
