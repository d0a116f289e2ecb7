/*
 * Creates a payment order through the member service with only the order type, amount and payment
 * type, and reports the result to SimplePayView. The service and task runner exist only between
 * onAttach and onDetach, so createOrder needs the presenter attached.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.PayModel;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class SimplePayPresenter implements BasePresenter {
    private SimplePayView view;
    private MemberApi.MemberService memberApi;
    private TaskRunner taskRunner;

    public SimplePayPresenter(SimplePayView mainview) {
        this.view = mainview;
    }

    @Override
    public void onAttach() {
        memberApi = MemberApi.getMemberApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        memberApi = null;
        taskRunner = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }
    /**
     * Sends exactly three keys: orderType, orderAmount and payType. It adds no goodsId, remark or
     * refId, unlike the fuller createOrder in MemberPayPresenter, and it uses the same member
     * service call. For example, createOrder(1, 50, 2) sends a three-entry map.
     */
    public void createOrder(int orderType, int orderAmount, int payType){
        HashMap<Object,Object> map=new HashMap<>();
        map.put("orderType",orderType);
        map.put("orderAmount",orderAmount);
        map.put("payType",payType);
        taskRunner.doTask(memberApi.createOrder(map), getView().getLifecycleProvider(), new NetCallback<PayModel>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(PayModel payModel) {
                // A successful PayModel goes to view.success. A reply with a false flag shows its
                // message, and a request error shows the exception message.
                if (payModel.isSuccess()) {
                    view.success(payModel);
                }else {
                    view.showToast(payModel.getMessage());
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
     * success receives the created order model, and failures are shown as toasts through the
     * BaseView it extends.
     */
    public interface SimplePayView extends BaseView {
        void success(PayModel bean);
    }

}
