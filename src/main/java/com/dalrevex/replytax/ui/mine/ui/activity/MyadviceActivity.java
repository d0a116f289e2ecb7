/*
 * Lists the member's consultations in pages. A refresh requests page 1, and load-more requests the
 * next page reported by the previous response. success() replaces the list for a first page and
 * appends to it for later pages. It then turns load-more on or off from hasNextPage. Tapping an
 * item child opens the detail screen for result 100, and an OK result reloads page 1.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceBean;
import com.dalrevex.replytax.ui.mine.presenter.MyAdvicePresenter;
import com.dalrevex.replytax.ui.mine.ui.adapter.AdviceAdapter;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

import java.util.ArrayList;

/**
 * 描述：我的咨询
 * <p>
 */
public class MyadviceActivity extends BaseActivity implements MyAdvicePresenter.MemberConsultView {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    @BindView(R.id.refreshLayout)
    EasyRefreshLayout refreshLayout;
    /**
     * The list handed to the adapter through setNewData. A first page replaces this reference and
     * later pages are appended to it, so item positions match adapter positions.
     */
    private ArrayList<MemberAdviceBean.DataBean.RecordsBean> records = new ArrayList<>();
    /**
     * Holds only the most recent non-first page before it is appended to records.
     */
    private ArrayList<MemberAdviceBean.DataBean.RecordsBean> newRecords = new ArrayList<>();
    private AdviceAdapter adviceAdapter;
    private MyAdvicePresenter myAdvicePresenter;
    /**
     * Paging info from the last response. It is null until the first reply, which is why
     * onLoadMore checks it before reading nextPage.
     */
    private MemberAdviceBean.DataBean pageData;
    /**
     * An empty JSONObject created in initView; the same instance is sent with every page request.
     */
    private JSONObject consultParams;

    @Override
    public BasePresenter getBasePresenter() {
        return myAdvicePresenter;
    }

    @Override
    public void initBasePresenter() {
        myAdvicePresenter = new MyAdvicePresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.my_advice));
        consultParams = new JSONObject();
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager lin = new LinearLayoutManager(this);
        myRecyclerview.setLayoutManager(lin);
        myRecyclerview.setHasFixedSize(true);
        myRecyclerview.setFadingEdgeLength(0);
        // Converts 10dp to pixels for this device before it is used as the gap between items.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dip2px(this, 10), true);
        myRecyclerview.addItemDecoration(spaceItemDecoration);
        myRecyclerview.setFocusable(false);
        // Starts with no data; the first success() call fills it.
        adviceAdapter = new AdviceAdapter(this, null);
        myRecyclerview.setAdapter(adviceAdapter);
        adviceAdapter.setOnItemChildClickListener(itemChildClickListener);
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Load-more sends a request only after a response has arrived and only while the
                // server reports another page.
                if (pageData != null && pageData.isHasNextPage())
                    myAdvicePresenter.queryMemberConsult(pageData.getNextPage(), consultParams);
            }

            @Override
            public void onRefreshing() {
                refreshData();
            }
        });
        // Starts a refresh without a pull gesture, and the EasyEvent above answers it with
        // refreshData. initData is empty, so this is the only initial load.
        refreshLayout.autoRefresh(300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the startActivityForResult call in the item listener. An OK
        // result reloads page 1 through the presenter directly, without the refresh animation.
        if(resultCode== Activity.RESULT_OK && requestCode==100){
            myAdvicePresenter.queryMemberConsult(1,consultParams);
        }
    }

    private void refreshData() {
        myAdvicePresenter.queryMemberConsult(1, consultParams);
    }

    BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes records, which is the adapter's own list, so the id taken here
            // belongs to the tapped row.
            LogUtils.createDefaultLog().logError("position---" + position);
            Intent intent = new Intent();
            intent.putExtra("memberConsualId",records.get(position).getId());
            intent.setClass(MyadviceActivity.this,AdviceDatailActivity.class);
            startActivityForResult(intent,100);
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_myadvice;
    }

    @Override
    public void success(MemberAdviceBean adviceBean) {
        // Both indicators are stopped on every response, because the request may have come from
        // either a refresh or a load-more.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        pageData = adviceBean.getData();
        // For example, page 1 with 10 items sets a list of 10, and a following page 2 with 10
        // items grows it to 20 before the same list is set again.
        if (pageData.isFirstPage()) {
            records = pageData.getRecords();
            adviceAdapter.setNewData(records);
        } else {
            newRecords = pageData.getRecords();
            records.addAll(newRecords);
            adviceAdapter.setNewData(records);
        }
        // Load-more stays available only while the server reports another page; on the last page
        // it is switched off.
        if (pageData.isHasNextPage())
            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        else
            refreshLayout.setLoadMoreModel(LoadModel.NONE);
    }

    @Override
    public void getListFail() {

    }


}
