/*
 * Submits an error report about an article and uploads a file for it, reporting both to a
 * SuggestView. addError sends articleId, content and picture as a map. uploadFiles also drives the
 * view's loading indicator: it opens the indicator when the request starts and closes it on either
 * failure path. Both methods need onAttach first, since they use the api and taskRunner fields.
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
import com.dalrevex.replytax.ui.mine.model.AvatarBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import okhttp3.MultipartBody;

public class SuggestPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private SuggestView view;

    public interface SuggestView extends BaseView{
        void success(BaseBean baseBean);
        void uploadFiles(AvatarBean baseBean);
    }

    public SuggestPresenter(SuggestView view) {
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
     * The body holds exactly the keys articleId, content and picture, each as given. picture is a
     * String, separate from the multipart upload that uploadFiles performs.
     */
    public void addError(int articleId,String content,String picture) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("articleId", articleId);
        map.put("content", content);
        map.put("picture", picture);
        taskRunner.doTask(api.addError(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // Forwarded without checking isSuccess, so a rejected report also reaches success.
                view.success(baseBean);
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
        // The provider is read once into a local variable and passed to doTask with the upload
        // call.
        LifecycleProvider provider = getView().getLifecycleProvider();
        taskRunner.doTask(api.uploadFiles(file), provider, new NetCallback<AvatarBean>() {
            @Override
            public void start(Disposable d) {
                // Loading is shown as soon as the request starts, before any response arrives.
                view.showLoading();
            }

            @Override
            public void success(AvatarBean baseBean) {
                if (baseBean.isSuccess()) {
                     // On this accepted path this presenter does not call closeLoading.
                     view.uploadFiles(baseBean);
                } else {
                    view.showToast(baseBean.getMessage());
                    // A rejected upload shows the server message and then closes the loading
                    // indicator.
                    view.closeLoading();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.message);
                // A transport error also closes the indicator, so both failure paths leave the
                // view without loading.
                view.closeLoading();
            }

            @Override
            public void complete() {

            }
        });
    }

}
