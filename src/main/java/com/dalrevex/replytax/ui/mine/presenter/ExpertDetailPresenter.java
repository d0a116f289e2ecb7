/*
 * Fetches the detail of one consultation by id from the expert service and passes it to an
 * ExpertDetailView. The api and taskRunner fields exist only between onAttach and onDetach, so
 * queryExpertDetail works only in that window.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.expert.api.ExpertApi;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceDetailBean;

import io.reactivex.disposables.Disposable;

public class ExpertDetailPresenter implements BasePresenter {
    private ExpertApi.ExpertService api;

    private TaskRunner taskRunner;

    private ExpertDetailView view;

    public interface ExpertDetailView extends BaseView{
        void success(ExpertAdviceDetailBean bean);
    }

    public ExpertDetailPresenter(ExpertDetailView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        api = ExpertApi.getExpertApi();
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
     * The id is sent unchanged. The Disposable from start is not stored, so the request cannot be
     * cancelled from here.
     */
    public void queryExpertDetail(int id) {
        taskRunner.doTask(api.queryExpertDetail(id), getView().getLifecycleProvider(), new NetCallback<ExpertAdviceDetailBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ExpertAdviceDetailBean expertBean) {
                // The bean is forwarded without checking isSuccess, so the view receives rejected
                // responses as well. Only a transport error produces a toast.
                view.success(expertBean);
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
}
