/*
 * Fetches the member's consult records one page at a time for a MemberConsultView. onAttach
 * creates the API service and the task runner, and queryMemberConsult builds the request map and
 * hands the call to that runner with the view's lifecycle provider. The callback then sends each
 * reply to the view's success or getListFail. The view is set once in the constructor and lasts
 * through any number of attach and detach cycles.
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

/**
 * Loads the member consult list one page at a time. memberApi and taskRunner exist only between
 * onAttach and onDetach.
 */
public class MyAdvicePresenter implements BasePresenter {
    /**
     * Set only by the constructor and never cleared, not even by onDetach.
     */
    private MemberConsultView view;
    private MemberApi.MemberService memberApi;
    private TaskRunner taskRunner;

    public MyAdvicePresenter(MemberConsultView mainview){
        this.view=mainview;
    }
    @Override
    public void onAttach() {
        memberApi=MemberApi.getMemberApi();
        // A fresh runner on every attach; the previous one is simply dropped by onDetach.
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        memberApi=null;
        taskRunner =null;
    }

    @Override
    public BaseView getView() {
        return view;
    }
    /**
     * Asks for one page of 10 records, with object sent as the "condition" filter. Calling this
     * before onAttach or after onDetach throws NullPointerException, because taskRunner is null
     * then.
     */
    public void queryMemberConsult(int pageNo, JSONObject object){

        // The request body: pageNo is sent as given with no range check, pageSize is always 10,
        // and a null object is put into the map as a null condition.
        HashMap<String,Object> map=new HashMap<>();
        map.put("pageNo",pageNo);
        map.put("pageSize",10);
        map.put("condition",object);
        // getView() returns the same view field, so the lifecycle provider handed to the runner
        // comes from the attached screen.
        taskRunner.doTask(memberApi.queryMemberConsult(map), getView().getLifecycleProvider(), new NetCallback<MemberAdviceBean>() {
            @Override
            public void start(Disposable d) {

            }
            @Override
            public void success(MemberAdviceBean memberBean) {
                // A reply with isSuccess false is handled like a network error, so the view gets
                // getListFail in both cases.
                if (memberBean.isSuccess()) {
                    view.success(memberBean);
                }else {
                    view.getListFail();
                }

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // A network error shows its message and then also calls getListFail.
                getView().showToast(dataEx.message);
                view.getListFail();
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Implemented by the screen to receive either a successful page or a failure signal.
     */
    public interface MemberConsultView extends BaseView {
        void success(MemberAdviceBean memberBean);
        void getListFail();
    }

}
