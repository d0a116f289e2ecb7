/*
 * Sends an expert's consultation settings to the server and reads them back, reporting each result
 * to an AdviceSettingView. The view is fixed at construction, but the service and the TaskRunner
 * exist only between onAttach and onDetach. Each request method must therefore run in that window,
 * or it throws NullPointerException on a null field. Every request goes through taskRunner.doTask
 * with the view's lifecycle provider and an anonymous NetCallback, which turns the response into a
 * view call or a toast.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.expert.api.ExpertApi;
import com.dalrevex.replytax.ui.mine.model.AdviceSettingBean;

import io.reactivex.disposables.Disposable;

/**
 * @Description: 专家咨询设置
 */
public class AdviceSettingPresenter implements BasePresenter {
    /**
     * Set in onAttach and cleared in onDetach; each request method builds its call from this
     * field.
     */
    private ExpertApi.ExpertService api;

    private TaskRunner taskRunner;

    private AdviceSettingView view;

    @Override
    public void onAttach() {
        // Must run before updateConsult, upadtaExpertCall or queryStatus. A fresh TaskRunner is
        // created on every attach.
        api = ExpertApi.getExpertApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        api = null;
        taskRunner = null;
    }

    public AdviceSettingPresenter(AdviceSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        // Returns the same object as the view field, so getView().showToast and view.showToast
        // reach the same screen.
        return view;
    }

    /**
     * Sends isPlay to the service unchanged. An accepted response goes to updateConsul, a rejected
     * one shows the server message, and a transport error shows the error's message. The
     * Disposable passed to start is not kept, so this presenter cannot cancel the request itself.
     */
    public void updateConsult(int isPlay) {
        taskRunner.doTask(api.updateConsult(isPlay), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.updateConsul(baseBean);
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

    public void upadtaExpertCall(int isCall) {
        // Unlike the other two requests, success forwards the response to updateStatus without
        // checking isSuccess. The view therefore also receives rejected results and has to read
        // their status itself.
        taskRunner.doTask(api.upadtaExpertCall(isCall), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                view.updateStatus(baseBean);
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

    public void queryStatus(int id) {
        // Only an accepted AdviceSettingBean reaches getStatus; otherwise its message is toasted.
        taskRunner.doTask(api.queryStatus(id), getView().getLifecycleProvider(), new NetCallback<AdviceSettingBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(AdviceSettingBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.getStatus(baseBean);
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
     * The hosting screen implements this contract; showToast and getLifecycleProvider come from
     * BaseView.
     */
    public interface AdviceSettingView extends BaseView {
        void getStatus(AdviceSettingBean bean);

        void updateConsul(BaseBean baseBean);

        void updateStatus(BaseBean baseBean);
    }
}
