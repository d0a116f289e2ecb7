package com.dalrevex.replytax.ui.Info.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseFragment;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.Info.adapter.RecoAdapter;
import com.dalrevex.replytax.ui.Info.bean.InfoBean;
import com.dalrevex.replytax.ui.Info.bean.InfoEntity;
import com.dalrevex.replytax.ui.Info.bean.RecomInfoBean;
import com.dalrevex.replytax.ui.Info.presenter.RecommendPresenter;

import java.util.ArrayList;

/**
 * 推荐: the home list, page by page, with pull-to-refresh and load-more. Views are bound by the
 * committed RecoFragment_ViewBinding.
 */
public class RecoFragment extends BaseFragment implements RecommendPresenter.RecommendView {

    RecyclerView myRecyclerview;
    EasyRefreshLayout refreshLayout;

    private RecommendPresenter presenter;
    private RecoAdapter adapter;
    private final ArrayList<InfoEntity> entities = new ArrayList<>();
    /**
     * The last page; null until the first one arrives, so load-more waits for it.
     */
    private InfoBean.DataBean pageData;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new RecommendPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initView() {
        adapter = InfoListFragment.initList(getActivity(), myRecyclerview, refreshLayout);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                if (pageData != null && pageData.isHasNextPage()) {
                    presenter.getHomePage(pageData.getNextPage());
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                presenter.getHomePage(1);
            }
        });
    }

    @Override
    public void initData() {
        presenter.getHomePage(1);
    }

    @Override
    public void getListsuccess(RecomInfoBean bean) {
        pageData = bean.getData();
        InfoListFragment.showPage(pageData, entities, adapter, refreshLayout);
    }

    @Override
    public void getListFailure(String message) {
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        showToast(message);
    }
}
