/*
 * Shows one expert's profile and lets the user favourite the expert, share the profile to QQ,
 * Weibo or WeChat, and start a consultation. initData reads the expert id and asks the presenter
 * for the details. The presenter answers through the view callbacks: setData fills the screen and
 * stores expertData, which the consult and share handlers read afterwards. The consult button
 * sends users through a one-time agreement dialog, then to an SVIP chat, a pay dialog or the
 * consult description screen. Weibo and WeChat shares first download the avatar on a worker
 * thread, shrink it to a thumbnail and send the message from the UI thread.
 */
package com.dalrevex.replytax.ui.expert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.domain.EaseUser;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.AgreementDialog;
import com.dalrevex.replytax.dialog.ConsultDialog;
import com.dalrevex.replytax.dialog.CustomDialog;
import com.dalrevex.replytax.ui.expert.contract.ExpertDetailPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.HandlerUtil;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.ui.expert.adapter.ExpertAbilityAdapter;
import com.dalrevex.replytax.ui.expert.model.ConsualSvipInfo;
import com.dalrevex.replytax.ui.expert.model.ExpertInfo;
import com.dalrevex.replytax.ui.message.bean.ConsultInfoBean;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.willy.ratingbar.ScaleRatingBar;

import any.com.loadbitmap.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 专家详情
 */

public class ExpertInfoActivity extends BaseActivity implements WbShareCallback, ExpertDetailPresenter.ExpertDetailView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rel_user)
    RelativeLayout relUser;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.scale_rating_bar)
    ScaleRatingBar scaleRatingBar;
    @BindView(R.id.tv_stars_num)
    TextView tvStarsNum;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_good_at)
    TextView tvGoodAt;
    @BindView(R.id.tv_sevice)
    TextView tvSevice;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.lly_collect)
    LinearLayout llyCollect;
    @BindView(R.id.lly_share)
    LinearLayout llyShare;
    @BindView(R.id.lly_consual)
    LinearLayout llyConsual;
    @BindView(R.id.tv_consual)
    TextView tvConsual;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_view)
    TextView tvView;
    /**
     * Built in initBasePresenter with this activity as its view; getBasePresenter returns null
     * until then.
     */
    private ExpertDetailPresenter presenter;
    private ExpertAbilityAdapter abilityAdapter;
    /**
     * Set only by setData, so the consult and share handlers that read it depend on the detail
     * request having answered first.
     */
    private ExpertInfo.DataBean expertData;
    /**
     * Logged-in user read from SpUtils in initView; its member level and expert flag choose the
     * consult flow and whether the consult bar is shown.
     */
    private UserBean.DataBean userData;
    /**
     * Points at the most recently opened share dialog so shareClickListener can dismiss it.
     */
    private CustomDialog shareDialog;
    /**
     * Static, so one QQ API instance is created by the first activity and reused by later
     * instances.
     */
    public static Tencent tencentApi;
    /**
     * Callbacks for getImage; both run on the download thread, so implementations switch to the UI
     * thread before touching views or SDKs.
     */
    public interface ImageCallback {
        //定义获得图片后回调方法
        public void onFinish(Bitmap bitmap);
        public void onError(Exception error);
    }
    private int expertId;
    /**
     * Page link sent in every share; filled in by initData once the expert id is known.
     */
    private String shareUrl = "";
    private WbShareHandler weiboShareHandler;
    /**
     * Read when the WeChat request is built: true selects WXSceneTimeline and is set by the
     * lly_wechatfriend option; false selects WXSceneSession.
     */
    private boolean shareToWechatFriend = false;
    /**
     * Mirrors the server's favourite flag and decides whether the collect button adds or removes
     * the favourite.
     */
    private boolean isFavorite = false;
    private List<ExpertInfo.DataBean.AbilityItem> abilityList = new ArrayList<>();
    /**
     * Stored preference saying the user already accepted the consult agreement in an earlier
     * session.
     */
    private boolean isFirstConsult;
    /**
     * Tracks the agreement checkbox so the sure button only persists acceptance when it is ticked.
     */
    private boolean isAgreed = false;
    private boolean isPrePayConsult = false;
    /**
     * Lets the agreement dialog show at most once per activity instance, even when acceptance was
     * never saved.
     */
    private boolean showFirstConsultDialog = true;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ExpertDetailPresenter(this);
    }

    @Override
    public void initData() {
        // The caller must put an int "expertId" extra; getExtras() is dereferenced directly.
        expertId = getIntent().getExtras().getInt("expertId");
        // The share link takes ApiPaths.h5Url plus the expert detail page, with id set to expertId
        // and isShare=true; for expertId 42 the query ends in id=42&isShare=true.
        shareUrl = ApiPaths.h5Url+"bdo-h5/view/specialist/special_detail.html?id="+expertId+"&isShare=true";
        presenter.getExpertDetail(expertId);
    }

    @Override
    public void initView() {
        toolbar.setNavigationIcon(R.drawable.arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userData = SpUtils.getUserBeanDataBean();
        if (tencentApi == null) {
            // Created only when no earlier instance set the static field.
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", ExpertInfoActivity.this);
        }
        if (weiboShareHandler == null) {
            weiboShareHandler = new WbShareHandler(ExpertInfoActivity.this);
            // The handler is registered here so shareToWeibo and onActivityResult can use it
            // later.
            weiboShareHandler.registerApp();
        }
        isFirstConsult = SpUtils.getBooleanData("isFirstConsual");
        // A saved acceptance turns the per-session dialog off too, so the consult button goes
        // straight to the consult flows.
        if (isFirstConsult) {
            showFirstConsultDialog = false;
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A vertical list with fixed size lists the expert's abilities; the adapter is attached
        // later in setData.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_info;
    }

    /**
     * All three taps are ignored when ToastUtils.isFastDoubleClick reports a repeated tap.
     */
    @OnClick({R.id.lly_share, R.id.lly_collect, R.id.tv_consual})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_share:
                if (!ToastUtils.isFastDoubleClick()) {
                    showShareDialog();
                }
                break;
            case R.id.lly_collect:
                if (!ToastUtils.isFastDoubleClick()) {
                    // Only the request is sent here; isFavorite and the icon change in
                    // collectSuccess or canclecollectSuccess once the server confirms.
                    if (isFavorite) {
                        presenter.favoriteCancleExpert(expertId);
                    } else {
                        presenter.favoriteExpert(expertId);
                    }
                }
                break;
            case R.id.tv_consual:
                if (!ToastUtils.isFastDoubleClick()) {
                    // The first consult tap of a session, without saved acceptance, only opens the
                    // agreement dialog and clears the flag, so the next tap goes on to the consult
                    // flows.
                    if (!isFirstConsult && showFirstConsultDialog) {
                        showFirstConsultDialog = false;
                        showConsultDialog();
                    } else {
                        // Member level 2 is the SVIP case: the presenter submits the consult and
                        // the reply arrives in consualSvipSuccess.
                        if (userData.getMemberLevel() == 2) {
                            presenter.submitBySvip(expertId);
                        } else {
                            if (isPrePayConsult) {
                                // Pre-pay experts go through the pay dialog; otherwise the
                                // description screen opens directly with id, price and order type
                                // 2.
                                showPayDialog(true);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("payId", expertId);
                                bundle.putInt("payPrice", expertData.getConsultPrice());
                                bundle.putInt("orderType", 2);
                                ActivityUtils.startActivity(ExpertInfoActivity.this, ConsultDescriptionActivity.class, bundle);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void showConsultDialog() {
        AgreementDialog dialog = new AgreementDialog(this, new AgreementDialog.OnSureButtonClickListener() {
            @Override
            public void onSureButtonClick() {
                // Only a ticked checkbox saves "isFirstConsual", which makes initView skip the
                // dialog in later sessions.
                if (isAgreed) {
                    SpUtils.saveData("isFirstConsual", true);
                }
            }
        }, new AgreementDialog.OnSelectButtonClickListener() {
            @Override
            public void onSelectButtonClick(boolean isSelected) {
                if (isSelected) {
                    isAgreed = true;
                } else {
                    isAgreed = false;
                }
            }
        });
        dialog.show();
    }

    /**
     * isFree is handed to ConsultDialog; the pay button forwards the price and order type 2, while
     * the free button forwards only payId.
     */
    private void showPayDialog(boolean isFree) {
        ConsultDialog dialog = new ConsultDialog(this, isFree, new ConsultDialog.OnPayButtonClickListener() {
            @Override
            public void onPayButtonClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("payId", expertId);
                bundle.putInt("payPrice", expertData.getConsultPrice());
                bundle.putInt("orderType", 2);
                ActivityUtils.startActivity(ExpertInfoActivity.this, ConsultDescriptionActivity.class, bundle);
            }
        }, new ConsultDialog.OnFreeButtonClickListener() {
            @Override
            public void onFreeButtonClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("payId", expertId);
                ActivityUtils.startActivity(ExpertInfoActivity.this, ConsultDescriptionActivity.class, bundle);
            }
        });
        dialog.show();
    }

    /**
     * Runs only after a successful SVIP submit and needs both expertData and userData to be
     * loaded.
     */
    private void openConsultChat(ConsualSvipInfo svipInfo) {
        ConsualSvipInfo.DataBean infoData = svipInfo.getData();
        String imUserId = infoData.getImUserId();
        String img = expertData.getAvatar();
        String name = expertData.getExpertName();
        // The EaseUser is keyed by the expert's imUserId returned for the consult and carries the
        // expert's name and avatar.
        EaseUser easeUser = new EaseUser(imUserId);
        easeUser.setNickname(name);
        easeUser.setAvatar(img);
        // Registering the EaseUser under the expert's IM id lets the chat screen show the expert's
        // name and avatar for that id.
        com.hyphenate.easeui.utils.UserInfoUtils.addUserInfo(imUserId, easeUser);
        Bundle bundle = new Bundle();
        bundle.putString("userId", imUserId);
        ConsultInfoBean consultInfoBean = new ConsultInfoBean();
        consultInfoBean.setConsultId(infoData.getConsultId());
        consultInfoBean.setExpertId(infoData.getExpertId());
        consultInfoBean.setChatSign(infoData.getSign());
        // The friend fields hold the current user's IM id, avatar and name, while the expert
        // fields hold the expert's, so the chat knows both sides.
        consultInfoBean.setFriendImId(userData.getImUserId());
        consultInfoBean.setFriendPortrait(userData.getAvatar());
        consultInfoBean.setFriendNickName(userData.getMemberName());
        consultInfoBean.setExpertNickName(expertData.getExpertName());
        consultInfoBean.setExpertPortrait(expertData.getAvatar());
        // Marked as an SVIP consult at member level 2 with sendMsgFlag false, matching the branch
        // in onViewClicked that led here.
        consultInfoBean.setSvipFlag(true);
        consultInfoBean.setMemberLevel(2);
        consultInfoBean.setSendMsgFlag(false);
        // ConsultInfoBean travels to HxChatActivity as a fastjson string under "consultInfo", next
        // to the expert's IM id under "userId".
        bundle.putString("consultInfo", JSONObject.toJSONString(consultInfoBean));
        ActivityUtils.startActivity(ExpertInfoActivity.this, HxChatActivity.class, bundle);
    }

    private void showShareDialog() {
        // A new dialog is built on every share tap and replaces the previous reference in
        // shareDialog.
        shareDialog = new CustomDialog(this, R.style.custom_dialog2);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.dialog_share);
        // The window fills the screen and the content sits at the bottom; the background
        // 0x66333333 is dark grey at alpha 0x66, about 40% opacity (102 of 255).
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x66333333));
        window.setWindowAnimations(R.style.AnimBottom);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        LinearLayout lly_qq = (LinearLayout) window.findViewById(R.id.lly_qq);
        LinearLayout lly_sina = (LinearLayout) window.findViewById(R.id.lly_sina);
        LinearLayout lly_wechatfriend = (LinearLayout) window.findViewById(R.id.lly_wechatfriend);
        LinearLayout lly_wechat = (LinearLayout) window.findViewById(R.id.lly_wechat);
        // One listener serves the cancel button and all four targets, telling them apart by view
        // id.
        tv_cancle.setOnClickListener(shareClickListener);
        lly_qq.setOnClickListener(shareClickListener);
        lly_sina.setOnClickListener(shareClickListener);
        lly_wechatfriend.setOnClickListener(shareClickListener);
        lly_wechat.setOnClickListener(shareClickListener);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Title, summary and ranges are rebuilt from expertData on every tap, wrapping each
            // value in braces.
            String title = "[答税专家]{"+expertData.getExpertName()+"}";
            String content = "专家专长{"+expertData.getSpeciality()+"}";
            String img = expertData.getAvatar();
            final String rangeServices = "擅长领域{"+expertData.getRangeServices()+"}";
            switch (v.getId()) {
                case R.id.tv_cancle:
                    shareDialog.dismiss();
                    break;
                case R.id.lly_qq:
                    shareDialog.dismiss();
                    Bundle params = new Bundle();
                    params.putString("title", title);
                    // QQ gets the summary as content followed by service ranges, plus the share
                    // link and the avatar URL as image.
                    params.putString("summary", content+rangeServices);
                    params.putString("targetUrl", shareUrl);
                    params.putString("imageUrl", img);
                    shareToQq(params);
                    break;
                case R.id.lly_sina:
                    shareDialog.dismiss();
                    shareToWeibo(title, content, img, rangeServices);
                    break;
                case R.id.lly_wechatfriend:
                    shareDialog.dismiss();
                    // The flag is set before shareToWechat because the download callback reads it
                    // later when it builds the request.
                    shareToWechatFriend = true;
                    shareToWechat(shareUrl, title, content, img, rangeServices);
                    break;
                case R.id.lly_wechat:
                    shareToWechatFriend = false;
                    shareDialog.dismiss();
                    shareToWechat(shareUrl, title, content, img, rangeServices);
                    break;
            }
        }
    };

    private void shareToQq(final Bundle params) {
        // The QQ call is posted to the main handler, and the null check skips sharing when the
        // static API was never created.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != tencentApi)
                    tencentApi.shareToQQ(ExpertInfoActivity.this, params, qqShareListener);
            }
        });
    }

    private void shareToWeibo(String title, String content, final String img, final String rangeService) {
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        final WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies each Weibo media object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title + content;
        mediaObject.description = content + rangeService;
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "一起来看看吧";

        // The Weibo message carries both a text object and a webpage object with the share link.
        weiboMessage.textObject = buildTextObject(title, content);
        final ImageObject imageObject = new ImageObject();
        getImage(img, new ImageCallback() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                // The Weibo SDK call and the message changes run on the UI thread, because
                // getImage calls back on its worker thread.
                ExpertInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a picture (none given, or its download failed) the page is
                        // shared without the image and thumbnail.
                        if (bitmap != null) {
                            imageObject.setImageObject(bitmap);
                            //设置缩略图
                            mediaObject.setThumbImage(bitmap);
                            weiboMessage.imageObject = imageObject;
                        }
                        // 设置多媒体对象到微博分享消息中
                        weiboMessage.mediaObject = mediaObject;
                        weiboShareHandler.shareMessage(weiboMessage, false);
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                // A failed download falls back to onFinish(null), so the Weibo share still goes
                // out without a picture.
                onFinish(null);
            }
        });
    }

    /**
     * QQ分享Listener
     */
    IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            showToast("分享取消");
        }

        @Override
        public void onComplete(Object response) {
            // A completed QQ share is reported to the server; cancel and error only show a toast.
            presenter.shareExpert(expertId);
        }

        @Override
        public void onError(UiError e) {
            showToast("分享失败");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The logged value labelled resultCode is actually requestCode.
        LogUtils.createDefaultLog().logError("resultCode---" + requestCode);

        if (weiboShareHandler != null) {
            // Both SDKs need the returned intent to deliver results: Weibo answers through the
            // onWbShare callbacks and QQ through qqShareListener.
            weiboShareHandler.doResultIntent(data, ExpertInfoActivity.this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    @Override
    public void setData(ExpertInfo info) {
        // Collect and share become visible only once details exist, because their handlers need
        // expertId and expertData.
        llyCollect.setVisibility(View.VISIBLE);
        llyShare.setVisibility(View.VISIBLE);
        expertData = info.getData();
        tvUser.setText(expertData.getExpertName());
        ImageLoader.loadCircleImage(expertData.getAvatar(), ivUser);
        tvDesc.setText(expertData.getSynopsis());
        scaleRatingBar.setRating(expertData.getComprehensiveAbility());
        // The score is shown with one decimal, e.g. 4.26 becomes "4.3".
        tvStarsNum.setText(String.format("%.1f", expertData.getComprehensiveAbility()));
        tvGoodAt.setText(expertData.getSpeciality());
        tvSevice.setText(expertData.getRangeServices());
        // The introduction is HTML and is rendered as styled text.
        tvDetail.setText(Html.fromHtml(expertData.getIntro()));
        if (expertData.isPrePayConsult()) {
            isPrePayConsult = true;
        } else {
            isPrePayConsult = false;
        }
        // An isFavorite of 0 means not favourited; any other value counts as favourited.
        if (expertData.getIsFavorite() == 0) {
            isFavorite = false;
            ivCollect.setImageResource(R.drawable.empty_like);
        } else {
            isFavorite = true;
            ivCollect.setImageResource(R.drawable.shape_iocn);
        }
        // The consult bar is shown only to users who are not experts; for SVIP members the price
        // is hidden with INVISIBLE, so it keeps its layout space.
        if (!userData.isExpert()) {
            llyConsual.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            if (userData.getMemberLevel() == 2) {
                //svip用户
                tvPrice.setVisibility(View.INVISIBLE);
            } else {
                showConsultPrice(expertData.getConsultPrice());
            }
            tvView.setVisibility(View.VISIBLE);
        }
        // The ability list is replaced and a new adapter is attached on every setData call.
        abilityList = expertData.getExpertAbilityVoList();
        abilityAdapter = new ExpertAbilityAdapter(abilityList);
        recyclerView.setAdapter(abilityAdapter);

    }

    private void showConsultPrice(int consultPrice) {
        // Prices go through PriceUtils.convertPrice before display; the text is the label, a yen
        // sign, the converted price and a per-time suffix.
        String content = "专家咨询: \u00A5" + PriceUtils.convertPrice(consultPrice) + "/次";
        final SpannableStringBuilder sb = new SpannableStringBuilder(content);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // Both spans start at index 5, the space after the colon, so only the amount part is
        // coloured and enlarged; if convertPrice returned "9.90", the text would be 13 chars long
        // and the spans would cover indexes 5 to 13.
        sb.setSpan(foregroundColorSpan, 5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.1f), 5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(sb);
    }

    @Override
    public void shareSuccess(BaseBean baseBean) {

    }

    @Override
    public void collectSuccess(BaseBean baseBean) {
        // The flag and icon change only after the server confirms, so the next tap on the collect
        // button sends the opposite request.
        isFavorite = true;
        showToast("收藏成功");
        ivCollect.setImageResource(R.drawable.shape_iocn);
    }

    @Override
    public void canclecollectSuccess(BaseBean baseBean) {
        isFavorite = false;
        showToast("取消收藏");
        ivCollect.setImageResource(R.drawable.empty_like);
    }

    @Override
    public void consualSvipSuccess(ConsualSvipInfo svipInfo) {
        // A failed SVIP submit shows the server's message; success opens the chat with the
        // returned consult data.
        if (!svipInfo.isSuccess()) {
            showToast(svipInfo.getMessage());
        } else {
            openConsultChat(svipInfo);
        }
    }

    @Override
    public void onWbShareSuccess() {
        showToast("分享成功");
        // A successful Weibo share is reported to the server, like a completed QQ share.
        presenter.shareExpert(expertId);
    }

    @Override
    public void onWbShareCancel() {
        showToast("分享取消");
    }

    @Override
    public void onWbShareFail() {
        showToast("分享失败");
    }


    /**
     * Runs the download on a new thread, so the listener is called off the UI thread with the
     * 80x80 thumbnail or with the error.
     */
    public void getImage(final String path, final ImageCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageUrl = null;
                try {
                    imageUrl = new URL(path);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // 地址无效时不再继续请求
                if (imageUrl == null) {
                    if (listener != null)
                        listener.onError(new MalformedURLException(path));
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null for data it cannot decode; that is turned into an
                    // IOException so the listener gets onError instead of a null bitmap.
                    if (bitmap == null)
                        throw new IOException("not an image: " + path);
                    // false keeps the decoded original from being recycled; only the scaled copy
                    // is passed on.
                    bitmap = createBitmapThumbnail(bitmap, false);
                    if (listener != null)
                        listener.onFinish(bitmap);
                    is.close();
                } catch (IOException e) {
                    if (listener != null)
                        listener.onError(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Scales each axis on its own to 80x80 without keeping the aspect ratio: a 400x200 image gets
     * factors 0.2 and 0.4 and ends at 80x80.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycler) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 80;
        int newHeight = 80;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled only on request, and after the copy has been made from it.
        if (needRecycler)
            bitmap.recycle();
        return newBitMap;
    }

    private TextObject buildTextObject(String title, String content) {
        TextObject textObject = new TextObject();
        textObject.title = title;
        // The Weibo text is a fixed prefix followed by title and content.
        textObject.text = "我正在看" + title + content;
        return textObject;
    }

    private void shareToWechat(final String url, final String title, final String content, final String img, final String rangeServices) {
        // Sharing stops with a toast when WeChat is not installed, before any download starts.
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content + rangeServices;
        //设置缩略图
        getImage(img, new ImageCallback() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                ExpertInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final WXWebpageObject webpage = new WXWebpageObject();
                        msg.setThumbImage(bitmap);
                        //发送消息
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // true selects the timeline scene and false the chat session scene,
                        // following which option set shareToWechatFriend.
                        req.scene = shareToWechatFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        // The current time in milliseconds serves as the transaction id of the
                        // request.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        MyApplication.mWxApi.sendReq(req);
                        // The share is reported to the server as soon as the request is sent,
                        // without waiting for a WeChat result.
                        presenter.shareExpert(expertId);
                    }
                });
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the @BindView fields and connects onViewClicked to this activity's views.
        ButterKnife.bind(this);
    }

}
