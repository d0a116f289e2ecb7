/*
 * Loads one page of the article list, filtered by a JSON condition, and hands it to an
 * InfoListView. Each call builds a request map from the page number, a fixed page size and the
 * condition, then sends it through TaskRunner, which exists only after onAttach. A reply with
 * isSuccess() false and a network error take the same path: a toast with the message, then
 * getListError().
 */
package com.dalrevex.replytax.ui.Info.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.Info.api.InfoApiProvider;
import com.dalrevex.replytax.ui.Info.bean.InfoBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class InfoListPresenter implements BasePresenter {

    private InfoApiProvider.InfoApi infoApi;

    private TaskRunner taskRunner;

    private InfoListView infoListView;

    public InfoListPresenter(InfoListView infoListView) {
        this.infoListView = infoListView;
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
        return infoListView;
    }


    public void selectListByPage(int pageNo, JSONObject jsonObject){
        Map<String,Object> map = new HashMap<>();
        map.put("pageNo",pageNo);
        // The page size is fixed at 10; callers cannot change it.
        map.put("pageSize",10);
        // The condition goes in as given; a null jsonObject still adds a "condition" key, with a
        // null value, since HashMap allows it.
        map.put("condition",jsonObject);
        taskRunner.doTask(infoApi.selectListByPage(map), getView().getLifecycleProvider(),new NetCallback<InfoBean>() {

            @Override
            public void start(Disposable d) {
         
            }

            @Override
            public void success(InfoBean baseBean) {
                if(baseBean.isSuccess()){
                    infoListView.getListsuccess(baseBean);
                }else{
                    // A server refusal is handled like a network error: its message is shown as a
                    // toast, then getListError() fires.
                    infoListView.showToast(baseBean.getMessage());
                    infoListView.getListError();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                infoListView.showToast(dataEx.message);
                infoListView.getListError();
            }

            @Override
            public void complete() {
         
            }
        });
    }


    /**
     * getListError() carries no message, because the presenter has already shown it as a toast.
     */
    public interface InfoListView extends BaseView{
        void getListsuccess(InfoBean bean);
        void getListError();
    }
}
