/*
 * Backs a tax-filtered list screen. getTaxList fetches the tax level options, and selectListByPage
 * loads pages of articles under a JSON condition; both report to a TaxListView. The two requests
 * are independent: nothing here links the tax levels to the condition passed in. Both need
 * onAttach to have created the API handle and TaskRunner. selectListByPage matches
 * InfoListPresenter's: pages of 10, and a failed reply or a network error both show a toast and
 * call getListError().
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
import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean;
import com.dalrevex.replytax.util.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class TaxListPresenter implements BasePresenter {

    private InfoApiProvider.InfoApi infoApi;
    private TaskRunner taskRunner;
    private TaxListView taxListView;

    public TaxListPresenter(TaxListView taxListView) {
        this.taxListView = taxListView;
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
        return taxListView;
    }

    public void getTaxList() {
        taskRunner.doTask(infoApi.getTaxList(), getView().getLifecycleProvider(), new NetCallback<TaxesLevelBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TaxesLevelBean bean) {
                // A reply with isSuccess() false is ignored: there is no toast and no callback, so
                // the view is not told.
                if (bean.isSuccess()) {
                    taxListView.getTaxSuccess(bean);
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // A network error shows only a toast; TaxListView has no failure callback for tax
                // levels.
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }

    public void selectListByPage(int pageNo, JSONObject jsonObject) {
        // Logs the condition at error level before sending; string concatenation prints a null
        // condition as "null".
        LogUtils.createDefaultLog().logError("o------" + jsonObject);
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        // Pages are fixed at 10 items, as in InfoListPresenter.
        map.put("pageSize", 10);
        map.put("condition", jsonObject);
        taskRunner.doTask(infoApi.selectListByPage(map), getView().getLifecycleProvider(), new NetCallback<InfoBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(InfoBean baseBean) {
                if (baseBean.isSuccess()) {
                    taxListView.getListsuccess(baseBean);
                } else {
                    taxListView.showToast(baseBean.getMessage());
                    // The toast comes before getListError(), so the server message is shown for
                    // every refused page.
                    taxListView.getListError();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                taxListView.showToast(dataEx.message);
                taxListView.getListError();
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * getTaxSuccess serves the tax levels, while getListsuccess and getListError serve article
     * pages.
     */
    public interface TaxListView extends BaseView {
        void getTaxSuccess(TaxesLevelBean bean);
        void getListsuccess(InfoBean bean);
        void getListError();
    }
}
