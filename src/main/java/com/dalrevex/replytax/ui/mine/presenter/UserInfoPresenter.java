/*
 * Loads the member's profile and posts a sign-in, reporting both to a UserInfoView. Both requests
 * use the api and taskRunner fields, which are set in onAttach and cleared in onDetach. Both share
 * the getUserInfoFail callback, so a failure arriving through it can come from either request.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.UserBean;

import io.reactivex.disposables.Disposable;

public class UserInfoPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private UserInfoView view;

    public interface UserInfoView extends BaseView{
        void success(UserBean bean);
        void getUserInfoFail();
        void getSignSuccess(BaseBean baseBean);
    }

    public UserInfoPresenter(UserInfoView view) {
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
     * An accepted UserBean goes to success. A rejected one calls getUserInfoFail with no message,
     * while a transport error shows its message and then calls getUserInfoFail.
     */
    public void getUserInfo() {
        taskRunner.doTask(api.getUserInfo(), getView().getLifecycleProvider(), new NetCallback<UserBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(UserBean userBean) {
                if (userBean.isSuccess()) {
                    view.success(userBean);
                } else {
                    view.getUserInfoFail();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.message);
                view.getUserInfoFail();
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 签到
     */
    public void postSign() {
        // An accepted sign-in calls getSignSuccess and a rejected one shows the server message. A
        // transport error shows its message and then calls getUserInfoFail, the same callback that
        // getUserInfo uses, so that callback alone does not tell the view which request failed.
        taskRunner.doTask(api.postSign(), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.getSignSuccess(baseBean);
                } else {
                    view.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.message);
                view.getUserInfoFail();
            }

            @Override
            public void complete() {

            }
        });
    }


}
