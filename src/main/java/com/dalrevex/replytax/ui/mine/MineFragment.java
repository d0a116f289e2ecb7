/*
 * Drives the "mine" profile tab, which shows either a not-logged-in panel or a profile panel whose
 * sections depend on whether the cached user is an expert and on their member level. Login state
 * comes from the "isLogin" flag in SpUtils, and refreshUserView draws from the user cached there,
 * so a fetch by UserInfoPresenter ends in success, which saves the user before the redraw reads it
 * back. Redraws are triggered by onResume, by the tab being unhidden, by a "WechatLogin"
 * broadcast, by a sign-in and by a successful login result. Menu clicks open other screens, most
 * of them behind the login screen, and request codes 100 to 103 tell onActivityResult which screen
 * returned.
 */
package com.dalrevex.replytax.ui.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BaseFragment;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.kefu.ui.CustomerserviceActivity;
import com.dalrevex.replytax.ui.login.ui.activity.LoginActivity;
import com.dalrevex.replytax.ui.mine.presenter.UserInfoPresenter;
import com.dalrevex.replytax.ui.mine.model.UserBean;
import com.dalrevex.replytax.ui.mine.ui.activity.AdviceSettingActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.CollectionActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.ExpertAdviceActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.GiftexchangeActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.MemberActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.MyadviceActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.RecruitActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.StateActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.SystemSettingActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.UserInfoActivity;
import com.dalrevex.replytax.ui.mine.ui.activity.WalletActivity;

public class MineFragment extends BaseFragment implements UserInfoPresenter.UserInfoView {
    @BindView(R.id.iv_user_not_login)
    ImageView ivUserNotLogin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.lly_not_login)
    LinearLayout llyNotLogin;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.iv_vip_tag)
    ImageView ivVipTag;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.lly_sign)
    LinearLayout llySign;
    @BindView(R.id.lly_info)
    LinearLayout llyInfo;
    @BindView(R.id.rel_top)
    RelativeLayout relTop;
    @BindView(R.id.lly_login)
    LinearLayout llyLogin;
    @BindView(R.id.lly_member)
    LinearLayout llyMember;
    @BindView(R.id.lly_expert)
    LinearLayout llyExpert;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.lly_expert_collection)
    LinearLayout llyExpertCollection;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.tv_wallet)
    TextView tvWallet;
    @BindView(R.id.lly_recruit)
    LinearLayout llyRecruit;
    @BindView(R.id.lly_record)
    LinearLayout llyRecord;
    @BindView(R.id.lly_exchange)
    LinearLayout llyExchange;
    @BindView(R.id.lly_kefu)
    LinearLayout llyKefu;
    @BindView(R.id.lly_setting)
    LinearLayout llySetting;
    @BindView(R.id.lly_member_tab)
    LinearLayout llyMemberTab;
    @BindView(R.id.lly_edit)
    LinearLayout llyEdit;
    @BindView(R.id.lly_person)
    LinearLayout llyPerson;
    @BindView(R.id.lly_adsetting)
    LinearLayout llyAdsetting;

    /**
     * Last user loaded by success, refreshUserView or getUserInfoFail; it stays null until one of
     * them runs, or when nothing is cached. Case 103 of onActivityResult redraws the avatar and
     * name from it.
     */
    private UserBean.DataBean userData;

    /**
     * Each fragment's own presenter, created in initBasePresenter; the broadcast receiver calls
     * the one of the fragment that registered it.
     */
    private UserInfoPresenter presenter;

    /**
     * Takes no arguments; each call yields a fresh fragment whose presenter is created later in
     * initBasePresenter.
     */
    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        // Every handler below that calls presenter depends on this having run first.
        presenter = new UserInfoPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        LogUtils.createDefaultLog().logError("initView");
        // The receiver is registered here, so it lives from view setup until onDestroy.
        initTopView(relTop);
        registerLoginReceiver();
        // Only the logged-out layout is set here; when logged in, onResume draws the profile
        // through refreshUserView.
        if (!SpUtils.getBooleanData("isLogin")) {
            llyNotLogin.setVisibility(View.VISIBLE);
            llyLogin.setVisibility(View.GONE);
            llyMember.setVisibility(View.GONE);
        }
    }

    /**
     * 更新用户信息（微信）
     */
    private BroadcastReceiver wechatLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the "WechatLogin" action by starting a fetch; its result returns
            // through success, which caches and redraws the user.
            if (intent.getAction().equals("WechatLogin")) {
                presenter.getUserInfo();
            }
        }
    };

    /**
     * 注册微信登录广播（registerReceiver动态注册BroadcastReceiver）
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WechatLogin");
        // Registered on the host activity rather than on the fragment, so onDestroy must
        // unregister it from that same activity.
        getActivity().registerReceiver(wechatLoginReceiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.createDefaultLog().logError("hidden===" + hidden);
        // Fragments switched with hide and show get no onResume, so becoming visible again is
        // handled here; a logged-out view is left unchanged.
        if (!hidden) {
            if (SpUtils.getBooleanData("isLogin")) {
                refreshUserView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.createDefaultLog().logError("onResume");
        // Redraws from the cached user only; nothing is fetched from the server here.
        if (SpUtils.getBooleanData("isLogin")) {
            refreshUserView();
        }
    }

    /**
     * One handler serves every clickable view listed, and the switch picks the action by view id.
     */
    @OnClick({2131755678, 2131755679, 2131755682, 2131755671, 2131755683, 2131755681, 2131755685, 2131755686,
            2131755684, 2131755687, 2131755689, 2131755670, 2131755677, 2131755674, 2131755673, 2131755675, 2131755680,
            2131755688})
    public void onViewClicked(View view) {
        // Shared login intent; each gated branch falls back to it with request code 100 when
        // "isLogin" is false, so a successful login lands in case 100 of onActivityResult.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        switch (view.getId()) {
            case R.id.iv_user_not_login:
            case R.id.tv_login:
                //跳转登录界面
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_state:
                //跳转个人状态界面
                Intent stateIntent = new Intent(getContext(), StateActivity.class);
                startActivityForResult(stateIntent, 102);
                break;
            case R.id.lly_edit:
                //跳转个人信息设置界面
                Intent userInfoIntent = new Intent(getContext(), UserInfoActivity.class);
                startActivityForResult(userInfoIntent, 103);
                break;
            case R.id.lly_sign:
                //签到
                presenter.postSign();
                break;
            case R.id.tv_advice:
                //我的问答
                if (SpUtils.getBooleanData("isLogin")) {
                    ActivityUtils.startActivity(getActivity(), MyadviceActivity.class);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            // No break: tv_collection falls through, so both it and lly_expert_collection open
            // CollectionActivity under the same login check.
            case R.id.tv_collection:
                //跳转收藏界面
            case R.id.lly_expert_collection:
                //专家是----行家收藏
                if (SpUtils.getBooleanData("isLogin")) {
                    ActivityUtils.startActivity(getActivity(), CollectionActivity.class);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.tv_wallet:
                //跳转钱包界面
                if (SpUtils.getBooleanData("isLogin")) {
                    ActivityUtils.startActivity(getActivity(), WalletActivity.class);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            // Unlike most entries, the membership screen opens without checking login, as does the
            // advice-setting screen below.
            case R.id.lly_member:
                //成为会员
                ActivityUtils.startActivity(getActivity(), MemberActivity.class);
                break;
            case R.id.lly_recruit:
                //招募中心
                if (SpUtils.getBooleanData("isLogin")) {
                    ActivityUtils.startActivity(getActivity(), RecruitActivity.class);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.lly_record:
                //专家问答记录
                if (SpUtils.getBooleanData("isLogin")) {
                    ActivityUtils.startActivity(getActivity(), ExpertAdviceActivity.class);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.lly_adsetting:
                //问答设置
                ActivityUtils.startActivity(getActivity(), AdviceSettingActivity.class);
                break;
            case R.id.lly_exchange:
                //我的积分兑换
                if (SpUtils.getBooleanData("isLogin")) {
                    ActivityUtils.startActivity(getActivity(), GiftexchangeActivity.class);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.lly_kefu:
                //联系客服
                if (SpUtils.getBooleanData("isLogin")) {
                    // Reuses the login intent by pointing it at the customer service screen, and
                    // starts it without a request code.
                    intent.setClass(getActivity(), CustomerserviceActivity.class);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.lly_setting:
                //设置
                if (SpUtils.getBooleanData("isLogin")) {
                    // Uses request code 101, so a RESULT_OK from settings is handled as a logout
                    // in onActivityResult.
                    Intent settingIntent = new Intent(getContext(), SystemSettingActivity.class);
                    startActivityForResult(settingIntent, 101);
                } else {
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.createDefaultLog().logError("resultCode------" + resultCode);
        LogUtils.createDefaultLog().logError("requestCode------" + requestCode);
        // Any result other than RESULT_OK, such as a back press, leaves the view unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //登录
                    llyNotLogin.setVisibility(View.GONE);
                    llyLogin.setVisibility(View.VISIBLE);
                    presenter.getUserInfo();
                    break;
                case 101:
                    //退出
                    llyNotLogin.setVisibility(View.VISIBLE);
                    llyLogin.setVisibility(View.GONE);
                    llyMember.setVisibility(View.GONE);
                    llyMemberTab.setVisibility(View.VISIBLE);
                    llyExpert.setVisibility(View.GONE);
                    llyExpertCollection.setVisibility(View.GONE);
                    ivState.setVisibility(View.GONE);
                    break;
                case 102:
                    // Expects the returned Intent to carry an int "state"; Bundle.getInt yields 0
                    // when the key is absent, which maps to the offline drawable. For example, a
                    // returned state of 2 sets state_online, and values outside 0 to 3 keep the
                    // current background.
                    int state = data.getExtras().getInt("state");
                    if (state == 2) {
                        ivState.setBackground(getActivity().getResources().getDrawable(R.drawable.state_online));
                    } else if (state == 3) {
                        ivState.setBackground(getActivity().getResources().getDrawable(R.drawable.state_welcome));
                    } else if (state == 1) {
                        ivState.setBackground(getActivity().getResources().getDrawable(R.drawable.state_busy));
                    } else if (state == 0) {
                        ivState.setBackground(getActivity().getResources().getDrawable(R.drawable.state_offline));
                    }
                    break;
                case 103:
                    // Redraws only the avatar and name from userData as it was held before the
                    // edit screen opened; the cache is not reloaded and nothing is refetched.
                    ImageLoader.loadCircleImage(userData.getAvatar(), ivUser);
                    tvUser.setText(userData.getMemberName());
                    break;
            }
        }
    }

    @Override
    public void success(UserBean userBean) {
        // The fetched user is saved first because refreshUserView reads the user back from
        // SpUtils, not from this field.
        userData = userBean.getData();
        SpUtils.saveUserBean(userData);
        refreshUserView();
    }

    private void refreshUserView() {
        LogUtils.createDefaultLog().logError("---setUser---");
        userData = SpUtils.getUserBeanDataBean();
        // The logged-in panel is shown before the null check, so even with no cached user the
        // not-logged-in panel is hidden.
        llyNotLogin.setVisibility(View.GONE);
        llyLogin.setVisibility(View.VISIBLE);
        if (userData == null) {
            return;
        }
        // Experts get the expert section, the expert collection entry and the status icon, and
        // lose the edit entry and the member sections; the expert tag replaces the member tag.
        if (userData.isExpert()) {
            //专家
            llyEdit.setVisibility(View.GONE);
            llyMember.setVisibility(View.GONE);
            llyMemberTab.setVisibility(View.GONE);
            llyExpert.setVisibility(View.VISIBLE);
            ivVipTag.setImageResource(R.drawable.tag_expert);
            llyExpertCollection.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.VISIBLE);
        } else {
            //普通用户
            llyMemberTab.setVisibility(View.VISIBLE);
            llyExpert.setVisibility(View.GONE);
            llyExpertCollection.setVisibility(View.GONE);
            llyEdit.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.GONE);
            // Levels 0 and 1 keep the upgrade banner, with the non-member or vip tag. Level 2
            // hides the banner and shows the svip tag. Any other level leaves the banner and tag
            // as they were.
            if (userData.getMemberLevel() == 0) {
                //非会员
                llyMember.setVisibility(View.VISIBLE);
                ivVipTag.setImageResource(R.drawable.tag_nonmember);
            } else if (userData.getMemberLevel() == 1) {
                //普通会员
                llyMember.setVisibility(View.VISIBLE);
                ivVipTag.setImageResource(R.drawable.tag_vip);
            } else if (userData.getMemberLevel() == 2) {
                //超级会员
                llyMember.setVisibility(View.GONE);
                ivVipTag.setImageResource(R.drawable.tag_svip);
            }
        }
        // An empty avatar string falls back to the default_login image; otherwise the URL is
        // loaded as a circle into ivUser.
        if (!userData.getAvatar().equals("")) {
            LogUtils.createDefaultLog().logError("user.getAvatar()---" + userData.getAvatar());
            ImageLoader.loadCircleImage(userData.getAvatar(), ivUser);
        } else {
            ivUser.setImageResource(R.drawable.default_login);
        }
        tvUser.setText(userData.getMemberName());
        // The text is the R.string.integral label plus the total and the 分 suffix; for a total of
        // 120 it reads as that label followed by "120分".
        tvIntegral.setText(getResources().getString(R.string.integral) + userData.getTotalIntegral() + "分");
    }

    @Override
    public void getUserInfoFail() {
        // Falls back to the cached user when the fetch fails; with nothing cached, the view stays
        // as it is.
        userData = SpUtils.getUserBeanDataBean();
        if (userData != null) {
            refreshUserView();
        }
    }

    @Override
    public void getSignSuccess(BaseBean baseBean) {
        // Refetches after signing in so the new points total reaches tvIntegral through success.
        showToast("签到成功");
        presenter.getUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.createDefaultLog().logError("onDestroy");
        // Unregisters the receiver from the activity it was registered on in initView, ending the
        // WechatLogin refreshes for this fragment.
        if (wechatLoginReceiver != null) {
            getActivity().unregisterReceiver(wechatLoginReceiver);
        }
    }
}
