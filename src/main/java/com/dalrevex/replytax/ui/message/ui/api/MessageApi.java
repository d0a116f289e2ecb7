/*
 * Retrofit interface for the message module's server endpoints; each method returns an RxJava
 * Observable of the parsed response bean. Paging and filters travel as a fastjson JSONObject body,
 * while single records are addressed by a path segment.
 */
package com.dalrevex.replytax.ui.message.ui.api;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.ui.message.bean.ChatBean;
import com.dalrevex.replytax.ui.message.bean.MessageCenterBean;
import com.dalrevex.replytax.ui.message.bean.MessageDetailsBean;
import com.dalrevex.replytax.ui.message.bean.MessageIMuserListBean;
import com.dalrevex.replytax.ui.message.bean.MessageListBean;
import com.dalrevex.replytax.ui.message.bean.SystemMsgBean;

import io.reactivex.Observable;

import java.util.Set;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MessageApi {
    @GET("message/messageCenter")
    Observable<MessageCenterBean> getMessageData();

    @POST("message/queryExpertMessageByPage")
    Observable<MessageListBean> getMessageList(@Body JSONObject params);

    @GET("message/queryExpertMessageById/{id}")
    Observable<MessageDetailsBean> getMessageDetailsById(@Path("id") int id);

    /**
     * The reject-or-accept decision travels in the body, so one endpoint serves both.
     */
    @POST("message/expertSubmitConsult")
    Observable<BaseBean> rejectOrAcceptMsgApply(@Body JSONObject params);

    /**
     * Keyed by the chat sign string rather than a numeric id.
     */
    @GET("message/selectConsultRemainTime/{sign}")
    Observable<ChatBean> getConsultRemainTime(@Path("sign") String sign);

    @POST("message/selectPushHistoryVoList")
    Observable<SystemMsgBean> getSystemMsgList(@Body JSONObject params);

    /**
     * Sends the IM ids as a JSON array body; being a Set, it holds no duplicates.
     */
    @POST("im/users/findMemberNameByImId")
    Observable<MessageIMuserListBean> getIMUserList(@Body Set<String> params);
}
