/*
 * Shows one consultation request and lets the expert reject or accept it. initData reads consultId
 * from the launching extras and asks MessageListPresenter for the details, which come back through
 * getMessageDetails and are kept in details. Reject goes through a dialog that supplies a reason,
 * while accept goes straight to the presenter. The shared rejected flag tells
 * rejectOrAcceptMsgApply which request it is answering: a rejection only shows a toast, and an
 * acceptance registers the member's chat profile and opens HxChatActivity with a serialized
 * ConsultInfoBean. In both cases it broadcasts a refresh, returns RESULT_REFRESHED and closes.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.UserInfoUtils;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.rxbus.bean.RxRefreshMessage;
import com.dalrevex.replytax.ui.message.presenter.MessageListPresenter;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.bean.MessageDetailsBean;
import com.dalrevex.replytax.ui.message.bean.MessageListBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.widget.dialog.ApplyRejectDialog;

/**
 * 咨询申请详情界面
 */
public class ConsultApplyDetailsActivity extends BaseActivity implements MessageListPresenter.MessageListView {
    @BindView(R.id.iv_message_avatar)
    ImageView ivMessageAvatar;
    @BindView(R.id.tv_consult_label)
    TextView    tvConsultLabel;
    @BindView(R.id.tv_message_name)
    TextView    tvMessageName;
    @BindView(R.id.tv_member_level)
    TextView    tvMemberLevel;
    @BindView(R.id.tv_consult_content)
    TextView    tvConsultContent;
    @BindView(R.id.tv_reject)
    TextView    tvReject;
    @BindView(R.id.tv_accept)
    TextView    tvAccept;
    @BindView(R.id.toolbar)
    Toolbar     toolbar;
    @BindView(R.id.tv_right)
    TextView    tvRight;
    @BindView(R.id.toolbar_title)
    TextView    toolbarTitle;
    @BindView(R.id.tv_toolbar_line)
    TextView    tvToolbarLine;
    @BindView(R.id.tv_job)
    TextView    tvJob;
    @BindView(R.id.tv_company_name)
    TextView    tvCompanyName;
    @BindView(R.id.line)
    View        line;
    /**
     * Stays 0 if the intent carries no extras, in which case no details are requested.
     */
    private int              consultId;
    /**
     * Filled in initView; getMessageDetails indexes it by the member level string parsed as a
     * number.
     */
    private String[]         memberLevels;
    private MessageListPresenter presenter;
    /**
     * Null until the details response arrives; accepting is ignored until then.
     */
    private MessageDetailsBean.DataBean details;
    private ApplyRejectDialog rejectDialog;
    /**
     * Set just before each request so the single shared reply callback can tell reject from
     * accept.
     */
    private boolean rejected = false;
    /**
     * ConsultApplyListActivity checks for this result code to reload its list.
     */
    public static final int RESULT_REFRESHED = 200;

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
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            consultId = bundle.getInt("consultId");
            presenter.getMessageDetailsById(consultId);
        }
        // The dialog is built once and reused; onComplete receives the reason the expert typed.
        rejectDialog = new ApplyRejectDialog(this) {
            @Override
            public void onComplete(String content) {
                // Set before sending so the reply is handled as a rejection.
                rejected = true;
                // 5-拒绝 2-接受
                presenter.rejectOrAcceptMsgApply(consultId, content, 5);
            }
        };
    }

    @Override
    public void initView() {
        setToolbarTitle("咨询详情");
        memberLevels = this.getResources().getStringArray(R.array.member_level);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @OnClick({R.id.tv_reject, R.id.tv_accept})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_reject:
                rejectDialog.showDialog();
                break;
            case R.id.tv_accept:
                // Accepting opens the chat with the member the details name, so it waits for them.
                if (details == null) {
                    break;
                }
                // Resets the flag in case a reject was started earlier, so the reply opens the
                // chat.
                rejected = false;
                // An acceptance carries no reason text.
                presenter.rejectOrAcceptMsgApply(consultId, "", 2);
                break;
        }

    }

    @Override
    public void getMessageList(MessageListBean.DataBean messageListBean) {

    }

    @Override
    public void getMessageDetails(MessageDetailsBean.DataBean detailsBean) {
        details = detailsBean;
        ImageLoader.loadCircleImage(detailsBean.getAvatar(), ivMessageAvatar, R.drawable.default_login);
        tvMessageName.setText(detailsBean.getMemberName());
        tvConsultContent.setText(detailsBean.getConsultContent());
        // Position and company are each inserted into a format string from resources.
        tvJob.setText(String.format(getString(R.string.message_position), detailsBean.getPosition()));
        tvCompanyName.setText(String.format(getString(R.string.message_company), detailsBean.getCompany()));
        // A level that is not a number, or is beyond the array's end, throws here; the exception
        // is caught and printed and the level text stays as it was. For example, "2" shows
        // memberLevels[2], while "abc" changes nothing.
        try {
            tvMemberLevel.setText(memberLevels[Integer.valueOf(detailsBean.getMemberLevel())]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Broadcasts a refresh event on RxBus once the details are shown, so subscribers elsewhere
        // can reload.
        RxBus.getInstance().post(new RxRefreshMessage());

    }

    @Override
    public void rejectOrAcceptMsgApply(BaseBean baseBean) {
        if (rejected) {
            showToast("已拒绝该咨询申请");
        } else {
            // Registers the member under their IM user id so the chat screen has their name,
            // avatar and level.
            EaseUser user = new EaseUser(details.getImUserId());
            user.setAvatar(details.getAvatar());
            user.setNickname(details.getMemberName());
            // Here Integer.valueOf throws on a non-numeric level, because, unlike in
            // getMessageDetails, nothing catches it.
            user.setMemberLevel(Integer.valueOf(details.getMemberLevel()));
            UserInfoUtils.addUserInfo(details.getImUserId(), user);
            // Reuses the launching extras, so consultId, expertId and chatSign set by the list
            // screen travel on to the chat together with userId and consultInfo.
            Bundle bundle = getIntent().getExtras();
            bundle.putString("userId", details.getImUserId());

            ConsultInfoBean consultInfoBean = new ConsultInfoBean();
            consultInfoBean.setConsultId(bundle.getInt("consultId"));
            consultInfoBean.setExpertId(bundle.getInt("expertId"));
            consultInfoBean.setChatSign(bundle.getString("chatSign"));
            consultInfoBean.setFriendImId(details.getImUserId());
            consultInfoBean.setFriendNickName(details.getMemberName());
            consultInfoBean.setFriendPortrait(details.getAvatar());
            // The expert side of the chat info comes from the locally stored logged-in user.
            UserBean.DataBean userBeanDataBean = SpUtils.getUserBeanDataBean();
            consultInfoBean.setExpertNickName(userBeanDataBean.getMemberName());
            consultInfoBean.setExpertPortrait(userBeanDataBean.getAvatar());
            consultInfoBean.setMemberLevel(Integer.valueOf(details.getMemberLevel()));
            consultInfoBean.setSendMsgFlag(true);
            // The info travels as a fastjson string under the key consultInfo.
            bundle.putString("consultInfo", JSONObject.toJSONString(consultInfoBean));
            ActivityUtils.startActivity(this, HxChatActivity.class, bundle);
        }
        // Runs after both a reject and an accept.
        RxBus.getInstance().post(new RxRefreshMessage());
        setResult(RESULT_REFRESHED);
        finish();
    }


}
