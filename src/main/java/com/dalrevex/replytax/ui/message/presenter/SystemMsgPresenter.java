/*
 * Fetches paged system messages and hands each page's data to the view given at construction, or
 * shows the server message as a toast when isSuccess is false. The constructor only stores the
 * view, so onAttach must create the TaskRunner and MessageApi before getSystemMsgList is called.
 * onDetach nulls them.
 */
package com.dalrevex.replytax.ui.message.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.RequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.ui.message.bean.SystemMsgBean;
import com.dalrevex.replytax.ui.message.ui.api.MessageApi;

import io.reactivex.disposables.Disposable;

/**
 * 功能:系统消息presenter
 */
public class SystemMsgPresenter implements BasePresenter<SystemMsgPresenter.SystemMsgView> {

    private TaskRunner requestManager;
    private MessageApi msgApi;
    private SystemMsgView view;

    public interface SystemMsgView extends BaseView {
        void getSystemMsgList(SystemMsgBean.DataBean data);
    }

    public SystemMsgPresenter(SystemMsgView msgView) {
        this.view = msgView;
    }

    @Override
    public void onAttach() {
        requestManager = new TaskRunner();
        msgApi = RetrofitClient.getInstance().create(MessageApi.class);
    }

    @Override
    public void onDetach() {
        requestManager = null;
        msgApi = null;
    }

    @Override
    public SystemMsgView getView() {
        return view;
    }

    /**
     * Builds a body with a fixed pageSize of 10 and an empty condition. For example, pageNo 1
     * sends {pageNo:1, pageSize:10, condition:{}}. The request is tied to the view's lifecycle
     * provider.
     */
    public void getSystemMsgList(int pageNo) {
        JSONObject json = new JSONObject();
        json.put("pageNo", pageNo);
        json.put("pageSize", 10);
        json.put("condition", new JSONObject());
        requestManager.doTask(msgApi.getSystemMsgList(json), getView().getLifecycleProvider(), new RequestCallback<SystemMsgBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(SystemMsgBean msgBean) {
                if (msgBean.isSuccess()) {
                    getView().getSystemMsgList(msgBean.getData());
                } else {
                    getView().showToast(msgBean.getMessage());
                }
            }

            // Network errors are dropped without a toast, unlike a false isSuccess.
            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {

            }

            @Override
            public void complete() {

            }
        });
    }

}
