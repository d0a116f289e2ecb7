/*
 * Drives the message list screen: it fetches paged message lists, loads one message's details and
 * sends an accept or reject decision on a consult request. Each result goes back to the view
 * stored at construction, and each request is bound to that view's lifecycle provider. The
 * constructor only stores the view, so onAttach must run first to create the TaskRunner and
 * MessageApi. onDetach nulls them again.
 */
package com.dalrevex.replytax.ui.message.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.RequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.ui.message.bean.MessageDetailsBean;
import com.dalrevex.replytax.ui.message.bean.MessageListBean;
import com.dalrevex.replytax.ui.message.ui.api.MessageApi;

import io.reactivex.disposables.Disposable;

/**
 * 功能:消息列表presenter
 */
public class MessageListPresenter implements BasePresenter {

    private static final String TAG = "MessageCenterPresenter";
    private TaskRunner requestManager;
    private MessageApi messageApi;
    /**
     * Stored by the constructor and read both through getView and directly inside the callbacks.
     */
    private MessageListView view;

    public interface MessageListView extends BaseView {
        void getMessageList(MessageListBean.DataBean data);

        void getMessageDetails(MessageDetailsBean.DataBean data);

        void rejectOrAcceptMsgApply(BaseBean data);
    }

    public MessageListPresenter(MessageListView view) {
        this.view = view;
    }

    /**
     * Wraps the caller's filter under condition with a fixed pageSize of 10. For example, pageNo 2
     * sends {pageNo:2, pageSize:10, condition:jsonObject}. A false isSuccess shows the server
     * message as a toast, and a network error is ignored.
     */
    public void getMessageList(int pageNo, JSONObject jsonObject) {
        JSONObject json = new JSONObject();
        json.put("pageNo", pageNo);
        json.put("pageSize", 10);
        json.put("condition", jsonObject);
        requestManager.doTask(messageApi.getMessageList(json), getView().getLifecycleProvider(), new RequestCallback<MessageListBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(MessageListBean listBean) {
                if (listBean.isSuccess()) {
                    view.getMessageList(listBean.getData());
                } else {
                    view.showToast(listBean.getMessage());
                }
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
     * Same success and failure split as getMessageList: the data goes to the view when isSuccess
     * is true, otherwise the message is shown as a toast, and errors are ignored.
     */
    public void getMessageDetailsById(int msgId) {
        requestManager.doTask(messageApi.getMessageDetailsById(msgId), getView().getLifecycleProvider(),
                new RequestCallback<MessageDetailsBean>() {
                    @Override
                    public void start(Disposable d) {

                    }

                    @Override
                    public void success(MessageDetailsBean detailsBean) {
                        if (detailsBean.isSuccess()) {
                            view.getMessageDetails(detailsBean.getData());
                        } else {
                            view.showToast(detailsBean.getMessage());
                        }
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
     * msgId is sent under the key consultId and rejectCause under refusalCause, while
     * consultStatus is passed through as given. Unlike the two requests above, a network error
     * here also reaches the user as a toast carrying the error message.
     */
    public void rejectOrAcceptMsgApply(int msgId,String rejectCause,int consultStatus) {
        JSONObject json = new JSONObject();
        json.put("consultId", msgId);
        json.put("refusalCause", rejectCause);
        json.put("consultStatus", consultStatus);
        requestManager.doTask(messageApi.rejectOrAcceptMsgApply(json), getView().getLifecycleProvider(), new RequestCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    // The whole BaseBean is passed back, not a data part.
                    getView().rejectOrAcceptMsgApply(baseBean);
                }else{
                    getView().showToast(baseBean.getMessage());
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

    @Override
    public void onAttach() {
        requestManager = new TaskRunner();
        messageApi = RetrofitClient.getInstance().create(MessageApi.class);
    }

    @Override
    public void onDetach() {
        requestManager = null;
        messageApi = null;
    }

    /**
     * Returns the narrowed MessageListView type, so the callbacks can call its methods without
     * casting.
     */
    @Override
    public MessageListView getView() {
        return view;
    }

}
