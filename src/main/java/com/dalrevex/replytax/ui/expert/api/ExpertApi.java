/*
 * Declares the HTTP endpoints for expert listing, expert detail, consultations, expert status
 * settings, sharing and favourites, and hands out a Retrofit implementation of them. getExpertApi
 * calls create on RetrofitClient.getInstance() to build the ExpertService proxy. Each method
 * returns an Observable that sends its request only once it is subscribed.
 */
package com.dalrevex.replytax.ui.expert.api;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.expert.model.ConsualSvipInfo;
import com.dalrevex.replytax.ui.expert.model.ExpertBean;
import com.dalrevex.replytax.ui.expert.model.ExpertConsultBean;
import com.dalrevex.replytax.ui.expert.model.ExpertInfo;
import com.dalrevex.replytax.ui.mine.model.AdviceSettingBean;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceDetailBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ExpertApi {

    /**
     * 获取ExpertService 实现对象实例
     */
    public static ExpertService getExpertApi() {
        return RetrofitClient.getInstance().create(ExpertService.class);
    }

    /**
     * Paths with a leading slash resolve from the host root, while those without are appended to
     * the base URL's path, so the two forms reach the same server path only when the base URL has
     * no path.
     */
    public interface ExpertService {

        @POST("expert/queryByPage")
        Observable<ExpertBean> getExpertList(@Body Object body);

        /**
         * Each int argument is written in decimal into the braced segment; for example, id 12
         * requests /expert/queryDetailById/12.
         */
        @GET("/expert/queryDetailById/{id}")
        Observable<ExpertInfo> getExpertDetail(@Path("id") int id);

        @POST("consult/submitConsultByFree")
        Observable<BaseBean> submitConsultByFree(@Body JSONObject params);

        @GET("consult/queryExpertConsultById/{id}")
        Observable<ExpertAdviceDetailBean> queryExpertDetail(@Path("id") int id);

        @POST("/consult/submitConsultBySvip")
        Observable<ConsualSvipInfo> submitBySvip(@Body Object body);

        @GET("expert/queryExpertConsult/{id}")
        Observable<ExpertConsultBean> queryConsultPriceById(@Path("id") int id);

        @GET("/expert/queryStatusById/{id}")
        Observable<AdviceSettingBean> queryStatus(@Path("id") int id);

        @GET("expert/updateExpertStatus/{status}")
        Observable<BaseBean> updateStatus(@Path("status") int status);

        @GET("expert/updateExpertPayConsult/{prePayConsult}")
        Observable<BaseBean> updateConsult(@Path("prePayConsult") int prePayConsult);

        @POST("/member/expert/shareNotify/{expertId}")
        Observable<BaseBean> shareExpert(@Path("expertId") int expertId);

        @POST("/member/favorite/expert/{expertId}")
        Observable<BaseBean> favoriteExpert(@Path("expertId") int expertId);

        @POST("/member/favorite/expert/cancel/{expertId}")
        Observable<BaseBean> favoriteCancleExpert(@Path("expertId") int expertId);

        @GET("/expert/updateExpertCall/{isCall}")
        Observable<BaseBean> upadtaExpertCall(@Path("isCall") int isCall);

        /**
         * The Java parameter is named svipId but fills the {id} segment; the annotation's name,
         * not the parameter's name, decides the match.
         */
        @GET("message/firstChatSubmit/{id}")
        Observable<BaseBean> firstChatSubmitById(@Path("id") int svipId);
    }
}
