/*
 * Shows a paged list of experts with pull-to-refresh, backed by ExpertListPresenter.
 * initBasePresenter creates the presenter, initView sets up the toolbar and list, and initData
 * attaches the adapter and requests page 1. Every list response comes back through setData, which
 * replaces or appends rows depending on whether the page is the first. pageData keeps the last
 * page's metadata, and the load-more listener reads it to pick the next page number. Tapping a row
 * opens expert details when a login flag is set, otherwise the login screen.
 */
package com.dalrevex.replytax.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BaseFragment;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.expert.contract.ExpertListPresenter;
import com.dalrevex.replytax.ui.expert.adapter.ExpertListAdapter;
import com.dalrevex.replytax.ui.expert.model.ExpertBean;
import com.dalrevex.replytax.ui.expert.ui.activity.ExpertInfoActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

/**
 * 专家模块
 */

public class ExpertFragment extends BaseFragment implements ExpertListPresenter.ExpertListView {

    private ExpertListPresenter listPresenter;
    private ExpertListAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    EasyRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Null until the first response arrives, so load-more requests nothing before then.
     */
    private ExpertBean.DataBean pageData = null;

    @Override
    public BasePresenter getBasePresenter() {
        return listPresenter;
    }

    @Override
    public void initBasePresenter() {
        listPresenter = new ExpertListPresenter(this);
    }


    @Override
    public int getResourceId() {
        return R.layout.fragment_expert;
    }

    @Override
    public void initData() {
        // Starts with no rows; setData fills it once the first page arrives.
        adapter = new ExpertListAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        // Paging is driven by the adapter when the list scrolls to its end, which is why the
        // refresh layout's own load-more is set to NONE in initView.
        adapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // Requests page 1 with an empty condition object.
        listPresenter.getExpertList(1, new JSONObject());
    }

    @Override
    public void initView() {
        toolbarTitle.setText(R.string.expert);
        // The toolbar's own title is blanked so the text appears only in toolbarTitle.
        toolbar.setTitle("");

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        initToolbar(toolbar);

        LinearLayoutManager lin = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(lin);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFadingEdgeLength(0);
        mRecyclerView.setFocusable(false);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContextActivity(), 10.0F), true));
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Pull-to-refresh reloads from page 1; setData then sees isFirstPage and replaces
                // the rows instead of appending.
                listPresenter.getExpertList(1, new JSONObject());
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * 加载更多
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Example: after page 2 arrives with hasNextPage true and nextPage 3, reaching the end
            // requests page 3. Once hasNextPage is false, nothing is sent.
            if (pageData != null && pageData.isHasNextPage()) {
                listPresenter.getExpertList(pageData.getNextPage(), new JSONObject());
            }
        }
    };

    /**
     * recycler列表点击
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent();
            // Without the stored login flag, the tap goes to the login screen and no expert id is
            // passed.
            if (SpUtils.getBooleanData("isLogin")) {
                Bundle bundle = new Bundle();
                // Uses the fragment's adapter field, which the callback's parameter of the same
                // name shadows; position indexes that adapter's rows.
                bundle.putInt("expertId", ExpertFragment.this.adapter.getItem(position).getId());
                intent.setClass(getActivity(), ExpertInfoActivity.class);
                intent.putExtras(bundle);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
            }
            startActivity(intent);

        }
    };

    @Override
    public void setData(ExpertBean.DataBean data) {
        pageData = data;
        // The first page ends a refresh, and later pages end a load-more; each branch stops only
        // its own spinner.
        if (data.isFirstPage()) {
            adapter.setNewData((data.getRecords()));
            refreshLayout.refreshComplete();
        } else {
            adapter.addData(data.getRecords());
            adapter.loadMoreComplete();
        }
        // Load-more stays enabled only while the server reports another page, so scrolling past
        // the last page triggers no request.
        adapter.setEnableLoadMore(data.isHasNextPage());

    }

    /**
     * The list's requests report their failures here; the pull-to-refresh spinner stops too, so
     * the list can be pulled again.
     */
    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        refreshLayout.refreshComplete();
    }

    /**
     * Left empty; this screen takes no action on a free consult result.
     */
    @Override
    public void submitConsultByFree(BaseBean data) {

    }
}
