/*
 * Fetches the member's wallet for a WalletView, forwarding a successful WalletBean to the view and
 * showing the message of an unsuccessful reply or failed request as a toast. getWallet relies on
 * onAttach having created the service and TaskRunner, which onDetach sets back to null.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.api.MemberApi.MemberService;
import com.dalrevex.replytax.ui.mine.model.WalletBean;

import io.reactivex.disposables.Disposable;

public class WalletPresenter implements BasePresenter {

    private WalletView view;
    private MemberService memberService;
    private TaskRunner taskRunner ;

    public WalletPresenter(WalletView mainview) {
        view = mainview;
    }

    @Override
    public void onAttach() {
        memberService = MemberApi.getMemberApi();
        taskRunner    = new TaskRunner();
    }

    @Override
    public void onDetach() {
        memberService     = null;
        taskRunner        = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void getWallet() {
        // The request has no body or parameters; the view's lifecycle provider goes to TaskRunner
        // along with it, and start shows no loading indicator, unlike the upload calls in the
        // other presenters.
        taskRunner.doTask(memberService.getWallet(), getView().getLifecycleProvider(), new NetCallback<WalletBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(WalletBean walletBean) {
                // A reply with isSuccess false still arrives through success, so this check is
                // what keeps it from the view.
                if (walletBean.isSuccess()) {
                    view.success(walletBean);
                }else {
                    view.showToast(walletBean.getMessage());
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





    public interface WalletView extends BaseView {
        void success(WalletBean walletBean);
    }
}
