/*
 * Backs an article screen. It loads article detail, records a share, adds or removes a favorite
 * and emails an article, reporting each result to an ArticleView. onAttach must run before any
 * request, because it creates the API handle and TaskRunner that every request uses. onDetach
 * nulls both, so a request made after detach throws a NullPointerException. Each request goes
 * through TaskRunner.doTask with the view's lifecycle provider, and the callback picks the view
 * method to call. The favorite and email replies are checked with isSuccess(), and a failed reply
 * shows its server message as a toast.
 */
package com.dalrevex.replytax.ui.Info.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.Info.api.InfoApiProvider;
import com.dalrevex.replytax.ui.Info.bean.InfoDetailBean;

import io.reactivex.disposables.Disposable;

public class ArticlePresenter implements BasePresenter {

    private TaskRunner taskRunner;
    private InfoApiProvider.InfoApi infoApi;

    private ArticleView articleView;

    /**
     * The view stays fixed for the presenter's life; only the network objects are created and
     * dropped on attach and detach.
     */
    public ArticlePresenter(ArticleView articleView) {
        this.articleView = articleView;
    }


    @Override
    public void onAttach() {
          infoApi = InfoApiProvider.getInfoApi();
          taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        infoApi = null;
        taskRunner = null;
    }


    @Override
    public BaseView getView() {
        return articleView;
    }


    public void getInfoDetail(int id){
        // getView() supplies the lifecycle provider, so articleView must be non-null before any
        // request is made.
        taskRunner.doTask(infoApi.getInfoDetail(id), getView().getLifecycleProvider(),new NetCallback<InfoDetailBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(InfoDetailBean baseBean) {
                // Unlike the favorite and email calls, the detail body goes to the view with no
                // isSuccess() check, whatever its status.
                articleView.getListsuccess(baseBean);
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // A transport or parse failure shows only as a toast; ArticleView has no failure
                // callback.
                articleView.showToast(dataEx.message);
            }

            @Override
            public void complete() {
         
            }
        });
    }


    public void shareArticle(int articleId){
        taskRunner.doTask(infoApi.shareArticle(articleId), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean memberBean) {
                // The share reply is passed on unchecked, and the view decides what it means.
                articleView.success(memberBean);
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


    public void favoriteArticle(int articleId){
        taskRunner.doTask(infoApi.favoriteArticle(articleId), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean baseBean) {
                // A reply with isSuccess() false counts as a server refusal: its message is shown
                // as a toast and collectSuccess is not called.
                if(!baseBean.isSuccess()){
                    articleView.showToast(baseBean.getMessage());
                }else{
                    articleView.collectSuccess(baseBean);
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


    public void favoriteCancleArticle(int articleId){
        taskRunner.doTask(infoApi.favoriteCancleArticle(articleId), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean baseBean) {
                // Same split as favoriteArticle; canclecollectSuccess runs only for a reply that
                // reports success.
                if(!baseBean.isSuccess()){
                    articleView.showToast(baseBean.getMessage());
                }else{
                    articleView.canclecollectSuccess(baseBean);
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


    /**
     * infoApi.sendEmail takes the id first and the email second, the reverse of this method's
     * parameters.
     */
    public void sendEmail(String email,String id){
        taskRunner.doTask(infoApi.sendEmail(id,email), getView().getLifecycleProvider(),new NetCallback<BaseBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(BaseBean baseBean) {
                if(!baseBean.isSuccess()){
                    articleView.showToast(baseBean.getMessage());
                }else{
                    articleView.sendSuccess(baseBean);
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

    /**
     * Has one callback per kind of success; failures reach the user only through BaseView's
     * showToast.
     */
    public interface ArticleView extends BaseView{


        void getListsuccess(InfoDetailBean infoDetailBean);

        void success(BaseBean bean);

        void canclecollectSuccess(BaseBean baseBean);

        void collectSuccess(BaseBean baseBean);

        void sendSuccess(BaseBean baseBean);
    }
}
