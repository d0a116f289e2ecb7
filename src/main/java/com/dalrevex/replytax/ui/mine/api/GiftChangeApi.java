/*
 * Declares two Retrofit POST endpoints for gift orders, one creating an order for a gift id and
 * one paying an order by its number, each returning an RxJava Observable that makes the request
 * when subscribed.
 */
package com.dalrevex.replytax.ui.mine.api;

import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.mine.model.OrderModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class GiftChangeApi {


    public static GiftChangeService getGiftChangeApi() {
        return RetrofitClient.getInstance().create(GiftChangeService.class);
    }

    public interface GiftChangeService {

        @POST("gift/order/create/{giftId}")
        Observable<OrderModel> createOrder(@Body Object requestBody, @Path("giftId") int giftId);



        @POST("gift/order/pay/{orderNo}")
        Observable<BaseBean> payOrder(@Body Object requestBody, @Path("orderNo") String orderNo);



    }


}
