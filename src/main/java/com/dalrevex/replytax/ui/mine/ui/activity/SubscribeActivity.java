/*
 * Shows a three-column grid of recommended subscriptions and sends the ones the user checks.
 * initData asks SubscriptionPresenter for the list, and getList builds the adapter from the reply.
 * A confirm or top-right click reads the checked items from that adapter and sends them through
 * addSubscription. addSuccess closes the screen once the server accepts. The "type" extra decides
 * which action buttons are shown.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.SubscriptionPresenter;
import com.dalrevex.replytax.ui.mine.model.RecommendBean;
import com.dalrevex.replytax.ui.mine.ui.adapter.SubscribeAdapter;

import java.util.ArrayList;

public class SubscribeActivity extends BaseActivity implements SubscriptionPresenter.SubscriptionView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.btn_sure)
    Button btnSure;
    private SubscriptionPresenter subscribePresenter;
    /**
     * Replaced by the server's list on each successful load. The adapter is built on that same
     * list object.
     */
    private ArrayList<RecommendBean.DataBean> recommendList = new ArrayList<>();
    private ArrayList<String> selectedList = new ArrayList<>();
    private SubscribeAdapter subscribeAdapter;

    @Override
    public BasePresenter getBasePresenter() {
        return subscribePresenter;
    }

    @Override
    public void initBasePresenter() {
        subscribePresenter = new SubscriptionPresenter(this);
    }

    @Override
    public void initData() {
        //获取推荐订阅列表
        subscribePresenter.getSubscriptionList();

    }

    @Override
    public void initView() {
        //初始化
        Bundle bundle = getIntent().getExtras();
        // getExtras() has to return a bundle, so the launcher must pass extras. A missing "type"
        // key reads as 0. Type 0 shows skip and confirm, type 1 shows the top-right action
        // (SystemSettingActivity passes 1), and any other value shows neither.
        int type = bundle.getInt("type");
        toolbar.setTitle("");
        if (type == 0) {
            tvSkip.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            tvRight.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupRecyclerView();


    }

    private void setupRecyclerView() {
        recyclerview.setHasFixedSize(true);
        // The grid has three columns. setHasFixedSize above tells the RecyclerView that adapter
        // changes do not alter its own size.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @OnClick({R.id.btn_sure, R.id.tv_skip, R.id.tv_right})
    public void onViewClicked(View view) {
        // Confirm and the top-right action both submit. Skip only closes, without sending
        // anything.
        switch (view.getId()) {
            case R.id.btn_sure:
                submitSelection();
                break;
            case R.id.tv_skip:
                finish();
                break;
            case R.id.tv_right:
                submitSelection();
                break;
        }
    }

    private void submitSelection() {
        // Nothing to send until the list has loaded.
        if (subscribeAdapter == null) {
            return;
        }
        // The selection comes from the adapter at click time, so checks made after loading are
        // included.
        selectedList = subscribeAdapter.getSelected();
        // The array is sized to the selection, so toArray fills it in place. An empty selection
        // sends an empty array.
        String[] arrays = new String[selectedList.size()];
        //添加点击的推荐订阅
        subscribePresenter.addSubscription(selectedList.toArray(arrays));
    }

    @Override
    public void getList(RecommendBean baseBean) {
        // On failure the list stays empty and no adapter is created. After a failed first load,
        // submitSelection keeps returning early.
        recommendList.clear();
        if (baseBean.isSuccess()) {
            recommendList = baseBean.getData();
            // Each successful load builds a new adapter and drops any earlier checks.
            subscribeAdapter = new SubscribeAdapter(this, recommendList);
            recyclerview.setAdapter(subscribeAdapter);
            subscribeAdapter.setOnItemClickListener(new SubscribeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position,int checkedLenth) {
                    // This only shows a warning once the adapter reports ten or more checked
                    // items. Nothing here unchecks the item.
                    if (checkedLenth>=10){
                        showToast("最多选择10个");
                    }

                }
            });
        } else {
            showToast(baseBean.getMessage());
        }
    }

    @Override
    public void addSuccess(BaseBean baseBean) {
        // On failure the screen stays open so the user can submit again.
        if (baseBean.isSuccess()) {
            finish();
        } else {
            showToast(baseBean.getMessage());
        }
    }
}
