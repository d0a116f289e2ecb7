/*
 * Declares the Retrofit endpoints behind the member screens: password and profile updates, orders
 * and payment results, consultations, trade history, complaints, do-not-disturb, subscriptions,
 * sign-in, sharing notices, wallet and file upload. Each method returns an RxJava Observable that
 * makes its HTTP call when subscribed. Presenters get the interface through getMemberApi and hand
 * the Observable to a TaskRunner. Bodies typed Object are serialized by the shared client's
 * converter, and the presenters shown pass HashMaps; the IM lookup sends a Set of ids as its body,
 * and the upload sends one multipart part.
 */
package com.dalrevex.replytax.ui.mine.api;

import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.message.bean.MessageIMuserListBean;
import com.dalrevex.replytax.ui.mine.model.AvatarBean;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceBean;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceBean;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceDetailBean;
import com.dalrevex.replytax.ui.mine.model.MemberBean;
import com.dalrevex.replytax.ui.mine.model.NodistrubBean;
import com.dalrevex.replytax.ui.mine.model.PayModel;
import com.dalrevex.replytax.ui.mine.model.PaySuccessBean;
import com.dalrevex.replytax.ui.mine.model.RecommendBean;
import com.dalrevex.replytax.ui.mine.model.TradeBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.ui.mine.model.WalletBean;

import io.reactivex.Observable;

import java.util.Set;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public class MemberApi {

    /**
     * Returns a service implementation from the client held by RetrofitClient; presenters call
     * this from onAttach, so the service exists before any request method runs.
     */
    public static MemberService getMemberApi() {
        return RetrofitClient.getInstance().create(MemberService.class);
    }

    public interface MemberService {


        /**
         * 会员-修改密码
         */

        @POST("member/updatePassByPhoneCode")
        Observable<BaseBean> postUpdateLoginPass(@Body Object requestBody);

        /**
         * 会员-修改信息
         */

        @POST("member/updateBaseInfo")
        Observable<UserBean> postUpdateInfo(@Body Object requestBody);

        /**
         * Creates a payment order and yields a PayModel; it shares the name createOrder with the
         * gift endpoint but posts to a different path and takes no path parameter.
         */
        @POST("order/create")
        Observable<PayModel> createOrder(@Body Object requestBody);

        /**
         * The query criteria go in the request body; no query parameters are declared.
         */
        @POST("consult/queryMemberConsultByPage")
        Observable<MemberAdviceBean> queryMemberConsult(@Body Object requestBody);

        /**
         * TradePresenter posts a map with pageNo and a fixed pageSize of 10 here, and only a
         * successful TradeBean reaches its view.
         */
        @POST("member/trade/details")
        Observable<TradeBean> getTradeList(@Body Object requestBody);

        /**
         * ComplaintPresenter sends a map with complaintContent and picture keys, and the reply is
         * a plain BaseBean.
         */
        @POST("complaints")
        Observable<BaseBean> addComplaints(@Body Object requestBody);

        /**
         * The leading slash makes Retrofit resolve this path against the host root instead of
         * appending it to the base URL's path. The three shareNotify endpoints below do the same,
         * so they end up somewhere other than the relative paths whenever the base URL has a path
         * segment.
         */
        @POST("/article/articleCorrection")
        Observable<BaseBean> addError(@Body Object requestBody);

        /**
         * 根据IM账号查询会员名称
         */

        @POST("im/users/findMemberNameByImId")
        Observable<MessageIMuserListBean> getIMUserList(@Body Set<String> map);

        /**
         * 会员-提供他人问专家
         */
        @POST("consult/queryExpertConsultByPage")
        Observable<ExpertAdviceBean> queryExpertConsult(@Body Object requestBody);

        /**
         * 会员-支付结果
         */
        @GET("order/payResult/{orderNo}")
        Observable<PaySuccessBean> getPayResult(@Path("orderNo") String orderNo);

        /**
         * 会员-等级信息
         */
        @GET("member/level/info")
        Observable<MemberBean> getLevelInfo();

        /**
         * 会员中心-取消订单
         */
        @GET("consult/memberCancelConsult/{id}")
        Observable<BaseBean> cancleConsult(@Path("id") int id);

        /**
         * 会员-获取详情页
         */
        @GET("consult/queryMemberConsultById/{id}")
        Observable<MemberAdviceDetailBean> queryDetail(@Path("id") int id);

        /**
         * 会员-检查勿扰
         */
        @GET("member/selectNoDisturb")
        Observable<NodistrubBean> selectNoDisturb();
        /**
         * 会员-保存勿扰
         *
         * @param requestBody 请求param
         * @return bean
         */

        @POST("member/saveNoDisturb")
        Observable<BaseBean> saveNoDisturb(@Body Object requestBody);

        /**
         * 会员-用户订阅推荐
         */
        @GET("member/subscription/list")
        Observable<RecommendBean> getSubscriptionList();


        /**
         * 会员-签到
         */
        @POST("member/signIn")
        Observable<BaseBean> postSign();

        /**
         * 会员-资讯分享
         */
        @POST("/member/article/shareNotify/{articleId}")
        Observable<BaseBean> shareArticle(@Path("articleId") int articleId);

        /**
         * 会员-专家分享
         */
        @POST("/member/expert/shareNotify/{expertId}")
        Observable<BaseBean> shareExpert(@Path("expertId") int expertId);


        /**
         * 会员-活动分享
         */
        @POST("/member/activity/shareNotify/{activityId}")
        Observable<BaseBean> shareActivity(@Path("activityId") int activityId);

        /**
         * 会员-钱包
         */
        @GET("member/wallet")
        Observable<WalletBean> getWallet();

        /**
         * 钱包支付
         */
        @POST("wallet/pay/order")
        Observable<BaseBean> balancePay(@Body Object requestBody);


        /**
         * 订阅
         */
        @POST("member/subscription/add")
        Observable<BaseBean> addSubscription(@Body Object requestBody);


        /**
         * 用户信息
         */
        @GET("member/getBaseInfo")
        Observable<UserBean> getUserInfo();


        /**
         * 上传文件
         */
        @Multipart()
        @POST("file/upload")
        Observable<AvatarBean> uploadFiles(@Part MultipartBody.Part file);


    }

}
