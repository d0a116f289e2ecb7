/*
 * Lets the member pick which password to change, then opens CodeActivity with a Bundle that holds
 * a numeric type and a title string. The screen has no presenter and only sets its toolbar title,
 * so all the work happens in onViewClicked.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;

/**
 * 修改密码: the login or the pay password, each after an SMS code to the member's phone
 * (CodeActivity type 0 or 1).
 */
public class ResetpwdActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_resetpwd;
    }

    @Override
    public void initView() {
        initToolbar(getResources().getString(R.string.change_pwd));
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.tv_login_pwd, R.id.tv_pay_pwd})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        // Any click other than tv_login_pwd is treated as the pay password, since only these two
        // ids are bound.
        if (view.getId() == R.id.tv_login_pwd) {
            bundle.putInt("type", 0);
            bundle.putString("title", getResources().getString(R.string.change_login_pwd));
        } else {
            bundle.putInt("type", 1);
            bundle.putString("title", getResources().getString(R.string.change_pay_pwd));
        }
        // The bundle becomes the intent's extras. This screen is not finished, so back returns
        // here.
        ActivityUtils.startActivity(this, CodeActivity.class, bundle);
    }
}
