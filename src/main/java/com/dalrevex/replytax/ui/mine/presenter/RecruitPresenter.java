/*
 * Loads job postings page by page and deletes them through the recruit service. getJoblist
 * requests one page and deleteJobs removes one posting by id. Each sends its reply to RecruitView,
 * or shows the server message when the reply's flag is false. The service and runner exist only
 * between onAttach and onDetach, so both methods need the presenter attached.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.RecruitApi;
import com.dalrevex.replytax.ui.mine.model.RecruitBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RecruitPresenter implements BasePresenter {
    private RecruitView view;
    private RecruitApi.RecruitService recruitApi;
    private TaskRunner taskRunner;

    public RecruitPresenter(RecruitView mainview) {
        this.view = mainview;
    }

    @Override
    public void onAttach() {
        recruitApi = RecruitApi.getRcruitApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        recruitApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Only the page number comes from the caller, and the page size is fixed at 10. So
     * getJoblist(3) sends pageNo 3 with pageSize 10.
     */
    public void getJoblist(int pageNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);

        taskRunner.doTask(recruitApi.postGetJoblist(map), getView().getLifecycleProvider(), new NetCallback<RecruitBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(RecruitBean bean) {
                if (bean.isSuccess()) {
                    view.success(bean);
                }else {
                    view.showToast(bean.getMessage());
                }
            }

            // A request error here calls getJobListFail instead of showing a toast. The list view
            // gets its own failure callback, and no error message is passed to it.
            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                view.getJobListFail();
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * The id is passed straight to the API. A reply whose isSuccess() is true calls deleteSuccess.
     * Otherwise the server message is shown, and a request error shows the exception message.
     */
    public void deleteJobs(int id) {
        taskRunner.doTask(recruitApi.deleteJobs(id), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(BaseBean bean) {
                if (bean.isSuccess()) {
                    view.deleteSuccess(bean);
                }else {
                    view.showToast(bean.getMessage());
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
     * success receives a loaded page, getJobListFail signals that a page request failed, and
     * deleteSuccess confirms a removal.
     */
    public interface RecruitView extends BaseView {
        void success(RecruitBean bean);

        void getJobListFail();

        void deleteSuccess(BaseBean bean);
    }

}
