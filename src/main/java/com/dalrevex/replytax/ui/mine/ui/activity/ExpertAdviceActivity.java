/*
 * Shows a paged list of consultation records fetched through the presenter, with pull-to-refresh
 * and load-more. initView sets up the list and starts an automatic refresh, which requests page 1.
 * Load-more asks for the next page only while the last response reported one. success() answers
 * both kinds of request: it ends the refresh and load-more animations, then either replaces the
 * shared records list on a first page or appends to it. It also turns load-more on or off from the
 * page flags. requestParams is created empty in initView and passed unchanged with every request.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.ui.mine.presenter.ExpertConsultPresenter;
import com.dalrevex.replytax.ui.mine.model.ExpertAdviceBean;
import com.dalrevex.replytax.ui.mine.ui.adapter.ExpertAdviceAdapter;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

import java.util.ArrayList;

public class ExpertAdviceActivity extends BaseActivity implements ExpertConsultPresenter.ExpertConsultView {

    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    @BindView(R.id.refreshLayout)
    EasyRefreshLayout refreshLayout;

    private ExpertAdviceAdapter adapter;
    private ExpertConsultPresenter presenter;
    /**
     * Metadata of the last page received; it stays null until the first response, which keeps
     * onLoadMore from requesting anything before a page has arrived.
     */
    private ExpertAdviceBean.DataBean pageData;
    /**
     * Accumulated rows shown by the adapter; a first page replaces the whole list, and later pages
     * extend it.
     */
    private ArrayList<ExpertAdviceBean.DataBean.RecordsBean> records = new ArrayList<>();
    private ArrayList<ExpertAdviceBean.DataBean.RecordsBean> newRecords = new ArrayList<>();
    private JSONObject requestParams;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ExpertConsultPresenter(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.consulting_record));
        requestParams = new JSONObject();
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager lin = new LinearLayoutManager(this);
        myRecyclerview.setLayoutManager( lin);
        myRecyclerview.setHasFixedSize(true);
        myRecyclerview.setFadingEdgeLength(0);
        // Puts 1 dp of spacing between rows, converted to pixels for the device density.
        myRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 1.0f), true));

        myRecyclerview.setFocusable(false);
        // The adapter starts with no data; rows arrive through setNewData in success.
        adapter = new ExpertAdviceAdapter(this,null);
        myRecyclerview.setAdapter(adapter);

        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Skips the request before the first response and after the last page, so
                // load-more then does nothing.
                if (pageData != null && pageData.isHasNextPage()){
                    presenter.queryExpertConsult(pageData.getNextPage(),requestParams);
                }
            }

            @Override
            public void onRefreshing() {
                loadFirstPage();
            }
        });
        // Starts a refresh after 300 ms, which fires onRefreshing and so loads page 1 without any
        // user action.
        refreshLayout.autoRefresh(300);
    }


    /**
     * 加载首页
     */
    private void loadFirstPage() {
        presenter.queryExpertConsult( 1, requestParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_advice;
    }

    @Override
    public void success(ExpertAdviceBean expertAdviceBean) {
        // Both are ended because this callback serves refresh and load-more alike, and the code
        // does not track which one started the request.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        pageData = expertAdviceBean.getData();
        // Example: a refresh gets page 1 with isFirstPage true, so records becomes that page's
        // list; a following load-more of page 2 appends its rows to that same list before the
        // adapter is reset with it.
        if (pageData.isFirstPage()) {
            records = pageData.getRecords();
            adapter.setNewData(records);
        } else {
            newRecords = pageData.getRecords();
            records.addAll(newRecords);
            adapter.setNewData(records);
        }
        // Removes the load-more footer once the server reports no further page, matching the guard
        // in onLoadMore.
        if (pageData.isHasNextPage()) {
            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        } else {
            refreshLayout.setLoadMoreModel(LoadModel.NONE);
        }
    }
}
