/*
 * Shows one consultation, identified by the "memberConsualId" intent extra, and lets the member
 * act on it. initView reads the id and sets up the toolbar, and initData then asks the presenter
 * for the detail and for chat user info for every locally stored conversation. The presenter
 * answers through success, cancleSuccess or getIMUserList. success stores the detail, status and
 * service labels in fields and redraws the screen through refreshView. The click handler reads
 * those same fields, so its behaviour depends on whether the detail has arrived yet.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.utils.UserInfoUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.mine.presenter.MemberAdviceDetailPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.rxbus.bean.RxUpdateUnReadNum;
import com.dalrevex.replytax.ui.expert.ui.activity.ExpertInfoActivity;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.bean.MessageIMuserListBean;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.mine.model.MemberAdviceDetailBean;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.widget.MyLabelsView;

import any.com.loadbitmap.ImageLoader;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

public class AdviceDatailActivity extends BaseActivity implements MemberAdviceDetailPresenter.MemberAdviceDetailView{


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private MemberAdviceDetailPresenter presenter;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.lly_continue)
    LinearLayout llyContinue;
    @BindView(R.id.tv_continue)
    TextView tvContinue;
    @BindView(R.id.rel_expert)
    RelativeLayout relExpert;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_freeTime)
    TextView tvFreeTime;
    @BindView(R.id.iv_erpert)
    ImageView ivErpert;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.labView)
    MyLabelsView labView;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.lly_price)
    LinearLayout llyPrice;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.iv_continue)
    ImageView ivContinue;
    @BindView(R.id.rel_time)
    LinearLayout relTime;
    /**
     * Stays 0 until initView reads the extra, and is also 0 when the extra is missing.
     */
    private int consultId = 0;
    /**
     * Before success runs this stays at 0, which the click handler treats as a pending
     * consultation.
     */
    private int consultStatus = 0;
    /**
     * Whitespace-separated service labels from the detail; an empty value hides the label view.
     */
    private String rangeServices = "";
    /**
     * Null until success runs; the expert-row click checks for this.
     */
    private MemberAdviceDetailBean.DataBean consultDetail;

    /**
     * Used as the prefix of the unread-count event posted after the chat permission request.
     */
    private String logTag = "AdviceDatailActivity";

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new MemberAdviceDetailPresenter(this);
    }

    @Override
    public void initData() {
        // Sends consultId, so initView must already have read it; otherwise the id 0 is queried.
        // The result arrives in success.
        presenter.queryDetail(consultId);

        //获取会话列表中的用户信息
        Map<String, EMConversation> mapData = EMClient.getInstance().chatManager().getAllConversations();
        // The conversation map's key set is passed on as user names, and the request is skipped
        // when no conversations exist locally.
        if (!mapData.isEmpty()) {
            loadIMUserList(mapData.keySet());
        }

    }

    @Override
    public void initView() {
        consultId = getIntent().getIntExtra("memberConsualId", 0);
        toolbarTitle.setText(R.string.consult_detail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advice_datail;
    }

    @Override
    public void success(MemberAdviceDetailBean detailBean) {
        // The status and labels are copied out before refreshView, because refreshView reads these
        // fields rather than the bean.
        consultDetail = detailBean.getData();
        consultStatus = consultDetail.getStatus();
        rangeServices = consultDetail.getRangeServices();
        refreshView();
    }

    @Override
    public void cancleSuccess(BaseBean baseBean) {
        // Reports RESULT_OK to the starting activity before closing, so the caller can tell the
        // cancel went through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getIMUserList(MessageIMuserListBean iMuserListBean) {
        if (iMuserListBean != null) {
            // A null bean is ignored; otherwise the returned hxMaps is handed to UserInfoUtils.
            UserInfoUtils.addUserInfo(iMuserListBean.hxMaps);
        }
    }


    private void loadIMUserList(Set<String> userNames) {
        presenter.getIMUserList(userNames);
    }

    /**
     * 刷新界面控件参数
     */
    private void refreshView() {
        // Splits on single whitespace characters: "tax audit" gives ["tax", "audit"], while two
        // spaces in a row give an empty entry. An empty string gives the one-element list [""],
        // which is why the view is hidden below.
        List<String> lables = Arrays.asList(rangeServices.split("\\s"));

        // Only statuses 0 and 1 make the action row visible and set its text and icon; 2 and 3 set
        // only the state text, and any other value changes nothing.
        if (consultStatus== 0) {
            tvState.setText("待咨询");
            llyContinue.setVisibility(View.VISIBLE);
            tvContinue.setText("取消咨询");
            ivContinue.setImageResource(R.drawable.icon_cancel_consult);
        } else if (consultStatus == 1) {
            tvState.setText("咨询中");
            llyContinue.setVisibility(View.VISIBLE);
            tvContinue.setText("继续咨询");
            ivContinue.setImageResource(R.drawable.icon_continue);
        } else if (consultStatus== 2) {
            tvState.setText("咨询结束");
        } else if (consultStatus== 3) {
            tvState.setText("咨询专家已拒绝");
        }


        // Type 0 (free) shows the free-time line and hides the date row, price and pay type; type
        // 1 (paid) does the opposite and fills them in. Any other type leaves all of these as they
        // were.
        if (consultDetail.getConsultType() == 0) {
            tvType.setText("免费咨询");
            tvFreeTime.setVisibility(View.VISIBLE);
            relTime.setVisibility(View.GONE);
            tvFreeTime.setText("申请时间: " + consultDetail.getCreateTime());
            llyPrice.setVisibility(View.GONE);
            tvPayType.setVisibility(View.GONE);
        } else if (consultDetail.getConsultType() == 1) {
            tvFreeTime.setVisibility(View.GONE);
            relTime.setVisibility(View.VISIBLE);
            tvPayType.setVisibility(View.VISIBLE);
            llyPrice.setVisibility(View.VISIBLE);
            tvType.setText("付费咨询");
            tvDate.setText("申请时间: " + consultDetail.getCreateTime());
            tvPrice.setText("¥" + PriceUtils.convertPriceWithTwoPercent(consultDetail.getOrderAmount()));
            // Pay types 0, 1 and 2 map to wallet, WeChat and Alipay; any other value leaves the
            // pay-type text unchanged.
            if (consultDetail.getPayType() == 0) {
                tvPayType.setText("付款方式: 钱包支付");
            } else if (consultDetail.getPayType() == 1) {
                tvPayType.setText("付款方式: 微信支付");
            } else if (consultDetail.getPayType() == 2) {
                tvPayType.setText("付款方式: 支付宝支付");
            }
        }
        if(rangeServices.equals("")){
            labView.setVisibility(View.GONE);
        }else{
            labView.setVisibility(View.VISIBLE);
        }

        tvName.setText(consultDetail.getExpertName());
        tvContent.setText(consultDetail.getConsultContent());
        // An empty avatar string falls back to the default drawable; any other value is loaded as
        // an image source.
        if(consultDetail.getAvatar().equals("")){
            ImageLoader.loadCircleImage( R.drawable.default_login,ivErpert);
        }else{
            ImageLoader.loadCircleImage( consultDetail.getAvatar(), ivErpert);
        }

        // The labels are set even when the view is hidden, so for empty input it holds the single
        // label "".
        labView.setLabels(lables);
    }

    @OnClick({R.id.rel_expert, R.id.lly_continue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_expert:
                // The expert is known only once the detail has loaded.
                if (consultDetail == null) {
                    break;
                }
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The profile screen receives the expert under the "expertId" key.
                bundle.putInt("expertId",consultDetail.getExpertId());
                intent.setClass(this,ExpertInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lly_continue:
                // Rapid repeat taps are dropped before any request or permission prompt.
                if (ToastUtils.isFastDoubleClick()) {
                    return;
                }
                // Status 0 cancels, and the result arrives in cancleSuccess; every other status,
                // including 2 and 3, goes on to the chat path.
                if (consultStatus == 0) {
                    presenter.cancleConsult(consultId);
                } else {
                    // The microphone permission is requested first, and onNext receives whether it
                    // was granted. Errors reach the empty onError and are dropped with no message.
                    RxPermissions.getInstance(getContextActivity()).request(Manifest.permission.RECORD_AUDIO).subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            // The chat opens only when the permission was granted. It receives the
                            // IM user id under "userId" and the consultation as JSON under
                            // "consultInfo".
                            if (b) {
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", consultDetail.getImUserId());

                                ConsultInfoBean consultInfoBean = new ConsultInfoBean();
                                consultInfoBean.setConsultId(consultDetail.getId());
                                consultInfoBean.setExpertId(consultDetail.getExpertId());
                                consultInfoBean.setChatSign(consultDetail.getSign());
                                consultInfoBean.setFriendImId(consultDetail.getImUserId());
                                // The current member's stored profile fills the friend name,
                                // portrait and member level, while the expert fields come from the
                                // consultation detail.
                                UserBean.DataBean userBean = SpUtils.getUserBeanDataBean();
                                consultInfoBean.setFriendNickName(userBean.getMemberName());
                                consultInfoBean.setFriendPortrait(userBean.getAvatar());

                                consultInfoBean.setExpertNickName(consultDetail.getExpertName());
                                consultInfoBean.setMemberLevel(userBean.getMemberLevel());
                                consultInfoBean.setExpertPortrait(consultDetail.getAvatar());
                                consultInfoBean.setSendMsgFlag(false);

                                bundle.putString("consultInfo", JSONObject.toJSONString(consultInfoBean));

                                ActivityUtils.startActivity(getContextActivity(), HxChatActivity.class, bundle);
                            }
                            // Posted whether or not the permission was granted, tagged with logTag
                            // plus a fixed suffix.
                            RxBus.getInstance().post(new RxUpdateUnReadNum(logTag + "messageAdapter itemclick"));
                        }
                    });
                }
                break;
        }
    }
}
