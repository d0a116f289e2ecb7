/*
 * Runs the network calls of the expert detail screen: loading an expert by id, sharing, adding and
 * removing a favourite, and starting a consult as a super VIP member. onAttach must run before any
 * request, because it creates the API service and the TaskRunner that every method uses; onDetach
 * sets both back to null. Each request goes through TaskRunner.doTask with the view's lifecycle
 * provider, and results return through ExpertDetailView. Errors always reach showToast.
 * getExpertDetail and the two favourite calls also check isSuccess, while shareExpert and
 * submitBySvip hand the body over unchecked.
 */
package com.dalrevex.replytax.ui.expert.contract;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.expert.api.ExpertApi;
import com.dalrevex.replytax.ui.expert.model.ConsualSvipInfo;
import com.dalrevex.replytax.ui.expert.model.ExpertInfo;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ExpertDetailPresenter implements BasePresenter {

    /**
     * Receives the results and also supplies the lifecycle provider and showToast through
     * BaseView.
     */
    private ExpertDetailView view;
    private ExpertApi.ExpertService expertApi;
    private TaskRunner taskRunner;

    /**
     * Stores only the view; expertApi and taskRunner stay null until onAttach.
     */
    public ExpertDetailPresenter(ExpertDetailView view) {
        this.view = view;
    }


    @Override
    public void onAttach() {
        expertApi = ExpertApi.getExpertApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        // With both fields null, the request methods may only be called between onAttach and
        // onDetach.
        expertApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 根据id获取专家信息详情
     *
     * @param id
     */
    public void getExpertDetail(int id) {
        // The start and complete hooks are empty here and in every other request in this class.
        taskRunner.doTask(expertApi.getExpertDetail(id), getView().getLifecycleProvider(), new NetCallback<ExpertInfo>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ExpertInfo baseBean) {
                // A delivered response can still carry a server-side failure; its message is shown
                // instead of the data.
                if (baseBean.isSuccess()) {
                    view.setData(baseBean);
                } else {
                    getView().showToast(baseBean.getMessage());
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                // dataEx.message holds the failure text produced by the network library.
                getView().showToast(dataEx.message);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 根据专家id分享给好友
     *
     * @param id
     */
    public void shareExpert(int id) {
        taskRunner.doTask(expertApi.shareExpert(id), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // The body is passed on whether or not isSuccess is set, so the view decides what
                // an unsuccessful share means.
                view.shareSuccess(baseBean);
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
     * 根据专家id收藏专家
     *
     * @param id
     */
    public void favoriteExpert(int id) {
        taskRunner.doTask(expertApi.favoriteExpert(id), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // Only a successful response counts as collected; otherwise the server message is
                // shown and the view's favourite state is left alone.
                if (!baseBean.isSuccess()) {
                    view.showToast(baseBean.getMessage());
                } else {
                    view.collectSuccess(baseBean);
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
     * 根据专家id取消收藏专家
     *
     * @param id
     */
    public void favoriteCancleExpert(int id) {
        taskRunner.doTask(expertApi.favoriteCancleExpert(id), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // Mirrors favoriteExpert: a failed removal shows the message and does not call
                // canclecollectSuccess.
                if (!baseBean.isSuccess()) {
                    view.showToast(baseBean.getMessage());
                } else {
                    view.canclecollectSuccess(baseBean);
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
     * 超级会员咨询
     *
     * @param expertId 专家Id
     */
    public void submitBySvip(int expertId) {
        HashMap<String, Object> param = new HashMap<>();
        // The id is sent in a one-entry map under the key expertId, unlike the other calls, which
        // pass the id directly.
        param.put("expertId", expertId);
        taskRunner.doTask(expertApi.submitBySvip(param), getView().getLifecycleProvider(), new NetCallback<ConsualSvipInfo>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(ConsualSvipInfo baseBean) {
                // Passed on unchecked, as in shareExpert; the view must inspect the
                // ConsualSvipInfo itself.
                view.consualSvipSuccess((baseBean));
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
     * Callbacks through which this presenter delivers results; showToast and getLifecycleProvider
     * come from BaseView.
     */
    public interface ExpertDetailView extends BaseView {
        /**
         * 设置专家数据
         *
         * @param data
         */
        void setData(ExpertInfo data);

        /**
         * 分享成功
         *
         * @param baseBean
         */
        void shareSuccess(BaseBean baseBean);

        /**
         * 收藏专家成功
         *
         * @param baseBean
         */
        void collectSuccess(BaseBean baseBean);

        /**
         * 取消收藏专家成功
         *
         * @param baseBean
         */
        void canclecollectSuccess(BaseBean baseBean);

        /**
         * 超级vip咨询成功
         *
         * @param baseBean
         */
        void consualSvipSuccess(ConsualSvipInfo baseBean);
    }
}
