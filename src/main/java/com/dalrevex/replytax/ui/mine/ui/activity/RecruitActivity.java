/*
 * Lists the user's job postings as a paged, pull-to-refresh list in which a row can be swiped to
 * reveal a delete item. Page requests go to RecruitPresenter, and results come back through
 * success, which replaces the list for the first page or appends for later pages. The
 * EasyRefreshLayout events drive the paging: refresh asks for page 1, and load-more asks for the
 * next page using the pageData from the last response. Delete stores the swiped row position in
 * deletePosition, and deleteSuccess uses it later to drop that row locally. Because of this,
 * records must stay index-aligned with the adapter rows.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.DensityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.ui.mine.presenter.RecruitPresenter;
import com.dalrevex.replytax.ui.mine.model.RecruitBean;
import com.dalrevex.replytax.ui.mine.ui.adapter.RecruitAdapter;
import com.dalrevex.replytax.widget.SpaceItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class RecruitActivity extends BaseActivity implements RecruitPresenter.RecruitView {

    @BindView(R.id.refreshLayout)
    EasyRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.my_recyclerview)
    SwipeMenuRecyclerView myRecyclerview;
    @BindView(R.id.rel_empty)
    RelativeLayout relEmpty;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private RecruitPresenter presenter;
    private RecruitAdapter adapter;
    /**
     * The last page response; null until the first success arrives, which blocks load-more until
     * then.
     */
    private RecruitBean.DataBean pageData;
    /**
     * Row index of the delete request in flight, or -1 when none is pending; it is set before
     * deleteJobs is called and read back in deleteSuccess.
     */
    private int deletePosition = -1;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new RecruitPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        toolbarTitle.setText(getResources().getString(R.string.recruit));
        toolbar.setTitle("");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发布招聘");
        tvRight.setTextColor(getResources().getColor(R.color.color_333333));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on every resume shows a posting made in ReleaseDetailActivity once the
        // user comes back.
        presenter.getJoblist(1);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerview.setLayoutManager(linearLayoutManager);
        myRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 1.0F)));
        myRecyclerview.setHasFixedSize(true);

        myRecyclerview.setSwipeMenuCreator(menuCreator);
        myRecyclerview.setSwipeMenuItemClickListener(menuItemClickListener);

        // The adapter starts without data; success supplies the records list.
        adapter = new RecruitAdapter(null);

        myRecyclerview.setAdapter(adapter);

        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Load-more asks for a page only when the last response reports a next page, using
                // the number that response gave.
                if (pageData != null && pageData.isHasNextPage()) {
                    presenter.getJoblist(pageData.getNextPage());
                }
            }

            @Override
            public void onRefreshing() {
                reloadJobs();
            }
        });
        // Starts a refresh after 300 ms, which goes through onRefreshing and asks for page 1.
        refreshLayout.autoRefresh(300L);
    }

    // 招聘记录列表
    private ArrayList<RecruitBean.DataBean.RecordsBean> records = new ArrayList<>();
    /**
     * Holds only the most recent non-first page before it is appended to records.
     */
    private ArrayList<RecruitBean.DataBean.RecordsBean> newRecords = new ArrayList<>();

    private void reloadJobs() {
        presenter.getJoblist(1);
    }

    /**
     * recyclerview创建菜单
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftSwipeMenu, SwipeMenu rightSwipeMenu, int viewType) {
            // Each row gets one right-side item, as wide as the padding_100 dimension and as tall
            // as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.padding_100);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem item = new SwipeMenuItem(RecruitActivity.this);
            item.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            item.setWidth(width);
            item.setHeight(height);
            item.setText("删除");
            item.setTextSize(15);
            item.setTextColor(Color.parseColor("#FFFFFF"));
            rightSwipeMenu.addMenuItem(item);
        }
    };
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            // The adapter position indexes records directly; for example, swiping the fourth row
            // gives 3, and records.get(3) supplies the id to delete.
            deletePosition = menuBridge.getAdapterPosition();
            LogUtils.createDefaultLog().logError("SwipeMenuItemClickListener");
            LogUtils.createDefaultLog().logError("position---" + deletePosition);
            int id = records.get(deletePosition).getId();
            presenter.deleteJobs(id);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recruit;
    }

    @Override
    public void success(RecruitBean recruitBean) {
        LogUtils.createDefaultLog().logError("success");

        // Both indicators are stopped, since one response may answer either a refresh or a
        // load-more.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();

        pageData = recruitBean.getData();

        // The empty view depends on the server total, not on the size of the page.
        if (pageData.getTotal() == 0) {
            relEmpty.setVisibility(View.VISIBLE);
        } else {
            relEmpty.setVisibility(View.GONE);
        }


        // A first page replaces the whole list, so a refresh drops old rows. Later pages are
        // appended: with 10 rows loaded, page 2 with 10 more gives 20.
        if (pageData.isFirstPage()) {
            records = pageData.getRecords();
            adapter.setNewData(records);
        } else {
            newRecords = pageData.getRecords();
            records.addAll(newRecords);
            adapter.setNewData(records);
        }
        // Load-more is turned off once the last page arrives, so the footer stops asking for more.
        if (pageData.isHasNextPage()) {
            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        } else {
            refreshLayout.setLoadMoreModel(LoadModel.NONE);
        }
    }

    @Override
    public void getJobListFail() {

    }

    @Override
    public void deleteSuccess(BaseBean bean) {
        // The row is removed locally at the stored position instead of by reloading, which keeps
        // the other loaded pages. Afterwards the position is cleared back to -1.
        records.remove(deletePosition);
        adapter.notifyItemRemoved(deletePosition);
        deletePosition = -1;
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        // Opens the posting form; onResume reloads the list when this screen returns.
        ActivityUtils.startActivity(RecruitActivity.this, ReleaseDetailActivity.class);
    }
}
