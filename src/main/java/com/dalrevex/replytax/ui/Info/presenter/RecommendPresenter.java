/*
 * Loads pages of the recommended home feed, 10 items per page, and reports them to a
 * RecommendView. getHomePage needs onAttach to have run first, for the API handle and TaskRunner.
 * Failures split: a reply with isSuccess() false only shows a toast, while a network error calls
 * getListFailure with the error message. Only transport failures reach the view's failure
 * callback.
 */
package com.dalrevex.replytax.ui.Info.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.Info.api.InfoApiProvider;
import com.dalrevex.replytax.ui.Info.bean.RecomInfoBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RecommendPresenter implements BasePresenter {

    private InfoApiProvider.InfoApi infoApi;

    private TaskRunner taskRunner;

    private RecommendView recommendView;

    public RecommendPresenter(RecommendView recommendView) {
        this.recommendView = recommendView;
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
        return recommendView;
    }


    public void getHomePage(int pageNo){
        Map<String,Object> map = new HashMap<>();
        // The map holds only the page number and size; unlike the list presenters, no condition is
        // sent.
        map.put("pageNo",pageNo);
        map.put("pageSize",10);
        taskRunner.doTask(infoApi.getHomePage(map), getView().getLifecycleProvider(),new NetCallback<RecomInfoBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(RecomInfoBean baseBean) {
                if(baseBean.isSuccess()){
                    recommendView.getListsuccess(baseBean);
                }else{
                    // No view callback runs here, so a view waiting for getListsuccess or
                    // getListFailure receives neither.
                    recommendView.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // The view gets the error text and chooses how to show it.
                recommendView.getListFailure(dataEx.message);
            }

            @Override
            public void complete() {
         
            }
        });
    }


    /**
     * getListFailure is called only from the network-error path.
     */
    public interface RecommendView extends BaseView{
        void getListsuccess(RecomInfoBean bean);
        void getListFailure(String message);
    }

}
