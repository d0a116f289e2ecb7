/*
 * Manages the user's quick-reply phrases on the server: adding one, listing them page by page,
 * deleting one by id and saving a new order, each reporting back to a ShortcutView.
 * getAllShortCutList instead caches up to 50 phrase texts in the shared static
 * ShortCutStore.shortCuts. It announces the change with a ShortCutRefreshEvent on RxBus and needs
 * no view. The no-argument constructor calls onAttach itself, but the view constructor does not,
 * so onAttach must run before its requests. The view-bound requests dereference getView(), so they
 * need an instance built with a view.
 */
package com.dalrevex.replytax.ui.message.presenter;

import any.com.netlibrary.DataHandler;
import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.RequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.bus.event.ShortCutRefreshEvent;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.utils.ShortCutStore;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.util.LogUtil;
import com.dalrevex.replytax.ui.message.bean.ShortCutListBean;
import com.dalrevex.replytax.ui.message.ui.api.ShortCutApi;

import io.reactivex.disposables.Disposable;

/**
 * 功能:管理快捷用语页面presenter
 */
public class ShortcutPresenter implements BasePresenter<ShortcutPresenter.ShortcutView> {

    private TaskRunner requestManager;
    /**
     * Created in onAttach from the shared RetrofitClient instance and cleared in onDetach. Every
     * request goes through it.
     */
    private ShortCutApi shortcutApi;

    public interface ShortcutView extends BaseView {

        void addShortCutResponse(BaseBean data);

        void getShortCutListResponse(ShortCutListBean.DataBean data);

        void deleteShortcutById(BaseBean data);

        void updateShortcutSort(BaseBean data);
    }

    /**
     * Stores the view only; requestManager and shortcutApi stay null until onAttach runs.
     */
    public ShortcutPresenter(ShortcutView view) {
        this.view = view;
    }

    private ShortcutView view;

    /**
     * Leaves view null, so of the requests only getAllShortCutList, which never reads the view,
     * works on an instance built this way.
     */
    public ShortcutPresenter() {
        onAttach();
    }

    @Override
    public void onAttach() {
        requestManager = new TaskRunner();
        shortcutApi = RetrofitClient.getInstance().create(ShortCutApi.class);
    }

    @Override
    public void onDetach() {
        requestManager = null;
        shortcutApi = null;
    }

    /**
     * The phrase text is sent as the content field.
     */
    public void addShortCut(String shortCutStr) {
        JSONObject json = new JSONObject();
        json.put("content", shortCutStr);
        requestManager.doTask(shortcutApi.addShortCut(json), getView().getLifecycleProvider(),
                new RequestCallback<BaseBean>() {
                    @Override
                    public void start(Disposable d) {

                    }

                    // The result is handed over whether or not isSuccess is true, so the view must
                    // check it.
                    @Override
                    public void success(BaseBean baseBean) {
                        getView().addShortCutResponse(baseBean);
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
     * Sends no pageSize, which leaves the page size to the server, together with an empty
     * condition object. getAllShortCutList differs by fixing page 1 and size 50.
     */
    public void getShortCutList(int pageNo) {
        JSONObject json = new JSONObject();
        json.put("pageNo", pageNo);
        json.put("condition", new JSONObject());
        requestManager.doTask(shortcutApi.getShortCutList(json), getView().getLifecycleProvider(),
                new RequestCallback<ShortCutListBean>() {
                    @Override
                    public void start(Disposable d) {

                    }

                    @Override
                    public void success(ShortCutListBean baseBean) {
                        if (baseBean.isSuccess()) {
                            // Only the data part is passed on. A false isSuccess shows the server
                            // message as a toast instead.
                            getView().getShortCutListResponse(baseBean.getData());
                        } else {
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

    /**
     * Like addShortCut, success passes on the raw BaseBean without checking isSuccess, and only
     * network errors become a toast.
     */
    public void deleteShortcutById(int id) {
        requestManager.doTask(shortcutApi.deleteShortcutById(id), getView().getLifecycleProvider(),
                new RequestCallback<BaseBean>() {
                    @Override
                    public void start(Disposable d) {

                    }

                    @Override
                    public void success(BaseBean baseBean) {
                        getView().deleteShortcutById(baseBean);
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
     * The ids array is handed to the API unchanged, with no JSON body built, unlike add and list.
     * Success is passed on unchecked, as in deleteShortcutById.
     */
    public void updateShortcutSort(int[] ids) {
        requestManager.doTask(shortcutApi.updateShortcutSort(ids), getView().getLifecycleProvider(),
                new RequestCallback<BaseBean>() {
                    @Override
                    public void start(Disposable d) {

                    }

                    @Override
                    public void success(BaseBean baseBean) {
                        getView().updateShortcutSort(baseBean);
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
     * Loads page 1 with at most 50 items and uses no view. The record contents are written into
     * ShortCutStore.shortCuts.
     */
    public void getAllShortCutList() {
        // Takes no pageNo argument, so a user with more than 50 phrases gets only the first 50 the
        // server returns for page 1 in the store.
        JSONObject json = new JSONObject();
        json.put("pageNo", 1);
        json.put("pageSize", 50);
        json.put("condition", new JSONObject());
        requestManager.doTask(shortcutApi.getShortCutList(json),
                new RequestCallback<ShortCutListBean>() {
                    @Override
                    public void start(Disposable d) {
                    }

                    @Override
                    public void success(ShortCutListBean o) {
                        // Posts a ShortCutRefreshEvent through RxBus and logs the current length of ShortCutStore.shortCuts. Errors
                        // leave ShortCutStore.shortCuts unchanged.
                        RxBus.getInstance().post(new ShortCutRefreshEvent());
                        LogUtil.w("shortCutArray.length:" + ShortCutStore.shortCuts.length);
                    }

                    // A failed request posts no event and logs nothing.
                    @Override
                    public void error(ExceptionHandle.ResponeThrowable dataEx) {
                    }

                    @Override
                    public void complete() {
                    }
                },
                new DataHandler<ShortCutListBean>() {
                    @Override
                    public void handleData(ShortCutListBean shortCutListBean) {
                        // ShortCutStore.shortCuts is sized from the records received and filled
                        // from them in index order (total counts every page, not this one).
                        ShortCutStore.shortCuts = new String[shortCutListBean.getData().getRecords().size()];
                        for (int i = 0; i < shortCutListBean.getData().getRecords().size(); i++) {
                            ShortCutStore.shortCuts[i] = shortCutListBean.getData().getRecords().get(i).getContent();
                        }
                    }
                }
        );
    }

    /**
     * Returns the stored view, which is null for the no-argument constructor.
     */
    @Override
    public ShortcutView getView() {
        return view;
    }
}
