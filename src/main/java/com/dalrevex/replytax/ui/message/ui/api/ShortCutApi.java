/*
 * Retrofit interface for the expert's saved shortcut texts: paged listing, adding, reordering and
 * deleting, each returning an RxJava Observable of the response bean.
 */
package com.dalrevex.replytax.ui.message.ui.api;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.message.bean.ShortCutListBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ShortCutApi {
    @POST("expert/findByPageFrequentlyContent")
    Observable<ShortCutListBean> getShortCutList(@Body JSONObject params);

    @POST("expert/addFrequentlyContent")
    Observable<BaseBean> addShortCut(@Body JSONObject params);

    /**
     * The body is the bare id array, serialized as a JSON array.
     */
    @POST("expert/updateFrequentlyContent")
    Observable<BaseBean> updateShortcutSort(@Body int[] ids);

    /**
     * Deletion is a GET with the id in the path.
     */
    @GET("expert/deleteByIdFrequentlyContent/{id}")
    Observable<BaseBean> deleteShortcutById(@Path("id") int id);
}
