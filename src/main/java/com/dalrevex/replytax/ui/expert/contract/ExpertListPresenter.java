/*
 * Runs the expert list requests: paged, filtered list fetches, a free consult request, a price
 * lookup used by the chat's payment step, and a first-chat notice. The view-bound calls pass the
 * view's lifecycle provider to TaskRunner and report through ExpertListView. queryConsultPriceById
 * and firstChatSubmitById use the doTask overload without one and never touch the view. The view
 * constructor leaves the service and runner null until onAttach. The no-argument constructor
 * attaches at once but leaves the view null, so only the two view-free calls suit it.
 */
package com.dalrevex.replytax.ui.expert.contract;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.expert.api.ExpertApi;
import com.dalrevex.replytax.ui.expert.model.ExpertBean;
import com.dalrevex.replytax.ui.expert.model.ExpertConsultBean;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ExpertListPresenter implements BasePresenter {

    private ExpertListView view;
    private ExpertApi.ExpertService expertApi;
    private TaskRunner taskRunner;

    public ExpertListPresenter() {
        onAttach();
    }

    public ExpertListPresenter(ExpertListView view) {
        // Requests need onAttach to have run first, because this constructor does not create
        // expertApi or taskRunner.
        this.view = view;
    }


    @Override
    public void onAttach() {
        expertApi = ExpertApi.getExpertApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        // After this, every request method needs a new onAttach before use.
        expertApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 根据筛选结果和页数请求专家列表
     *
     * @param pageNo
     */
    public void getExpertList(int pageNo, JSONObject condition) {
        // Example: getExpertList(3, c) sends pageNo 3, pageSize 10 and condition c. The page size
        // is fixed, so page 3 covers the 21st to 30th records.
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", 10);
        param.put("condition", condition);

        taskRunner.doTask(expertApi.getExpertList(param), getView().getLifecycleProvider(), new NetCallback<ExpertBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ExpertBean expertBean) {
                // Only the data part of the bean reaches the view; its isFirstPage and hasNextPage
                // flags drive replacing, appending and further paging there.
                if (expertBean.isSuccess()) {
                    view.setData(expertBean.getData());
                } else {
                    view.showToast(expertBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // In ExpertFragment, showToast also stops the refresh spinner, so a failed load
                // can be pulled again.
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 免费获取专家咨询
     *
     * @param jsonObject 请求参数
     */
    public void submitConsultByFree(JSONObject jsonObject) {
        taskRunner.doTask(expertApi.submitConsultByFree(jsonObject), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // The free consult result goes to the view only on success; a refused request
                // surfaces solely as the server message.
                if (baseBean.isSuccess()) {
                    view.submitConsultByFree(baseBean);
                } else {
                    view.showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                view.showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 通过专家id查询咨询相关的支付信息回调
     *
     * @param id         专家的Id
     * @param iPayInfo 回调接口
     */
    public void queryConsultPriceById(int id,final HxChatActivity.PayInfoCallback iPayInfo) {
        // This call is not tied to a view lifecycle and never uses the view. An error reaches
        // iPayInfo as an unsuccessful bean carrying its message.
        taskRunner.doTask(expertApi.queryConsultPriceById(id), new NetCallback<ExpertConsultBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ExpertConsultBean expertBean) {
                // The bean is handed over unchecked; the callback must check its success flag.
                iPayInfo.getPayInfo(expertBean);
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // Both outcomes reach the same getPayInfo method, so the caller handles success
                // and failure in one place.
                ExpertConsultBean failed = new ExpertConsultBean();
                failed.setMessage(dataEx.message);
                iPayInfo.getPayInfo(failed);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 根据专家id做第一次聊天触发
     *
     * @param id 专家id
     */
    public void firstChatSubmitById(int id) {
        // Fire-and-forget: every callback is empty, so neither the result nor an error is reported
        // anywhere.
        taskRunner.doTask(expertApi.firstChatSubmitById(id), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean expertBean) {

            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * ExpertFragment implements this interface to receive list pages and free consult results.
     */
    public interface ExpertListView extends BaseView {
        /**
         * 获取专家列表信息
         *
         * @param data
         */
        void setData(ExpertBean.DataBean data);

        /**
         * 免费获取专家咨询权限
         *
         * @param baseBean
         */
        void submitConsultByFree(BaseBean baseBean);
    }

}
