/*
 * Sends a member complaint and uploads an attached file for the complaint screen, reporting
 * results back to a ComplaintView. Each request is built from MemberService and handed to
 * TaskRunner with the view's lifecycle provider, and the callbacks turn replies into view calls or
 * toasts. onAttach must run before either request method, since it creates the service and runner
 * that onDetach later clears to null.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.api.MemberApi.MemberService;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import okhttp3.MultipartBody;

public class ComplaintPresenter implements BasePresenter {

    private ComplaintView view;
    private MemberService memberService;
    private TaskRunner taskRunner ;

    public ComplaintPresenter(ComplaintView complaintView) {
        view = complaintView;
    }

    @Override
    public void onAttach() {
        memberService = MemberApi.getMemberApi();
        taskRunner    = new TaskRunner();
    }

    @Override
    public void onDetach() {
        // After this, either request method throws NullPointerException if called; the view
        // reference is kept.
        memberService     = null;
        taskRunner        = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void addComplaints(String complaintContent,String picture) {
        HashMap<String ,Object> map =new HashMap<>();
        map.put("complaintContent",complaintContent);
        map.put("picture",picture);
        // Unlike uploadFiles, this does not check the reply's isSuccess flag: any reply delivered
        // to success goes to view.success, and only failures delivered to error produce a toast.
        taskRunner.doTask(memberService.addComplaints(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(BaseBean baseBean) {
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

    public void uploadFiles(MultipartBody.Part file) {
        LifecycleProvider provider = getView().getLifecycleProvider();
        taskRunner.doTask(memberService.uploadFiles(file), provider, new NetCallback<AvatarBean>() {
            @Override
            public void start(Disposable d) {
                // Loading is shown when the upload starts and the failure branches close it; on
                // success, closing it is left to the view's uploadFiles.
                view.showLoading();
            }

            @Override
            public void success(AvatarBean baseBean) {
                // A reply that arrives but reports failure shows the server's message instead of
                // reaching the view.
                if (baseBean.isSuccess()) {
                    view.uploadFiles(baseBean);
                }else {
                    view.showToast(baseBean.getMessage());
                    view.closeLoading();
                }
            }

            @Override
            public void error(ExceptionHandle.ResponeThrowable dataEx) {
                getView().showToast(dataEx.message);
                view.closeLoading();
            }

            @Override
            public void complete() {

            }
        });

    }

    public interface ComplaintView extends BaseView {
        void success(BaseBean baseBean);
        void uploadFiles(AvatarBean baseBean);
    }




}
