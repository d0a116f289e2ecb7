/*
 * Shows the about screen. initView sets the toolbar title from a string resource and puts the
 * version name from UrlParams into tvVersion, and a tap on tv_pwd opens WebViewActivity. The
 * activity has no presenter and loads no data.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.UrlParams;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_pwd)
    TextView tvPwd;
    @BindView(R.id.lly_version)
    LinearLayout llyVersion;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * No presenter is created, so getBasePresenter returns null and initBasePresenter does
     * nothing.
     */
    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.set_about));
        tvVersion.setText(UrlParams.getVersionName(context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick(2131755499)
    public void onViewClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers to this activity's views once the base
        // onCreate has run.
        ButterKnife.bind(this);
    }

    @OnClick({2131755222, 2131755224})
    public void onViewClicked(View view) {
        // Only a view whose id equals R.id.tv_pwd starts WebViewActivity; every other id reaches
        // the default branch and has no effect.
        switch (view.getId()) {
            case R.id.tv_pwd:
                ActivityUtils.startActivity(AboutActivity.this,WebViewActivity.class);
                break;
            default:
                break;
        }
    }
}
