/*
 * Declares the Retrofit endpoints for a member's job listings and for dictionary groups and their
 * items: listing and adding jobs take a POST body, deleting one takes its id in the path, and the
 * group list is a plain GET.
 */
package com.dalrevex.replytax.ui.mine.api;

import com.dalrevex.replytax.api.RetrofitClient;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.mine.model.GroupBean;
import com.dalrevex.replytax.ui.mine.model.GroupItemBean;
import com.dalrevex.replytax.ui.mine.model.RecruitBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class RecruitApi {

    /**
     * Returns the service from the shared RetrofitClient instance; its methods only describe
     * requests, and each request runs when its Observable is subscribed.
     */
    public static RecruitService getRcruitApi() {
        return RetrofitClient.getInstance().create(RecruitService.class);
    }

    /**
     * deleteJobs sends an HTTP DELETE with the id put into the path, so it sends no body.
     */
    public interface RecruitService {


        /**
         * CMD-求职招聘列表
         */
        @POST("cms/jobs/member/list")
        Observable<RecruitBean> postGetJoblist(@Body Object requestBody);

        /**
         * 字典分组列表
         */
        @GET("base/dict/group/list")
        Observable<GroupBean> getGroupList();

        /**
         * 字典分组条目列表
         */
        @POST("base/dict/group/item/list")
        Observable<GroupItemBean> getGroupItem(@Body Object requestBody);

        /**
         * CMD-求职招聘新增
         */
        @POST("cms/jobs/member/add")
        Observable<BaseBean> postAddjobs(@Body Object requestBody);


        /**
         * CMD-求职招聘删除
         */
        @DELETE("cms/jobs/member/{id}")
        Observable<BaseBean> deleteJobs(@Path("id") int id);

    }

}
