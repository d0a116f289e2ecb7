/*
 * Loads one page of the member's own consultation list from the member service and passes accepted
 * pages to a MemberConsultView. The api and taskRunner fields are valid only between onAttach and
 * onDetach, so queryMemberConsult must be called in that window.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class MemberConsultPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private MemberConsultView view;

    public interface MemberConsultView extends BaseView {
        void success(MemberAdviceBean bean);
    }

    public MemberConsultPresenter(MemberConsultView view) {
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
     * The body always carries pageNo, pageSize and condition, with pageSize fixed at 10. For
     * example, pageNo 1 with a null condition sends {pageNo=1, pageSize=10, condition=null}.
     */
    public void queryMemberConsult(int pageNo, JSONObject condition) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        map.put("condition", condition);
        taskRunner.doTask(api.queryMemberConsult(map), getView().getLifecycleProvider(), new NetCallback<MemberAdviceBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(MemberAdviceBean memberBean) {
                // A response whose isSuccess is false is dropped: there is no callback and no
                // toast. Only a transport error reaches the user.
                if (memberBean.isSuccess()) {
                    view.success(memberBean);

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
