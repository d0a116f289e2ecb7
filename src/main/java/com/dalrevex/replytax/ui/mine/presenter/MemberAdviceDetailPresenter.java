/*
 * Serves a member's consultation detail screen: it loads the detail by id, cancels a consultation,
 * and looks up IM user profiles, reporting each result to a MemberAdviceDetailView. queryDetail
 * and cancleConsult follow the usual pattern: an accepted result goes to the view, while a
 * rejection or error becomes a toast. getIMUserList works differently. It passes no lifecycle
 * provider, adds a DataHandler that builds one EaseUser per requested name from the response, and
 * ignores errors. All three methods need onAttach to have run first.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.DataHandler;
import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.hyphenate.easeui.domain.EaseUser;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.message.bean.MessageIMuserListBean;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceDetailBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemberAdviceDetailPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private MemberAdviceDetailView view;

    public interface MemberAdviceDetailView extends BaseView{
        void success(MemberAdviceDetailBean bean);
        void cancleSuccess(BaseBean baseBean);
        void getIMUserList(MessageIMuserListBean bean);
    }

    public MemberAdviceDetailPresenter(MemberAdviceDetailView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        api = MemberApi.getMemberApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        api = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * An accepted MemberAdviceDetailBean goes to success; otherwise the server message is toasted.
     * A transport error shows its own message.
     */
    public void queryDetail(int id) {
        taskRunner.doTask(api.queryDetail(id), getView().getLifecycleProvider(), new NetCallback<MemberAdviceDetailBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(MemberAdviceDetailBean memberBean) {
                if (memberBean.isSuccess()) {
                    view.success(memberBean);
                } else {
                    view.showToast(memberBean.getMessage());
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


    /**
     * 获取用户列表
     */
    public void getIMUserList(final Set<String> userNames) {

        // The same name set is sent to the service and read again inside handleData, so it must
        // not be null whenever a non-null response arrives. The error callback is empty, so a
        // failed lookup produces no toast and no view call.
        taskRunner.doTask(api.getIMUserList(userNames), new NetCallback<MessageIMuserListBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(MessageIMuserListBean listBean) {
                view.getIMUserList(listBean);
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {

            }

            @Override
            public void complete() {

            }

        },new DataHandler<MessageIMuserListBean>() {
            @Override
            public void handleData(MessageIMuserListBean listBean) {
                // If the response is null, hxMaps is not set at all.
                if (listBean != null) {
                    // map each IM user id to an EaseUser filled with the returned nickname and avatar
                    Map<String, EaseUser> hxUserBeanMap = new HashMap<>();
                    // Every requested name gets an entry before the response is read, so names the
                    // server leaves out still appear, as EaseUser objects with only the name set.
                    // Example: userNames {"a","b"}, and data holding one entry for "a" named "Li",
                    // gives a map in which "a" carries nickname Li plus that entry's avatar, while
                    // "b" stays bare.
                    for (String userName:userNames) {
                        EaseUser easeUser = new EaseUser(userName);
                        hxUserBeanMap.put(userName,easeUser);
                    }
                    List<MessageIMuserListBean.DataBean> dataBeans = listBean.getData();
                    // A null data list leaves every entry bare, but the map is still attached to
                    // the bean.
                    if (dataBeans != null) {
                        for (MessageIMuserListBean.DataBean dataBean : dataBeans) {
                            // Each returned imUserId is looked up among the requested names; an id
                            // that is none of them is skipped. When two entries share an id, the
                            // later entry's name and avatar are the ones kept.
                            EaseUser hxUserBean =  hxUserBeanMap.get(dataBean.getImUserId());
                            if (hxUserBean == null) {
                                continue;
                            }
                            hxUserBean.setNickname(dataBean.getMemberName());
                            hxUserBean.setAvatar(dataBean.getAvatar());
                        }
                    }
                    // The finished map is stored in the bean's public hxMaps field, keyed by the
                    // requested user names.
                    listBean.hxMaps = hxUserBeanMap;
                }
            }
        });
    }

    /**
     * An accepted response goes to cancleSuccess; otherwise the server message is toasted. The id
     * is sent unchanged.
     */
    public void cancleConsult(int id) {
        taskRunner.doTask(api.cancleConsult(id), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    view.cancleSuccess(baseBean);
                } else {
                    view.showToast(baseBean.getMessage());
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
}
