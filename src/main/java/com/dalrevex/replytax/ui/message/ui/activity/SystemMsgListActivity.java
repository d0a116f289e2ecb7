/*
 * Shows the system-message list as a paged RecyclerView and opens a target screen when an entry is
 * tapped. initView sets the layout manager and divider, and initData attaches the adapter with its
 * load-more and click listeners and asks the presenter for page 1. The presenter answers through
 * getSystemMsgList, which replaces the rows for the first page and appends them otherwise. The
 * page it keeps in currentPage is what the load-more listener reads to request the next page. A
 * tap branches on the entry's push-jump code to one of two consultation lists or to the chat
 * screen.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtil;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.ui.message.presenter.SystemMsgPresenter;
import com.dalrevex.replytax.ui.message.adapter.SystemMsgListAdapter;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.bean.SystemMsgBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

public class SystemMsgListActivity extends BaseActivity implements SystemMsgPresenter.SystemMsgView {
    private static final String TAG = "SystemMsgListActivity";
    private SystemMsgPresenter presenter;
    @BindView(R.id.my_recyclerview)
    RecyclerView myRecyclerview;
    private SystemMsgListAdapter msgAdapter;
    /**
     * Last page returned by the presenter; it stays null until the first response arrives, which
     * the load-more listener checks before asking for more.
     */
    private SystemMsgBean.DataBean currentPage;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new SystemMsgPresenter(this);
    }

    @Override
    public void initData() {
        // Built with no list; rows arrive only through getSystemMsgList.
        msgAdapter = new SystemMsgListAdapter(null);
        msgAdapter.setOnLoadMoreListener(loadMoreListener, myRecyclerview);
        msgAdapter.setOnItemClickListener(itemClickListener);
        myRecyclerview.setAdapter(msgAdapter);
        // Paging starts at 1; every later request takes its number from currentPage.getNextPage().
        presenter.getSystemMsgList(1);
    }

    @Override
    public void initView() {
        setToolbarTitle(getString(R.string.syetem_message));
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
    public void getSystemMsgList(SystemMsgBean.DataBean dataBean) {
        // Stored before the branch so the load-more listener sees the newest page whichever branch
        // runs.
        currentPage = dataBean;
        if (dataBean.isFirstPage()) {//如果当前是第一页
            msgAdapter.setNewData(dataBean.getRecords());
        } else {//如果不是第一页
            msgAdapter.addData(dataBean.getRecords());
            // Only the append path ends a load-more cycle, because pages after the first are
            // fetched only through the load-more listener.
            msgAdapter.loadMoreComplete();
        }
        // On a page with hasNextPage false, load-more is switched off and the listener stops
        // firing, so paging ends there.
        msgAdapter.setEnableLoadMore(dataBean.isHasNextPage());//设置是否加载下一页
    }

    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener =
            new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Guards against a load-more callback arriving before the first response or after the
            // last page.
            if (currentPage != null && currentPage.isHasNextPage()) {
                presenter.getSystemMsgList(currentPage.getNextPage());
            }

        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The row is looked up by adapter position. A pushJump of 1 or 2 opens the
            // consultation application list with consultType 0 or 1, 3 opens chat, and any other
            // value does nothing.
            SystemMsgBean.DataBean.RecordsBean item = msgAdapter.getItem(position);
            LogUtil.w(TAG,"isJump:"+item.getPushJump()+",JumpData:"+item.getJumpData());
            if (item.getPushJump() == 1) {//免费咨询
                Bundle bundle = new Bundle();
                bundle.putString("title", "免费咨询申请");
                bundle.putInt("consultType", 0);
                ActivityUtils.startActivity(getContextActivity(), ConsultApplyListActivity.class, bundle);
            } else if (item.getPushJump() == 2) {//预约咨询
                Bundle bundle = new Bundle();
                bundle.putString("title", "预约咨询");
                bundle.putInt("consultType", 1);
                ActivityUtils.startActivity(getContextActivity(), ConsultApplyListActivity.class, bundle);
            } else if (item.getPushJump() == 3) {//聊天对话框
                // jumpData is parsed as JSON holding expertImId, consultId, expertId and sign;
                // consultId and expertId are read as strings and converted with Integer.valueOf,
                // which throws NumberFormatException on a non-numeric value.
                JSONObject json = JSONObject.parseObject(item.getJumpData());
                String expertImId = json.getString("expertImId");
                Bundle bundle = new Bundle();
                bundle.putString("userId", expertImId);
                ConsultInfoBean consultInfoBean = new ConsultInfoBean();
                consultInfoBean.setConsultId(Integer.valueOf(json.getString("consultId")));
                consultInfoBean.setExpertId(Integer.valueOf(json.getString("expertId")));
                consultInfoBean.setChatSign(json.getString("sign"));
                consultInfoBean.setFriendImId(expertImId);
                consultInfoBean.setFriendNickName(expertImId);
                // Avatar and name come from the locally stored user, not from jumpData, and
                // sendMsgFlag false travels to the chat screen inside the serialized bean.
                UserBean.DataBean userBean = SpUtils.getUserBeanDataBean();
                consultInfoBean.setFriendPortrait(userBean.getAvatar());
                consultInfoBean.setExpertNickName(userBean.getMemberName());
                consultInfoBean.setSendMsgFlag(false);
                bundle.putString("consultInfo", JSONObject.toJSONString(consultInfoBean));
                ActivityUtils.startActivity(SystemMsgListActivity.this, HxChatActivity.class, bundle);
            }
        }
    };
}
