/*
 * Builds the message tab: a RecyclerView of chat conversations, newest first, under a header that
 * summarizes the system, free and charge notices with their unread counts. Conversation rows come
 * from the chat manager's in-memory conversations through refreshConversations and buildHxUser,
 * after which the presenter is asked for profile data on those users. Header data comes from the
 * presenter through getMessageData. Both are reloaded in initData, in onResume and on each
 * RxRefreshMessage event, and the conversations also reload when the message listener receives
 * messages. Changes in unread state are posted as RxUpdateUnReadNum events so the bottom bar can
 * recount.
 */
package com.dalrevex.replytax.ui.message.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.utils.UserInfoUtils;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseFragment;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.chat.ChatManager;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.kefu.ui.CustomerserviceActivity;
import com.dalrevex.replytax.rxbus.bean.RxRefreshMessage;
import com.dalrevex.replytax.rxbus.bean.RxUpdateUnReadNum;
import com.dalrevex.replytax.ui.message.presenter.MessageCenterPresenter;
import com.dalrevex.replytax.ui.message.adapter.MessageAdapter;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.bean.HxUserBean;
import com.dalrevex.replytax.ui.message.bean.MessageCenterBean;
import com.dalrevex.replytax.ui.message.bean.MessageIMuserListBean;
import com.dalrevex.replytax.ui.message.ui.activity.ConsultApplyListActivity;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.message.ui.activity.SystemMsgListActivity;
import com.dalrevex.replytax.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment implements MessageCenterPresenter.MessageCenterView{
    @BindView(R.id.rv_main_message)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Header built by getTopView; the RxRefreshMessage handler reaches into it to show or hide the
     * two consultation rows, so it must exist before such an event is handled.
     */
    private View topView;
    /**
     * Set to true only by the header's mark-all-read button and never reset in this class; while
     * it is false, every row tap also posts an unread-count update.
     */
    private boolean allRead = false;
    private TextView systemContentTv, systemTimeTv, systemNumTv;
    TextView noticeContentTv, noticeTimeTv, activityNumTv;
    TextView serviceContentTv, serviceTimeTv, serviceNumTv;
    private static final String TAG = "MessageFragment";

    private MessageCenterPresenter presenter;
    private MessageAdapter messageAdapter;
    int systemUnreadCount = 0, freeUnreadCount = 0, chargeUnreadCount = 0;
    public static MessageFragment getInstance() {
        return new MessageFragment();
    }
    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new MessageCenterPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData() {
        // The subscription is keyed on this fragment. The handler reloads both lists, then on the
        // UI thread shows the two consultation rows only for an expert user, so the rows follow
        // the current role rather than the role at the time the header was built.
        RxBus.getInstance().subscribe(this, RxRefreshMessage.class, new EventHandler<RxRefreshMessage>() {
            @Override
            public void handler(RxRefreshMessage o) {
                refreshConversations();
                loadMessageData();
                getContextActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SpUtils.getUserBeanDataBean().isExpert()) {
                            MessageFragment.this.topView.findViewById(R.id.rl_free_consult).setVisibility(View.VISIBLE);
                            MessageFragment.this.topView.findViewById(R.id.rl_order_consult).setVisibility(View.VISIBLE);
                        } else {
                            MessageFragment.this.topView.findViewById(R.id.rl_free_consult).setVisibility(View.GONE);
                            MessageFragment.this.topView.findViewById(R.id.rl_order_consult).setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // First load; onResume repeats both calls on every resume.
        refreshConversations();
        loadMessageData();
    }

    /**
     * The presenter answers through getMessageData.
     */
    private void loadMessageData() {
        presenter.getMessageData(this);
    }

    @Override
    public void initView() {
        toolbarTitle.setText(R.string.message);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        initToolbar(toolbar);
        setupRecyclerView();
    }


    /**
     * Creates messageAdapter, which refreshConversations and getIMUserList write to, and attaches
     * the header, the empty view and the row click handler.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpaceItemDecoration verticalLineDecoration = new
                SpaceItemDecoration(1);
        recyclerView.addItemDecoration(verticalLineDecoration);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(null);
        // This keeps the notice summary on screen even when there are no conversations.
        messageAdapter.setHeaderAndEmpty(true);//设置HeaderView 和EmptyView 同时显示
        // getTopView also assigns topView and the header TextView fields that getMessageData and
        // the RxRefreshMessage handler rely on.
        messageAdapter.addHeaderView(getTopView());
        // Inflated without a parent, so the layout params are set by hand to fill the list area.
        View emptyView = getLayoutInflater().inflate(R.layout.recyclerview_empty_layout, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView ftNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        ftNoData.setText(getString(R.string.message_no_data_tips));
        ImageView emptyIv = (ImageView) emptyView.findViewById(R.id.iv_list_empty);
        emptyIv.setImageResource(R.drawable.page_1);
        messageAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(messageAdapter);

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are HxUserBean values from buildHxUser. A row whose name was set to 客服
                // opens customer service, marks every conversation read and posts an unread
                // update; any other row opens the chat screen.
                HxUserBean hxUserBean = messageAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", hxUserBean.hxUname);
                LogUtils.createDefaultLog().e("hxUname==" + hxUserBean.hxUname);
                LogUtils.createDefaultLog().e("hxUserBean.consultInfo==" + hxUserBean.consultInfo);
                if (hxUserBean.hxUname.equals("客服")) {
                    ActivityUtils.startActivity(getContextActivity(), CustomerserviceActivity.class);
                    EMClient.getInstance().chatManager().markAllConversationsAsRead();
                    //通知更新底bottombar通知数目
                    RxBus.getInstance().post(new RxUpdateUnReadNum("MessageFragmentall read click"));
                } else {
                    // When the row carries consult JSON, it is passed on with sendMsgFlag forced
                    // to false; otherwise only the expert id goes along.
                    if (!TextUtils.isEmpty(hxUserBean.consultInfo)) {
                        final JSONObject json = JSONObject.parseObject(hxUserBean.consultInfo);
                        json.put("sendMsgFlag", false);
                        bundle.putString("consultInfo", json.toJSONString());
                    } else {
                        bundle.putInt("expertId", hxUserBean.expertid);
                    }
                    ActivityUtils.startActivity(getContextActivity(), HxChatActivity.class, bundle);
                }
                // Posted on every row tap until the all-read button has been pressed once.
                if (!allRead) {
                    RxBus.getInstance().post(new RxUpdateUnReadNum("MessageFragmentmessageAdapter itemclick"));
                }
            }
        });
    }

    public View getTopView() {
        // Inflated anew on each call and stored in topView, which replaces the earlier header and
        // its TextView references.
        topView = getLayoutInflater().inflate(R.layout.item_message_top_list, null);
        topView.findViewById(R.id.it_message_list_all_read_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes the button one-shot: after the first tap it does nothing.
                if (!allRead) {
                    allRead = true;
                    EMClient.getInstance().chatManager().markAllConversationsAsRead();
                    messageAdapter.setAllRead(allRead);
                    //通知更新底bottombar通知数目
                    RxBus.getInstance().post(new RxUpdateUnReadNum("MessageFragmentall read click"));
                    // Rebuilds the rows so they pick up the unread counts after marking.
                    refreshConversations();
                }
            }
        });
        // Consultation rows start hidden for non-expert users; the RxRefreshMessage handler can
        // toggle them later.
        if (!SpUtils.getUserBeanDataBean().isExpert()) {
            topView.findViewById(R.id.rl_free_consult).setVisibility(View.GONE);
            topView.findViewById(R.id.rl_order_consult).setVisibility(View.GONE);
        }
        // getMessageData writes into these references.
        systemContentTv = (TextView) topView.findViewById(R.id.it_message_list_system_content_tv);
        systemTimeTv = (TextView) topView.findViewById(R.id.it_message_list_system_time_tv);
        systemNumTv = (TextView) topView.findViewById(R.id.it_message_list_system_num_tv);
        noticeContentTv = (TextView) topView.findViewById(R.id.it_message_list_notice_content_tv);
        noticeTimeTv = (TextView) topView.findViewById(R.id.it_message_list_notice_time_tv);
        activityNumTv = (TextView) topView.findViewById(R.id.it_message_list_activity_num_tv);
        serviceContentTv = (TextView) topView.findViewById(R.id.it_message_list_service_content_tv);
        serviceTimeTv = (TextView) topView.findViewById(R.id.it_message_list_service_time_tv);
        serviceNumTv = (TextView) topView.findViewById(R.id.it_message_list_service_num_tv);

        topView.findViewById(R.id.system_message_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(getContextActivity(),SystemMsgListActivity.class);
            }
        });
        topView.findViewById(R.id.rl_free_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "免费咨询申请");
                bundle.putInt("consultType", 0);
                ActivityUtils.startActivity(getContextActivity(), ConsultApplyListActivity.class, bundle);
            }
        });
        topView.findViewById(R.id.rl_order_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "预约咨询");
                bundle.putInt("consultType", 1);
                ActivityUtils.startActivity(getContextActivity(), ConsultApplyListActivity.class, bundle);
            }
        });
        return topView;
    }

    /**
     * Reads every conversation the chat manager holds in memory, sorts them, turns each one that
     * has a last message into a row and replaces the adapter data. If any conversations exist, it
     * then requests user info for all their ids, including those skipped for lacking a last
     * message.
     */
    private void refreshConversations() {
        //从内存中获取会话列表
        Map<String, EMConversation> mapData = EMClient.getInstance().chatManager().getAllConversations();
        //按照时间先后排序
        List<Map.Entry<String, EMConversation>> list = new ArrayList<Map.Entry<String, EMConversation>>(mapData.entrySet());
        // Newest last message sorts first. For example, o1 at 300 and o2 at 100 gives
        // 100.compareTo(300) < 0, so o1 comes ahead. Entries with no last message or a time of 0
        // go behind the others and are equal among themselves.
        Collections.sort(list, new Comparator<Map.Entry<String, EMConversation>>() {
            @Override
            public int compare(Map.Entry<String, EMConversation> o1, Map.Entry<String, EMConversation> o2) {
                if (o1.getValue().getLastMessage() == null) {
                    return o2.getValue().getLastMessage() == null || 0 == o2.getValue().getLastMessage().getMsgTime() ? 0 : 1;
                } else {
                    Long time0 = o1.getValue().getLastMessage().getMsgTime();
                    if (null == o2 || null == o2.getValue() || null == o2.getValue().getLastMessage() || 0 == o2.getValue().getLastMessage().getMsgTime()) {
                        return 0 == time0 ? 0 : -1;
                    } else {
                        Long time1 = o2.getValue().getLastMessage().getMsgTime();
                        return time1.compareTo(time0);
                    }
                }
            }
        });
        // buildHxUser returns null for a conversation without a last message, and that
        // conversation gets no row.
        List<HxUserBean> itemHxUs = new ArrayList<>();
        for (Map.Entry<String, EMConversation> entry : list) {
            if (buildHxUser(entry.getKey(), entry.getValue()) != null) {
                itemHxUs.add(buildHxUser(entry.getKey(), entry.getValue()));
            }
        }
        for (int i = 0; i < itemHxUs.size(); i++) {
            LogUtils.createDefaultLog().e("content==" + itemHxUs.get(i).content);
            LogUtils.createDefaultLog().e("consultInfo==" + itemHxUs.get(i).consultInfo);
        }
        messageAdapter.setNewData(itemHxUs);

        if (!mapData.isEmpty()) {
            requestImUserList(mapData.keySet());
        }
    }

    /**
     * The presenter answers through getIMUserList.
     */
    private void requestImUserList(Set<String> userNames) {
        presenter.getIMUserList(userNames);
    }

    /**
     * Returns null when the conversation has no last message. Otherwise it fills the name, time,
     * unread count and preview text. Consult info comes from the last message's json_agree_consult
     * attribute and is saved into the conversation's ext field. When the latest message lacks that
     * attribute, the saved ext field is used, so the info survives later plain messages.
     */
    private HxUserBean buildHxUser(String userName, EMConversation conversation) {
        HxUserBean itemHxUser = null;
        if (conversation.getLastMessage() != null) {
            itemHxUser = new HxUserBean();
            // Only this fixed id is renamed to 客服, which the row click handler checks for.
            if (userName.equals("126018")) {
                itemHxUser.hxUname = "客服";
            } else {
                itemHxUser.hxUname = userName;
            }
            // The time and unread count come straight from the conversation; the content is the
            // preview text ChatManager builds for the last message.
            itemHxUser.time = conversation.getLastMessage().getMsgTime();
            itemHxUser.unreadNum = conversation.getUnreadMsgCount();
            String json = conversation.getLastMessage().getStringAttribute("json_agree_consult", null);
            if (!TextUtils.isEmpty(json)) {
                itemHxUser.consultInfo = conversation.getLastMessage().getStringAttribute("json_agree_consult", null);
                // The same JSON is also parsed into ConsultInfoBean to read memberLevel.
                ConsultInfoBean consultInfoBean = JSONObject.parseObject(json, ConsultInfoBean.class);
                itemHxUser.memberLevel = consultInfoBean.getMemberLevel();
                conversation.setExtField(itemHxUser.consultInfo);
                LogUtils.logError("consultInfo===" + itemHxUser.consultInfo);
            } else {
                itemHxUser.consultInfo = conversation.getExtField();
                LogUtils.logError("consultInfo===" + itemHxUser.consultInfo);
            }
            itemHxUser.content = ChatManager.getInstance().getLastMessage(conversation.getLastMessage());
        }
        return itemHxUser;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.createDefaultLog().e("onResume");
        //注册环信的消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        //刷新会话
        refreshConversations();
        loadMessageData();//刷新消息中心
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void getMessageData(MessageCenterBean.DataBean messageBean) {
        // Each of the three sections follows one pattern. With a positive unread count it shows
        // the count, the latest text and the time; with zero or less it hides the count and time
        // and shows a fixed placeholder. For example, systemUnreadNum 3 shows 3 with its latest
        // text, while 0 shows the no-system-message string.
        if (messageBean.getSystemUnreadNum() > 0) {
            systemContentTv.setText(messageBean.getSystemUnreadLastData());
            systemNumTv.setText(messageBean.getSystemUnreadNum() + "");
            systemTimeTv.setText(messageBean.getSystemUnreadTime());
            systemNumTv.setVisibility(View.VISIBLE);
            systemTimeTv.setVisibility(View.VISIBLE);
        } else {
            systemContentTv.setText(getString(R.string.no_system_msg));
            systemNumTv.setVisibility(View.GONE);
            systemTimeTv.setVisibility(View.GONE);
        }
        if (messageBean.getFreeUnreadNum() > 0) {
            activityNumTv.setText(messageBean.getFreeUnreadNum() + "");
            noticeContentTv.setText(messageBean.getFreeUnreadLastData());
            noticeTimeTv.setText(messageBean.getFreeUnreadTime());
            activityNumTv.setVisibility(View.VISIBLE);
            noticeTimeTv.setVisibility(View.VISIBLE);
        } else {
            activityNumTv.setVisibility(View.GONE);
            noticeTimeTv.setVisibility(View.GONE);
            noticeContentTv.setText(getString(R.string.message_no_apply));
        }
        if (messageBean.getChargeUnreadNum() > 0) {
            serviceNumTv.setText(messageBean.getChargeUnreadNum() + "");
            serviceContentTv.setText(messageBean.getChargeUnreadLastData());
            serviceTimeTv.setText(messageBean.getChargeUnreadTime());
            serviceNumTv.setVisibility(View.VISIBLE);
            serviceTimeTv.setVisibility(View.VISIBLE);
        } else {
            serviceNumTv.setVisibility(View.GONE);
            serviceTimeTv.setVisibility(View.GONE);
            serviceContentTv.setText(getString(R.string.message_no_consult));
        }
        // The total is kept on the application object before the event asks listeners to recount.
        MyApplication.getInstance().setMessageNum(messageBean.getTotalNum());//设置消息中心的总数目
        //通知更新未读数目
        RxBus.getInstance().post(new RxUpdateUnReadNum("MessageFragmentgetMessageData"));
    }

    @Override
    public void getIMUserList(MessageIMuserListBean bean) {
        // Merges the returned name map into UserInfoUtils and redraws the rows; a null result
        // leaves the rows unchanged.
        if (bean != null) {
            UserInfoUtils.addUserInfo(bean.hxMaps);
            messageAdapter.notifyDataSetChanged();
        }
    }

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            LogUtils.createDefaultLog().e("答税app新消息来了-----" + TAG);
            for (EMMessage message : messages) {
                LogUtils.createDefaultLog().e("msg:" + message.getUserName() + "=>" + message.getBody().toString() + "==>" + message.getMsgId());
                LogUtils.createDefaultLog().e("onMessageReceived Attribute:" + message.getStringAttribute("json_agree_consult", null));
                LogUtils.createDefaultLog().e("onMessageReceived consultInfo:" + message.ext().containsKey("json_agree_consult"));
                String json = message.getStringAttribute("json_agree_consult", null);//扩展消息
                if (null != json) {
                    LogUtils.createDefaultLog().e("json---" + json);
                    ConsultInfoBean consultInfoBean = JSON.parseObject(json, ConsultInfoBean.class);
                }
            }

            // The refresh is posted through runOnUiThread because refreshConversations replaces
            // the adapter data.
            getContextActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshConversations();
                    //通知更新bottombar的未读数目
                    RxBus.getInstance().post(new RxUpdateUnReadNum(TAG + "--》onMessageReceived"));
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        // Read receipts, delivery receipts and status changes are only logged; the rows are not
        // refreshed for them.
        @Override
        public void onMessageRead(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                LogUtils.createDefaultLog().e("收到已读回执" + message.getUserName() + "=>" + message.getBody().toString());
            }
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                LogUtils.createDefaultLog().e("收到已送达回执" + message.getUserName() + "=>" + message.getBody().toString());
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            LogUtils.createDefaultLog().e("消息状态变动" + message.getUserName() + "=>" + message.getBody().toString());
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }
    };

}
