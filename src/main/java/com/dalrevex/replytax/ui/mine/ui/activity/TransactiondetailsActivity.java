/*
 * Shows the user's transactions as a paged list with pull-to-refresh and load-more. An automatic
 * refresh loads page 1 when the view is set up. Load-more asks for the next page using the page
 * data from the last response. success replaces or extends the adapter's data depending on whether
 * the reply is the first page, and switches load-more off when there is no next page. pageData is
 * the state shared between the refresh events and the callback.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.TradePresenter;
import com.dalrevex.replytax.ui.mine.model.TradeBean;
import com.dalrevex.replytax.ui.mine.ui.adapter.TransactionAdapter;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TransactiondetailsActivity extends BaseActivity implements TradePresenter.TradeView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.refreshLayout)
    EasyRefreshLayout refreshLayout;
    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;

    private TradePresenter transactionPresenter;

    private TransactionAdapter transactionAdapter;//交易明细
    private List<TradeBean.DataBean.RecordsBean> recordList = new ArrayList<>();
    /**
     * Page data from the last response. It is null until the first reply, and onLoadMore does
     * nothing while it is null.
     */
    private TradeBean.DataBean pageData;

    @Override
    public BasePresenter getBasePresenter() {
        return transactionPresenter;
    }

    @Override
    public void initBasePresenter() {

        transactionPresenter = new TradePresenter(this);
    }

    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.transaction_details));
        setupList();
    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);//创建LinearLayoutManager
        manager.setOrientation(LinearLayoutManager.VERTICAL);//设置RecyclerView 布局
        myRecyclerview.setLayoutManager(manager);//设置布局管理器
        myRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 1)));
        myRecyclerview.setHasFixedSize(true);//设置固定大小
        // The adapter starts with no data. Records arrive only through setNewData or addData in
        // success.
        transactionAdapter = new TransactionAdapter(this, null);
        myRecyclerview.setAdapter(transactionAdapter);
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            @Override
            public void onLoadMore() {
                // No request is made before the first page has arrived, or after the last page.
                if (pageData != null && pageData.isHasNextPage()) {
                    transactionPresenter.getTradeList(pageData.getNextPage());
                }
            }

            @Override
            public void onRefreshing() {
                loadFirstPage();
            }
        });

        //自动刷新获取第一页
        refreshLayout.autoRefresh(300);
    }

    /**
     * 获取首页数据
     */
    private void loadFirstPage() {
        transactionPresenter.getTradeList(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transactiondetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


    }

    @Override
    public void success(TradeBean baseBean) {
        // Both indicators are stopped, whichever action started the request.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        pageData = baseBean.getData();
        // A first-page reply replaces the list, and later pages are appended. For example, a
        // refresh made after reaching page 3 returns the first page, so the list is reset to it.
        if (pageData.isFirstPage()) {
            transactionAdapter.setNewData(pageData.getRecords());
        } else {
            transactionAdapter.addData(pageData.getRecords());
        }

        // Load-more is switched off on the last page and back on whenever a reply has a next page,
        // for example after a refresh.
        if (pageData.isHasNextPage()) {
            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        } else {
            refreshLayout.setLoadMoreModel(LoadModel.NONE);
        }
    }
}
