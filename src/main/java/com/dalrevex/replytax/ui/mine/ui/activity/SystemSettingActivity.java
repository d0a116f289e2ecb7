/*
 * Settings menu for the signed-in user. initData shows the current cache size. Each row either
 * opens another screen, clears the cache in place or starts sign-out. Sign-out asks for
 * confirmation, calls LogoutPresenter, and in the success callback clears the stored login data
 * and returns RESULT_OK.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.LogoutDialog;
import com.dalrevex.replytax.ui.mine.presenter.LogoutPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.CacheUtils;
import com.dalrevex.replytax.util.DataCleanUtils;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.util.UrlParams;

public class SystemSettingActivity extends BaseActivity implements LogoutPresenter.LogoutView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_pwd)
    TextView tvPwd;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.rel_sex)
    RelativeLayout relSex;
    @BindView(R.id.tv_suggestion)
    TextView tvSuggestion;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_cache)
    TextView tvCache;

    private LogoutPresenter settingPresenter;

    @Override
    public BasePresenter getBasePresenter() {
        return settingPresenter;
    }

    @Override
    public void initBasePresenter() {
        settingPresenter = new LogoutPresenter(this);

    }

    @Override
    public void initData() {

        // Shows the cache size as text when the screen opens. It is not re-read later, so after a
        // clear the label is set by hand.
        tvCache.setText(DataCleanUtils.getAppCache(this));//显示当前缓存

    }

    private LogoutDialog logoutDialog;

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.setting));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @OnClick({R.id.tv_pwd, R.id.tv_notice, R.id.tv_subscribe, R.id.tv_bind,
            R.id.rel_sex, R.id.tv_suggestion, R.id.tv_about, R.id.tv_logout})
    public void onViewClicked(View view) {
        // A new bundle is made for each click. Only the subscribe and suggestion rows put values
        // in it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_pwd:
                //修改密码，忘记密码
                ActivityUtils.startActivity(this, ResetpwdActivity.class);
                break;
            case R.id.tv_notice:
                //消息通知
                ActivityUtils.startActivity(this, MessageNoticeActivity.class);
                break;
            case R.id.tv_subscribe:
                //我的订阅
                bundle.putInt("type", 1);
                ActivityUtils.startActivity(this, SubscribeActivity.class, bundle);
                break;
            case R.id.tv_bind:
                //绑定第三方账号
                ActivityUtils.startActivity(this, BindActivity.class);

                break;

            case R.id.rel_sex:
                //清除缓存
                CacheUtils.cleanApplicationData(this);
                tvCache.setText("0k");
                ToastUtils.ToastShow(this, getResources().getString(R.string.clear_success));
                break;
            case R.id.tv_suggestion:
                //投诉建议
                bundle.putInt("mineType", 21);
                ActivityUtils.startActivity(this, SuggestionActivity.class, bundle);
                break;
            case R.id.tv_about:
                //关于
                ActivityUtils.startActivity(this, AboutActivity.class);
                break;
            case R.id.tv_logout:
                // Nothing is sent until the user confirms in the dialog.
                showLogoutDialog();
                //退出登录
                break;
        }

    }

    private void showLogoutDialog() {
        // Confirm starts the logout request and closes the dialog. Local login data is cleared
        // only later, in success.
        logoutDialog = new LogoutDialog(this, new LogoutDialog.OnSureButtonClickListener() {
            @Override
            public void onSureButtonClick() {
                //调退出登录接口
                settingPresenter.doLogout();
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
        WindowManager.LayoutParams params = logoutDialog.getWindow().getAttributes();
        // The dialog is 80% of the screen width, and its height is two thirds of that width. On a
        // 1080 px screen that gives 864 by 576. The values are applied after show().
        params.width = (int) (UrlParams.getScreenWidth() * 0.8);
        params.height = params.width * 2 / 3;
        logoutDialog.getWindow().setAttributes(params);
    }


    @Override
    public void success(BaseBean baseBean) {
        // Clears the login flag, the token and the stored user, then returns RESULT_OK so the
        // caller can react to the sign-out.
        SpUtils.saveData("isLogin", false);
        SpUtils.clearToken();
        SpUtils.clearUserBean();
        setResult(RESULT_OK);
        finish();
    }
}
