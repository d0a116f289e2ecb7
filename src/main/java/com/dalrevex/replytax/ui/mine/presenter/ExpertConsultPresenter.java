/*
 * Loads one page of the expert's consultation list from the member service and passes accepted
 * pages to an ExpertConsultView. queryExpertConsult relies on the api and taskRunner fields that
 * onAttach creates, so onAttach must come first.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ExpertConsultPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private ExpertConsultView view;

    public interface ExpertConsultView extends BaseView {
        void success(ExpertAdviceBean bean);
    }

    public ExpertConsultPresenter(ExpertConsultView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        api = MemberApi.getMemberApi();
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
     * Page size is fixed at 10, so the caller chooses only the page number and the filter. The
     * condition object goes into the body as given, null included; for example, pageNo 2 asks for
     * the second page of ten.
     */
    public void queryExpertConsult(int pageNo, JSONObject condition) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        map.put("condition", condition);
        taskRunner.doTask(api.queryExpertConsult(map), getView().getLifecycleProvider(), new NetCallback<ExpertAdviceBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ExpertAdviceBean expertAdviceBean) {
                // If isSuccess is false, nothing happens: no view call and no toast. Only a
                // transport error is shown to the user.
                if (expertAdviceBean.isSuccess()) {
                    view.success(expertAdviceBean);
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
