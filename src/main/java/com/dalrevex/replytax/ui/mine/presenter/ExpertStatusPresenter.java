/*
 * Sends an expert's status change to the server and reports the reply to a view. The constructor
 * stores the view, onAttach creates the API service and task runner, and onDetach sets both back
 * to null. updateStatus therefore needs the presenter attached, because it dereferences both
 * fields. The server reply, or the message of a request error, goes back through ExpertStatusView.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.expert.api.ExpertApi;

import io.reactivex.disposables.Disposable;

public class ExpertStatusPresenter implements BasePresenter {
    private ExpertStatusView view;
    private ExpertApi.ExpertService expertApi;
    private TaskRunner taskRunner;

    public ExpertStatusPresenter(ExpertStatusView view){
        this.view=view;
    }
    @Override
    public void onAttach() {
        expertApi = ExpertApi.getExpertApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        expertApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The status value is sent as given with no range check. The reply bean is passed to the view
     * whether or not it reports success, so the view has to read its flag. A request error becomes
     * a toast with the exception message.
     */
    public void updateStatus(int status){
        taskRunner.doTask(expertApi.updateStatus(status), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                view.updateStatus(baseBean);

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

    public interface ExpertStatusView extends BaseView{
        void updateStatus(BaseBean bean);

    }
}
