/*
 * Fetches the top search list for a TopSearchView and passes it on only when the reply reports
 * success. getTopSearchvo needs onAttach to have run first, for the API handle and TaskRunner.
 * Every failure is silent: a null body, a failed body and a network error all leave the view
 * uncalled.
 */
package com.dalrevex.replytax.ui.Info.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.Info.api.InfoApiProvider;
import com.dalrevex.replytax.ui.Info.bean.IssuedBean;

import io.reactivex.disposables.Disposable;

public class TopSearchPresenter implements BasePresenter {


    private InfoApiProvider.InfoApi infoApi;

    private TaskRunner taskRunner;

    private TopSearchView topSearchView;

    public TopSearchPresenter(TopSearchView topSearchView) {
        this.topSearchView = topSearchView;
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
        return topSearchView;
    }

    public void getTopSearchvo(){
        taskRunner.doTask(infoApi.getTopSearchvo(), getView().getLifecycleProvider(),new NetCallback<IssuedBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(IssuedBean baseBean) {
                // The null check runs first, so a null body never reaches isSuccess().
                if(baseBean!=null&&baseBean.isSuccess()){
                    topSearchView.getListsuccess(baseBean);
                }
            }

            // Errors are dropped: no toast and no callback.
            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
        
            }

            @Override
            public void complete() {
         
            }
        });
    }

    /**
     * There is no failure method, so the view gets a callback only on success.
     */
    public interface TopSearchView extends BaseView{
        void getListsuccess(IssuedBean bean);
    }

}
