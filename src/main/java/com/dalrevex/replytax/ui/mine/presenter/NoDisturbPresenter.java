/*
 * Saves the member's do-not-disturb window and message switch through the member service and
 * reports the reply to a NoDisturbView. saveNoDisturb uses the api and taskRunner fields, which
 * exist only after onAttach and before onDetach.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class NoDisturbPresenter implements BasePresenter {
    private MemberApi.MemberService api;

    private TaskRunner taskRunner;

    private NoDisturbView view;

    public interface NoDisturbView extends BaseView {
        void success(BaseBean baseBean);
    }

    public NoDisturbPresenter(NoDisturbView view) {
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
     * begin and end go into the body unchanged under noDisturbBegin and noDisturbEnd, and
     * isMessage under its own key. This method checks neither the format of begin and end nor
     * whether begin comes before end.
     */
    public void saveNoDisturb(String begin, String end, int isMessage) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("noDisturbBegin", begin);
        map.put("noDisturbEnd", end);
        map.put("isMessage", isMessage);
        taskRunner.doTask(api.saveNoDisturb(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                // The reply is forwarded without checking isSuccess, so the view receives rejected
                // saves too and must check them itself. Only a transport error is shown as a
                // toast.
                view.success(baseBean);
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
