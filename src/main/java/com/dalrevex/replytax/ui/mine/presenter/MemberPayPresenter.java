/*
 * Drives member payments against the member service: creating an order, paying an order from the
 * balance, reading the wallet and querying a payment result. Each public method builds its
 * request, hands it to the task runner with the view's lifecycle provider and a callback, and maps
 * the outcome to one MemberPayView method or a toast. The service and runner exist only between
 * onAttach and onDetach, so every request method needs the presenter attached. The methods do not
 * use each other's results inside this class, so any order of calls is left to the view.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.model.PayModel;
import com.dalrevex.replytax.ui.mine.model.PaySuccessBean;
import com.dalrevex.replytax.ui.mine.model.WalletBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class MemberPayPresenter implements BasePresenter {
    private MemberPayView view;
    private MemberApi.MemberService memberApi;
    private TaskRunner taskRunner;

    public MemberPayPresenter(MemberPayView mainview) {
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
     * Builds the order request as a map of named fields. The callback passes the PayModel to
     * view.success only when isSuccess() is true; otherwise it shows the model's message. A
     * request error shows the exception message.
     */
    public void createOrder(int orderType, int orderAmount, int payType, int goodsId, String remark, int refId){
        HashMap<Object,Object> map=new HashMap<>();
        map.put("orderType",orderType);
        map.put("orderAmount",orderAmount);
        map.put("payType",payType);
        map.put("goodsId",goodsId);
        map.put("remark",remark);
        // -1 marks "no reference", and in that case the key is left out of the request rather than
        // sent. For example, createOrder(1, 100, 2, 7, "", -1) sends five keys, while the same
        // call with refId 5 sends six.
        if (refId != -1) {
            map.put("refId",refId);
        }
        taskRunner.doTask(memberApi.createOrder(map), getView().getLifecycleProvider(), new NetCallback<PayModel>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(PayModel payModel) {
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
     * The order number, sign and payment password travel together in one request body. The reply
     * goes to payOrderSuccess without its success flag being checked, so the view decides how to
     * treat a refused payment.
     */
    public void balancePay(String orderNo,String sign,String payPassword){
        HashMap<Object,Object> map=new HashMap<>();
        map.put("orderNo",orderNo);
        map.put("sign",sign);
        map.put("payPassword",payPassword);
        taskRunner.doTask(memberApi.balancePay(map), getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseBean baseBean) {
                view.payOrderSuccess(baseBean);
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
     * Only a wallet reply whose isSuccess() is true reaches the view. A reply with a false flag
     * ends without any callback or toast, while a request error still shows a toast.
     */
    public void getWallet(){
        taskRunner.doTask(memberApi.getWallet(), getView().getLifecycleProvider(), new NetCallback<WalletBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(WalletBean walletBean) {
                if (walletBean.isSuccess()) {
                    view.getWallet(walletBean);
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
     * Queries the result for one order number and passes the PaySuccessBean to the view as
     * received.
     */
    public void getPayResult(String orderNo){
        taskRunner.doTask(memberApi.getPayResult(orderNo), getView().getLifecycleProvider(), new NetCallback<PaySuccessBean>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(PaySuccessBean paySuccessBean) {
                view.getPayResultSuccess(paySuccessBean);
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
     * success gets the created order, payOrderSuccess gets the balance-payment reply, getWallet
     * gets the wallet, and getPayResultSuccess gets the payment result.
     */
    public interface MemberPayView extends BaseView {
        void success(PayModel bean);

        void payOrderSuccess(BaseBean bean);

        void getWallet(WalletBean bean);

        void getPayResultSuccess(PaySuccessBean bean);

    }

}
