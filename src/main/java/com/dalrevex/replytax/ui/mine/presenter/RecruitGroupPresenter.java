/*
 * Submits job postings and fetches group data through the recruit service. postAddjobs sends a job
 * form supplied by the caller. getGroupItem asks for the items of the given group identifiers. For
 * both, a reply whose flag is true goes to RecruitGroupView, and a false flag or a request error
 * becomes a toast with the server or exception message. The service and task runner are created in
 * onAttach and set to null in onDetach, so the request methods must run while the presenter is
 * attached.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.RecruitApi;
import com.dalrevex.replytax.ui.mine.model.GroupBean;
import com.dalrevex.replytax.ui.mine.model.GroupItemBean;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class RecruitGroupPresenter implements BasePresenter {
    private RecruitGroupView view;
    private RecruitApi.RecruitService recruitApi;
    private TaskRunner taskRunner;

    public RecruitGroupPresenter(RecruitGroupView mainview) {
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
     * The map is passed on unchanged, so the caller chooses the job fields. A reply whose
     * isSuccess() is true calls addSuccess. A reply with a false flag shows its message, and a
     * request error shows the exception message.
     */
    public void postAddjobs(Map<String, Object> map) {
        taskRunner.doTask(recruitApi.postAddjobs(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(BaseBean bean) {
                if (bean.isSuccess()) {
                    view.addSuccess(bean);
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
    public void getGroupList() {
        taskRunner.doTask(recruitApi.getGroupList(), getView().getLifecycleProvider(), new NetCallback<GroupBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(GroupBean bean) {
                if (bean.isSuccess()) {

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
     * The array is handed to the API as it is, with no check for null or empty. A successful reply
     * goes to itemSuccess. A false flag shows the server message, and a request error shows the
     * exception message.
     */
    public void getGroupItem(String[] string) {
        taskRunner.doTask(recruitApi.getGroupItem(string), getView().getLifecycleProvider(), new NetCallback<GroupItemBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(GroupItemBean bean) {
                if (bean.isSuccess()) {
                    view.itemSuccess(bean);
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
     * addSuccess is called after a job posting is accepted, and itemSuccess receives the fetched
     * group items.
     */
    public interface RecruitGroupView extends BaseView {
        void addSuccess(BaseBean bean);
        void itemSuccess(GroupItemBean bean);
    }

}
