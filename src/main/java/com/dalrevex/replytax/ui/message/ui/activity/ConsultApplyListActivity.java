/*
 * Lists one consultType's consultation requests page by page. Tapping a row opens the details
 * screen, and a row's accept button accepts the request in place. The adapter's free flag and the
 * query both read consultType, which initView sets from the intent. Pages arrive through
 * getMessageList, which replaces or appends rows and keeps the latest page in pageData for the
 * load-more listener. An in-place accept stores the row in selectedRecord, and
 * rejectOrAcceptMsgApply uses it to open HxChatActivity and then reload. A details screen that
 * returns RESULT_REFRESHED also triggers a reload.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.UserInfoUtils;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.rxbus.bean.RxRefreshMessage;
import com.dalrevex.replytax.ui.message.presenter.MessageListPresenter;
import com.dalrevex.replytax.ui.message.adapter.ConsultApplyListAdapter;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.bean.MessageDetailsBean;
import com.dalrevex.replytax.ui.message.bean.MessageListBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

/**
 * 咨询申请列表界面
 */

public class ConsultApplyListActivity extends BaseActivity implements MessageListPresenter.MessageListView {
    @BindView(R.id.my_recyclerview)
    RecyclerView               myRecyclerview;
    /**
     * Starts with null data and is filled by getMessageList.
     */
    private ConsultApplyListAdapter      adapter;
    private MessageListPresenter presenter;
    /**
     * One request body reused for every page; loadData rewrites consultType on each call.
     */
    private JSONObject           queryParams;
    private int                  consultType;
    /**
     * The row whose accept button was tapped last; read when the accept reply arrives.
     */
    private MessageListBean.DataBean.RecordsBean selectedRecord;

    /**
     * The latest page, whose hasNextPage and nextPage drive the next load-more.
     */
    private MessageListBean.DataBean pageData;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new MessageListPresenter(this);
    }

    @Override
    public void initData() {
        adapter = new ConsultApplyListAdapter(null);
        // Any consultType other than 0 sets the free flag.
        adapter.setFreeFlag(consultType != 0);
        // Load-more is attached to myRecyclerview and fires as the list scrolls to its end.
        adapter.setOnLoadMoreListener(loadMoreListener, myRecyclerview);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        myRecyclerview.setAdapter(adapter);

        queryParams = new JSONObject();
        loadData();
    }

    /**
     * Requests page 1; getMessageList replaces the rows instead of appending when the reply is
     * flagged as the first page.
     */
    public void loadData() {
        queryParams.put("consultType", consultType);
        presenter.getMessageList(1, queryParams);
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            setToolbarTitle(title);
            consultType = bundle.getInt("consultType");
        }
        LinearLayoutManager lin = new LinearLayoutManager(this);
        myRecyclerview.setLayoutManager(lin);
        myRecyclerview.setHasFixedSize(true);
        myRecyclerview.setFadingEdgeLength(0);
        myRecyclerview.setFocusable(false);
        myRecyclerview.addItemDecoration(new SpaceItemDecoration(1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_toolbar_recyclerview;
    }

    @Override
    public void getMessageList(MessageListBean.DataBean messageListBean) {
        pageData = messageListBean;
        // The first page swaps out the whole list, and later pages append and end the load-more in
        // progress.
        if (messageListBean.isFirstPage()) {
            adapter.setNewData(messageListBean.getRecords());
        } else {
            adapter.addData(messageListBean.getRecords());
            adapter.loadMoreComplete();
        }
        // Turning load-more off on the last page stops further onLoadMoreRequested calls.
        adapter.setEnableLoadMore(messageListBean.isHasNextPage());
    }

    @Override
    public void getMessageDetails(MessageDetailsBean.DataBean detailsBean) {

    }

    @Override
    public void rejectOrAcceptMsgApply(BaseBean baseBean) {
        EaseUser user = new EaseUser(selectedRecord.getImUserId());
        // The avatar is a relative path joined to resourceBaseUrl here, while the chat info below
        // keeps the raw path.
        user.setAvatar(ApiPaths.resourceBaseUrl + selectedRecord.getAvatar());
        user.setNickname(selectedRecord.getMemberName());
        UserInfoUtils.addUserInfo(selectedRecord.getImUserId(), user);
        Bundle bundle = new Bundle();
        bundle.putString("userId", selectedRecord.getImUserId());
        ConsultInfoBean consultInfoBean = new ConsultInfoBean();
        consultInfoBean.setConsultId(selectedRecord.getId());
        // The expert id comes from the stored user, whereas the details screen takes it from its
        // extras.
        consultInfoBean.setExpertId(SpUtils.getUserBeanDataBean().getExpertId());
        consultInfoBean.setChatSign(selectedRecord.getSign());
        consultInfoBean.setFriendImId(selectedRecord.getImUserId());
        consultInfoBean.setFriendNickName(selectedRecord.getMemberName());
        consultInfoBean.setFriendPortrait(selectedRecord.getAvatar());
        // Integer.valueOf throws if the level is not numeric.
        consultInfoBean.setMemberLevel(Integer.valueOf(selectedRecord.getMemberLevel()));
        UserBean.DataBean userBeanDataBean = SpUtils.getUserBeanDataBean();
        consultInfoBean.setExpertNickName(userBeanDataBean.getMemberName());
        consultInfoBean.setExpertPortrait(userBeanDataBean.getAvatar());
        consultInfoBean.setSendMsgFlag(true);
        bundle.putString("consultInfo", JSONObject.toJSONString(consultInfoBean));
        ActivityUtils.startActivity(this, HxChatActivity.class, bundle);

        RxBus.getInstance().post(new RxRefreshMessage());
        // Reloads from page 1 so the accepted row's new state shows.
        loadData();
    }

    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Skips a load-more that comes before the first page arrives or after the last page.
            if (pageData != null && pageData.isHasNextPage()) {
                // For example, after a page with nextPage 3 and hasNextPage true, this asks for
                // page 3 with the same query body.
                presenter.getMessageList(pageData.getNextPage(), queryParams);
            }
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Bundle bundle = new Bundle();
            // Passes consultId, expertId and chatSign, which the details screen forwards to the
            // chat if the request is accepted.
            bundle.putInt("consultId", ConsultApplyListActivity.this.adapter.getItem(position).getId());
            bundle.putInt("expertId", SpUtils.getUserBeanDataBean().getExpertId());
            bundle.putString("chatSign", ConsultApplyListActivity.this.adapter.getItem(position).getSign());
            // Request code 10 is matched in onActivityResult.
            ActivityUtils.startActivity(ConsultApplyListActivity.this, ConsultApplyDetailsActivity.class, bundle, 10);
        }
    };
    BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.tv_accept:
                    // Stored before sending so the reply builds the chat for this row; tapping
                    // another row before the reply replaces it.
                    selectedRecord = ConsultApplyListActivity.this.adapter.getItem(position);
                    // Code 2 with an empty reason accepts the request.
                    presenter.rejectOrAcceptMsgApply(ConsultApplyListActivity.this.adapter.getItem(position).getId(), "", 2);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the row-click request code.
        if (requestCode == 10 && resultCode == ConsultApplyDetailsActivity.RESULT_REFRESHED) {
            loadData();
        }
    }
}
