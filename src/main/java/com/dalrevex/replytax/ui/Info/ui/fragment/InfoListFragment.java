package com.dalrevex.replytax.ui.Info.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseFragment;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.adapter.RecoAdapter;
import com.dalrevex.replytax.ui.Info.bean.InfoBean;
import com.dalrevex.replytax.ui.Info.bean.InfoEntity;
import com.dalrevex.replytax.ui.Info.presenter.InfoListPresenter;

import java.util.ArrayList;

/**
 * One category's articles (a tab of InfoFragment), page by page, with pull-to-refresh and
 * load-more.
 */
public class InfoListFragment extends BaseFragment implements InfoListPresenter.InfoListView {

    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    @BindView(R.id.refreshLayout)
    EasyRefreshLayout refreshLayout;

    private InfoListPresenter presenter;
    private RecoAdapter adapter;
    private final ArrayList<InfoEntity> entities = new ArrayList<>();
    private InfoBean.DataBean pageData;

    public static InfoListFragment getInstance(int categoryId) {
        InfoListFragment fragment = new InfoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new InfoListPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initView() {
        adapter = initList(getActivity(), myRecyclerview, refreshLayout);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                if (pageData != null && pageData.isHasNextPage()) {
                    presenter.selectListByPage(pageData.getNextPage(), condition());
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                presenter.selectListByPage(1, condition());
            }
        });
    }

    @Override
    public void initData() {
        presenter.selectListByPage(1, condition());
    }

    /**
     * The filter of this tab: its category only.
     */
    private JSONObject condition() {
        JSONArray categoryIds = new JSONArray();
        categoryIds.add(getArguments().getInt("categoryId"));
        JSONObject object = new JSONObject();
        object.put("categoryIdList", categoryIds);
        return object;
    }

    @Override
    public void getListsuccess(InfoBean bean) {
        pageData = bean.getData();
        showPage(pageData, entities, adapter, refreshLayout);
    }

    @Override
    public void getListError() {
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
    }

    /**
     * The article list as RecoFragment and the category tabs show it.
     */
    static RecoAdapter initList(Context context, RecyclerView recyclerView, EasyRefreshLayout refreshLayout) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        RecoAdapter adapter = new RecoAdapter(null);
        recyclerView.setAdapter(adapter);
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        return adapter;
    }

    /**
     * A first page replaces the rows, a later one is added to them; records of type 2 keep their
     * own row style, all others are shown as type 0.
     */
    static void showPage(InfoBean.DataBean page, ArrayList<InfoEntity> entities, RecoAdapter adapter,
                         EasyRefreshLayout refreshLayout) {
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        if (page.isFirstPage()) {
            entities.clear();
        }
        if (page.getRecords() != null) {
            for (InfoBean.DataBean.RecordsBean record : page.getRecords()) {
                InfoEntity entity = new InfoEntity();
                entity.setRecordsBean(record);
                entity.setType(record.getType() == RecoAdapter.TYPE_ACTIVITY ? RecoAdapter.TYPE_ACTIVITY : RecoAdapter.TYPE_ARTICLE);
                entities.add(entity);
            }
        }
        adapter.setNewData(entities);
        refreshLayout.setLoadMoreModel(page.isHasNextPage() ? LoadModel.COMMON_MODEL : LoadModel.NONE);
    }
}
