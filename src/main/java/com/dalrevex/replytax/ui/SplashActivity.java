/*
 * Fetches the category list through CategoryPresenter at startup and caches it with SpUtils on
 * success. On success or failure it then moves on, using the isFirst flag to pick BootActivity on
 * first launch and MainActivity afterwards, and closes itself.
 */
package com.dalrevex.replytax.ui;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.SpUtils;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.ui.Info.presenter.CategoryPresenter;
import com.dalrevex.replytax.ui.Info.bean.CategoryInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements CategoryPresenter.CategoryView {
    private CategoryPresenter presenter;
    private List<CategoryInfoBean.DataBean> categories = new ArrayList<>();

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initBasePresenter() {
        // This must run before initData and getBasePresenter, which would otherwise see a null
        // presenter.
        presenter = new CategoryPresenter(this);
    }

    @Override
    public void initData() {
        presenter.getCategoryList();
    }

    @Override
    public void initView() {

    }

    @Override
    public void getListsuccess(CategoryInfoBean infoBean) {
        categories = infoBean.getData();
        SpUtils.setDataList(categories);
        openNextScreen();
    }

    @Override
    public void getListfail() {
        // Failure skips caching but still navigates, so the splash never stalls.
        openNextScreen();
    }

    //分类获取结束后跳转到下一个页面
    private void openNextScreen() {
        //是否是第一次启动和开启app
        if (!SpUtils.getBooleanData("isFirst")) {
            // The flag is set before leaving, so later launches go straight to MainActivity.
            SpUtils.saveData("isFirst", true);
            ActivityUtils.startActivity(this, BootActivity.class);
        } else {
            ActivityUtils.startActivity(this, MainActivity.class);
        }
        // Removes the splash so that Back from the next screen does not return here.
        finish();
    }
}
