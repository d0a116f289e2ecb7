/*
 * Reports shares of an activity, an article or an expert to the member API, and passes the server
 * reply to a ShareView. The three methods differ only in the MemberService call they make. Each
 * hands the reply to success() without checking isSuccess() and shows any network error as a
 * toast. The API handle and TaskRunner exist only between onAttach and onDetach, so shares must be
 * sent in that window. A single ShareView.success serves all three, so the callback alone does not
 * tell the view which share it answers.
 */
package com.dalrevex.replytax.ui.Info.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;

import io.reactivex.disposables.Disposable;

public class SharePresenter implements BasePresenter {

    private TaskRunner taskRunner;
    /**
     * Requests go through MemberApi rather than InfoApiProvider, unlike the other presenters here.
     */
    private MemberApi.MemberService memberApi;

    private ShareView shareView;

    public SharePresenter(ShareView shareView) {
        this.shareView = shareView;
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
        return shareView;
    }

    public void shareActivity(int activityId){
        taskRunner.doTask(memberApi.shareActivity(activityId), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean memberBean) {
                // The reply is passed on unchecked, so one with isSuccess() false also reaches
                // success().
                shareView.success(memberBean);
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // A network failure only shows a toast; success() is not called.
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {
         
            }
        });
    }


    public void shareArticle(int articleId){
        // This goes through MemberService, while ArticlePresenter.shareArticle sends the same kind
        // of id through InfoApi.
        taskRunner.doTask(memberApi.shareArticle(articleId), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean memberBean) {
                shareView.success(memberBean);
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


    public void shareExpert(int expertId){
        // Same flow as shareActivity; only the endpoint and id differ.
        taskRunner.doTask(memberApi.shareExpert(expertId), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean memberBean) {
                shareView.success(memberBean);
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
     * Only a success callback exists; errors reach the user as toasts.
     */
    public interface ShareView extends BaseView{
        void success(BaseBean baseBean);
    }
}
