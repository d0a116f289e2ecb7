/*
 * Fetches the member's no-disturb setting for a NoDisturbView. selectNoDisturb hands the request
 * to the TaskRunner together with the view's lifecycle provider, and the callback forwards the
 * reply bean to view.success or shows the error text as a toast.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.NodistrubBean;

import io.reactivex.disposables.Disposable;

/**
 * Loads the no-disturb setting. memberApi and taskRunner exist only between onAttach and onDetach.
 */
public class MessageNoticePresenter implements BasePresenter {
    /**
     * Set once in the constructor and never cleared, so the view stays referenced after onDetach.
     */
    private NoDisturbView view;
    private MemberApi.MemberService memberApi;
    private TaskRunner taskRunner;

    public MessageNoticePresenter(NoDisturbView noticeView){
        this.view=noticeView;
    }
    /**
     * Each attach makes a new TaskRunner and fetches the service again, so attaching twice
     * replaces the earlier ones.
     */
    @Override
    public void onAttach() {
        memberApi= MemberApi.getMemberApi();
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
     * Must be called while attached, or the null taskRunner throws NullPointerException.
     */
    public void selectNoDisturb(){
        // getView() returns the view field, so getLifecycleProvider() is called on the same view
        // that later gets success.
        taskRunner.doTask(memberApi.selectNoDisturb(), getView().getLifecycleProvider(), new NetCallback<NodistrubBean>() {
            // start and complete do nothing, so no loading state is shown or cleared.
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(NodistrubBean baseBean) {
                // The bean is passed on without an isSuccess check, so the view has to handle a
                // refused reply itself.
                view.success(baseBean);
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // On a network error the message is shown and the view gets no callback.
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }

    public interface NoDisturbView extends BaseView {
        void success(NodistrubBean bean);
    }
}
