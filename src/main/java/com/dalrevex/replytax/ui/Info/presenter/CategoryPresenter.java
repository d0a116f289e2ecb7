/*
 * Fetches the category list and reports success or failure to a CategoryView. onAttach must come
 * before getCategoryList, since it creates the API handle and TaskRunner that onDetach clears. A
 * reply with isSuccess() false and a network error both end in getListfail(), so in neither case
 * does the view get any message text.
 */
package com.dalrevex.replytax.ui.Info.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.Info.api.InfoApiProvider;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;

import io.reactivex.disposables.Disposable;

public class CategoryPresenter implements BasePresenter {

    private InfoApiProvider.InfoApi infoApi;

    private TaskRunner taskRunner;

    private CategoryView categoryView;

    public CategoryPresenter(CategoryView categoryView) {
        this.categoryView = categoryView;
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
        return categoryView;
    }

    public void getCategoryList(){
        taskRunner.doTask(infoApi.getCategoryList(), getView().getLifecycleProvider(),new NetCallback<CategoryInfoBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(CategoryInfoBean baseBean) {
                    // A server refusal and a transport error share one outcome, getListfail().
                    if(baseBean.isSuccess()){
                        categoryView.getListsuccess(baseBean);
                    }else{
                        categoryView.getListfail();
                    }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
         
                // The error's message is dropped: no toast is shown.
                categoryView.getListfail();
            }

            @Override
            public void complete() {
         
            }
        });
    }


    /**
     * getListfail() takes no argument, so the view learns only that loading failed.
     */
    public interface CategoryView extends BaseView{
        void getListsuccess(CategoryInfoBean bean);
        void getListfail();
    }
}
