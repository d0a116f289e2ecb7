/*
 * Loads message-center data and builds per-user profile entries for a set of IM user names.
 * getMessageData reports to a view passed with each call, while getIMUserList reports to the view
 * stored at construction. The no-argument constructor creates the TaskRunner and MessageApi
 * itself. The view constructor creates neither, so onAttach must run before any request on an
 * instance built that way. onDetach nulls both again.
 */
package com.dalrevex.replytax.ui.message.presenter;

import any.com.netlibrary.DataHandler;
import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.RequestCallback;

import com.hyphenate.easeui.domain.EaseUser;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.ui.message.bean.MessageCenterBean;
import com.dalrevex.replytax.ui.message.bean.MessageIMuserListBean;
import com.dalrevex.replytax.ui.message.ui.api.MessageApi;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能:消息中心presenter
 */
public class MessageCenterPresenter implements BasePresenter {

    private static final String TAG = "MessageCenterPresenter";
    private TaskRunner requestManager;
    private MessageApi messageApi;
    /**
     * Set only by the one-argument constructor; getIMUserList and getView read it.
     */
    private MessageCenterView view;

    public interface MessageCenterView extends BaseView {
        void getMessageData(MessageCenterBean.DataBean data);

        void getIMUserList(MessageIMuserListBean data);
    }

    /**
     * Leaves view null, so getMessageData, which takes its view as an argument, is the call that
     * fits an instance built here.
     */
    public MessageCenterPresenter() {
        requestManager = new TaskRunner();
        messageApi = RetrofitClient.getInstance().create(MessageApi.class);
    }

    public MessageCenterPresenter(MessageCenterView view) {
        this.view = view;
    }

    //获取消息数据
    public void getMessageData(MessageCenterView messageCenterView) {
        // Hands the data part to messageCenterView only when it is non-null. The isSuccess flag is
        // not consulted, and errors produce no callback.
        requestManager.doTask(messageApi.getMessageData(), new RequestCallback<MessageCenterBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(MessageCenterBean o) {
                if (o.getData() != null) {
                    messageCenterView.getMessageData(o.getData());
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

    //获取环信用户列表
    public void getIMUserList(Set<String> userNames) {
        // The request carries the whole userNames set. The DataHandler below attaches hxMaps to
        // the parsed bean, while success passes the bean to the stored view without changing it.
        requestManager.doTask(messageApi.getIMUserList(userNames),
                new RequestCallback<MessageIMuserListBean>() {
                    @Override
                    public void start(Disposable d) {

                    }

                    @Override
                    public void success(MessageIMuserListBean o) {
                        view.getIMUserList(o);
                    }

                    @Override
                    public void error(ExceptionHandle.ResponeThrowable dataEx) {

                    }

                    @Override
                    public void complete() {

                    }
                },
                new DataHandler<MessageIMuserListBean>(){

                    @Override
                    public void handleData(MessageIMuserListBean listBean) {
                        if (listBean != null){
                            //将传入的用户全都塞到hxUserBeanMap中，
                            // 再将网络用户信息塞到相应的hxuserbean中，
                            // 这样遍历的都是传入的用户
                            Map<String, EaseUser> hxUserBeanMap = new HashMap<>();//环信用户信息
                            // Seeding one entry per requested name means every asked-for name ends
                            // up in hxMaps even without a server record, holding only its id. For
                            // example, asking for {a, b} when the server returns records for b and
                            // c yields a (bare) and b (filled), and c is dropped.
                            for (String userName : userNames){
                                EaseUser hxUserBean = new EaseUser(userName);
                                hxUserBeanMap.put(userName,hxUserBean);
                            }
                            List<MessageIMuserListBean.DataBean> dataBeans = listBean.getData();
                            // A null data list leaves every seeded entry bare instead of failing.
                            if (dataBeans != null){
                                // Fills nickname, avatar and level on the entry keyed by imUserId;
                                // a record for a name not asked for is skipped. If an id appears
                                // twice, the later record's values win.
                                for (MessageIMuserListBean.DataBean dataBean:dataBeans){
                                    EaseUser hxUserBean = hxUserBeanMap.get(dataBean.getImUserId());
                                    if (hxUserBean == null) {
                                        continue;
                                    }
                                    hxUserBean.setNickname(dataBean.getMemberName());
                                    hxUserBean.setAvatar(dataBean.getAvatar());
                                    hxUserBean.setMemberLevel(dataBean.getMemberLevel());
                                }
                            }
                            // Assigned even when no record matched. A null listBean leaves hxMaps
                            // unset.
                            listBean.hxMaps = hxUserBeanMap;
                        }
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

    @Override
    public BaseView getView() {
        return view;
    }

}
