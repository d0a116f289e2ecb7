/*
 * Updates the member's base profile and uploads a file for an UpdateView, turning replies into
 * view callbacks or toasts. Both requests go through a TaskRunner bound to the view's lifecycle
 * provider. They use the MemberService and runner created in onAttach and set to null in onDetach,
 * so the request methods work only between those two calls.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.api.MemberApi.MemberService;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import okhttp3.MultipartBody;

public class UpdatePresenter implements BasePresenter {

    private UpdateView view;
    private MemberService memberService;
    private TaskRunner taskRunner ;

    public UpdatePresenter(UpdateView updateview) {
        view = updateview;
    }

    @Override
    public void onAttach() {
        memberService = MemberApi.getMemberApi();
        taskRunner    = new TaskRunner();
    }

    @Override
    public void onDetach() {
        memberService     = null;
        taskRunner        = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The caller's map is sent unchanged as the body of member/updateBaseInfo, so its keys must be
     * the field names that endpoint expects; the presenter adds nothing.
     */
    public void updateInfo(Map<String ,Object>  map) {
        taskRunner.doTask(memberService.postUpdateInfo(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // Only a reply with isSuccess set reaches view.success; any other reply shows its
                // message as a toast.
                if (baseBean.isSuccess()) {
                    view.success(baseBean);
                }else {
                    view.showToast(baseBean.getMessage());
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

    public void uploadFiles(MultipartBody.Part file) {
        LifecycleProvider provider = getView().getLifecycleProvider();
        taskRunner.doTask(memberService.uploadFiles(file), provider, new NetCallback<AvatarBean>() {
            @Override
            public void start(Disposable d) {
                // Loading opens at start and the failure branches close it; on success the view's
                // uploadFiles receives the bean and must close the loading state itself.
                view.showLoading();
            }

            @Override
            public void success(AvatarBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.uploadFiles(baseBean);
                }else {
                    view.showToast(baseBean.getMessage());
                    view.closeLoading();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // A failed request shows its message and closes loading so the indicator does not
                // stay up.
                getView().showToast(dataEx.message);
                view.closeLoading();
            }

            @Override
            public void complete() {

            }
        });

    }


    public interface UpdateView extends BaseView {
        void success(BaseBean baseBean);
        void uploadFiles(AvatarBean baseBean);
    }
}
