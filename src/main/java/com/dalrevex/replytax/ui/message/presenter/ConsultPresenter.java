/*
 * Requests the remaining consultation time for a sign value and passes the result's data to a
 * ChatView that the caller supplies with each call. The constructor runs onAttach itself, so a new
 * instance can issue requests straight away, and onDetach clears both collaborators again.
 */
package com.dalrevex.replytax.ui.message.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.RequestCallback;

import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.ui.message.bean.ChatBean;
import com.dalrevex.replytax.ui.message.ui.api.MessageApi;

import io.reactivex.disposables.Disposable;

/**
 * 功能:获取咨询剩余时间presenter
 */
public class ConsultPresenter implements BasePresenter {

    private TaskRunner requestManager;
    private MessageApi consultApi;


    public interface ChatView {
        void getConsultRemainTime(ChatBean.DataBean data);
    }


    public ConsultPresenter() {
        onAttach();
    }

    @Override
    public void onAttach() {
        requestManager = new TaskRunner();
        consultApi = RetrofitClient.getInstance().create(MessageApi.class);
    }

    @Override
    public void onDetach() {
        requestManager = null;
        consultApi = null;
    }

    /**
     * Runs through TaskRunner without a lifecycle provider. Only a response whose isSuccess is
     * true reaches iChatView. A false flag or a network error gives the caller no callback at all.
     */
    public void getConsultRemainTime(String sign, ChatView iChatView) {
        requestManager.doTask(consultApi.getConsultRemainTime(sign), new RequestCallback<ChatBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ChatBean chatBean) {
                if (chatBean.isSuccess()) {
                    iChatView.getConsultRemainTime(chatBean.getData());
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

    @Override
    public BaseView getView() {
        return null;
    }

}
