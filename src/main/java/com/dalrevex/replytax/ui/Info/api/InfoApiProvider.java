/*
 * Declares the article and member endpoints of the REST API as a Retrofit interface, and hands out
 * an implementation built from the shared RetrofitClient. Each method returns an RxJava Observable
 * of a response bean, and no request is sent until a caller subscribes. Under Retrofit's URL
 * rules, paths that start with a slash resolve against the host root, while paths without one
 * resolve relative to the base URL's path.
 */
package com.dalrevex.replytax.ui.Info.api;

import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;
import com.dalrevex.replytax.ui.Info.bean.InfoBean;
import com.dalrevex.replytax.ui.Info.bean.InfoDetailBean;
import com.dalrevex.replytax.ui.Info.bean.IssuedBean;
import com.dalrevex.replytax.ui.Info.bean.RecomInfoBean;
import com.dalrevex.replytax.ui.Info.bean.RegionInfoBean;
import com.dalrevex.replytax.ui.Info.bean.TaxesLevelBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class InfoApiProvider {
    /**
     * Calls create each time, so every call returns a new proxy; callers may keep and reuse one.
     */
    public static InfoApi getInfoApi() {
        return RetrofitClient.getInstance()
                .create(InfoApi.class);
    }

    public interface InfoApi {
        //获取地区列表
        @GET("article/selectProvinceList")
        Observable<RegionInfoBean> getRegionList();
        //获取税种列表
        @GET("article/selectCategoryTaxesLevelVoList")
        Observable<TaxesLevelBean> getTaxList();
        //获取文章分类组合
        @GET("article/selectCategoryListVoList")
        Observable<CategoryInfoBean> getCategoryList();
        //获取热门发文
        @GET("article/selectTopSearchVo")
        Observable<IssuedBean> getTopSearchvo();
        //获取首页数据
        @GET("article/homePage")
        Observable<RecomInfoBean> getHomePage(@QueryMap Map<String, Object> params);
        //获取文章列表
        @POST("article/selectListByPage")
        Observable<InfoBean> selectListByPage(@Body Object o);
        //根据文章id查询文章
        @GET("article/getById/{id}")
        Observable<BaseBean> getById(@Body Object o);
        //查询文章详情
        @GET("/article/selectDetailById/{id}")
        Observable<InfoDetailBean> getInfoDetail(@Path("id") int articleId);

        //分页查询
        @POST("article/queryPage")
        Observable<BaseBean> postQueryPage(@Body Object o);
       //给文章点赞
        @POST("/member/favorite/article/{articleId}")
        Observable<BaseBean> favoriteArticle(@Path("articleId") int articleId);
        //给文章取消点赞
        @POST("/member/favorite/article/cancel/{articleId}")
        Observable<BaseBean> favoriteCancleArticle(@Path("articleId") int articleId);
        //分享文章
        @POST("/member/article/shareNotify/{articleId}")
        Observable<BaseBean> shareArticle(@Path("articleId") int articleId);
        //发送邮箱
        @POST("/article/mail/send/{id}")
        Observable<BaseBean> sendEmail(@Path("id") String id, @Query("email") String email);
    }
}
