/*
 * Loads the member's level information and reports it to a LevelView. Every response or transport
 * error leads to exactly one of two callbacks, success or getUserInfoFail. onAttach must run
 * before getLevelInfo because it supplies the api and taskRunner fields.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.MemberBean;

import io.reactivex.disposables.Disposable;

/**
 * @Description:     会员等级
 */
public class LevelPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private LevelView view;

    public interface LevelView extends BaseView{
        void success(MemberBean bean);
        void getUserInfoFail();
    }

    public LevelPresenter(LevelView view) {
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
     * The request takes no arguments. Both failure paths end in getUserInfoFail: a rejected
     * response calls it without any message, while a transport error first shows the error's
     * message.
     */
    public void getLevelInfo() {
        taskRunner.doTask(api.getLevelInfo(), getView().getLifecycleProvider(), new NetCallback<MemberBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(MemberBean memberBean) {
                if (memberBean.isSuccess()) {
                    view.success(memberBean);
                } else {
                    view.getUserInfoFail();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.message);
                // Runs after the toast, so the view is told of the failure even when the message
                // is empty.
                view.getUserInfoFail();
            }

            @Override
            public void complete() {

            }
        });
    }
}
