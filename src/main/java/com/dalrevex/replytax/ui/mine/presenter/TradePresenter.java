/*
 * Loads one page of the member's trade records for a TradeView, passing successful replies to the
 * view and showing the message of failed ones as a toast. The service and TaskRunner exist only
 * between onAttach and onDetach.
 */
package com.dalrevex.replytax.ui.mine.presenter;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.dalrevex.replytax.api.TaskRunner;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.ui.mine.api.MemberApi;
import com.dalrevex.replytax.ui.mine.api.MemberApi.MemberService;
import com.dalrevex.replytax.ui.mine.model.TradeBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class TradePresenter implements BasePresenter {

    private TradeView view;
    private MemberService memberService;
    private TaskRunner taskRunner ;

    public TradePresenter(TradeView transView) {
        view = transView;
    }

    @Override
    public void onAttach() {
        memberService = MemberApi.getMemberApi();
        taskRunner    = new TaskRunner();
    }

    @Override
    public void onDetach() {
        memberService     = null;
        taskRunner        = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * For pageNo 3 the body is {pageNo: 3, pageSize: 10}. The page size is fixed, so callers
     * choose only the page number, and each returned bean is passed on by itself, so collecting
     * results across pages is up to the view.
     */
    public void getTradeList(int pageNo) {
        HashMap<Object,Object>  map =new HashMap<>();
        map.put("pageNo",pageNo);
        map.put("pageSize",10);
        taskRunner.doTask(memberService.getTradeList(map), getView().getLifecycleProvider(), new NetCallback<TradeBean>() {

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(TradeBean tradeBean) {
                // A reply the server flagged as failed still arrives through success, and this
                // check keeps it from reaching view.success.
                if (tradeBean.isSuccess()) {
                    view.success(tradeBean);
                }else {
                    view.showToast(tradeBean.getMessage());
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



    public interface TradeView extends BaseView {
        void success(TradeBean tradeBean);
    }
}
