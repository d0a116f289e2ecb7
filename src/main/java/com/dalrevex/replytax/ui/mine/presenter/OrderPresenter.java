/*
 * Creates and pays orders through the gift change service. createOrder forwards a map built by the
 * caller together with an id, and the OrderModel reply goes to the view. payOrder builds its own
 * map from the sign and payment password and passes the order number as a separate argument. Both
 * methods depend on the service and task runner that onAttach creates and onDetach clears.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.GiftChangeApi;
import com.dalrevex.replytax.ui.mine.model.OrderModel;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class OrderPresenter implements BasePresenter {
    private OrderView view;
    private GiftChangeApi.GiftChangeService giftChangeApi;
    private TaskRunner taskRunner;

    public OrderPresenter(OrderView orderView){
        view=orderView;
    }
    @Override
    public void onAttach() {
        giftChangeApi= GiftChangeApi.getGiftChangeApi();
        taskRunner = new TaskRunner();
    }

    @Override
    public void onDetach() {
        giftChangeApi=null;
        taskRunner =null;
    }

    @Override
    public BaseView getView() {
        return view;
    }
    /**
     * The map is passed on unchanged, so the caller decides which keys it holds. The reply reaches
     * view.success whatever its success flag says. Only request errors become a toast.
     */
    public void createOrder(HashMap<String, Object> map,int id){
        taskRunner.doTask(giftChangeApi.createOrder(map,id), this.getView().getLifecycleProvider(), new NetCallback<OrderModel>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(OrderModel baseBean) {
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

    /**
     * Only sign and payPassword go into the map. orderNo is handed to the API call as its own
     * argument, not as a map key.
     */
    public void payOrder(String sign,String payPassword,String orderNo ){

        HashMap<String,Object> map=new HashMap<>();
        map.put("sign",sign);
        map.put("payPassword",payPassword);
      taskRunner.doTask(giftChangeApi.payOrder(map,orderNo), this.getView().getLifecycleProvider(), new NetCallback<BaseBean>() {
          @Override
          public void start(Disposable d) {

          }

          @Override
          public void success(BaseBean baseBean) {
              // A reply with a false flag counts as a refused payment and shows the server message
              // instead of calling paysuccess.
              if (baseBean.isSuccess()) {
                  view.paysuccess(baseBean);
              }else {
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

    public interface OrderView extends BaseView {
        void success(OrderModel bean);
        void paysuccess(BaseBean bean);
    }
}
