/*
 * Shows a scan result page. The toolbar close icon and the cancel area both finish the activity,
 * while the confirm button only shows a toast; there is no presenter and no data is loaded.
 */
package com.dalrevex.replytax.ui.message.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;

public class ScanresultActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_login)
    Button ivLogin;
    @BindView(R.id.lly_cancle)
    LinearLayout llyCancle;

    @Override
    public BasePresenter getBasePresenter() {
        // No presenter, because the page makes no requests.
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
        toolbar.setNavigationIcon(R.drawable.icon_close_login);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanresult;
    }


    /**
     * Butter Knife routes both bound views here, and the view id picks the action.
     */
    @OnClick({R.id.iv_login,R.id.lly_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_login:
                showToast("确认官网咨询");
                break;
            case R.id.lly_cancle:
                finish();
            default:
        }
    }
}
