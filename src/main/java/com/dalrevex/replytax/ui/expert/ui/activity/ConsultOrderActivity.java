/*
 * Shows an expert's avatar, synopsis and consultation price for an existing consult record, then
 * sends the user to PayActivity to pay for it. initData needs extras holding "refId" and a
 * serializable "expertConsult" DataBean. The click handler reads that stored record to build the
 * payment intent. The screen has no presenter.
 */
package com.dalrevex.replytax.ui.expert.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.LogUtil;
import com.dalrevex.replytax.ui.expert.model.ExpertConsultBean;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;

public class ConsultOrderActivity extends BaseActivity {
    private final static String TAG = "ConsultOrderActivity";
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_line)
    TextView tvToolbarLine;
    @BindView(R.id.iv_expert)
    ImageView ivExpert;
    @BindView(R.id.tv_synopsis)
    TextView tvSynopsis;
    @BindView(R.id.tv_consult_price)
    TextView tvConsultPrice;
    @BindView(R.id.ll_consult_pay)
    LinearLayout llConsultPay;
    @BindView(R.id.btn_go_pay)
    Button btnGoPay;
    private int refId;
    /**
     * Set in initData and read in onViewClicked, so the pay button only works after initData has
     * run.
     */
    private ExpertConsultBean.DataBean consult;

    @Override
    public BasePresenter getBasePresenter() {
        // No presenter is created for this screen, so the base class receives null here.
        return null;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is not null-checked, so starting this activity without extras fails here with
        // a NullPointerException.
        refId = bundle.getInt("refId");
        LogUtil.i(TAG, "refId:" + refId);
        // The cast throws ClassCastException if the extra holds another Serializable type, and a
        // missing extra leads to a failure on the next line.
        consult = (ExpertConsultBean.DataBean) bundle.getSerializable("expertConsult");
        ImageLoader.loadCircleImage(consult.getAvatar(), ivExpert);
        tvSynopsis.setText(consult.getSynopsis());
        // The price goes through PriceUtils.convertPrice before being formatted into the
        // expert_price string.
        tvConsultPrice.setText(String.format(getString(R.string.expert_price), PriceUtils.convertPrice(consult.getConsultPrice())));
    }

    @Override
    public void initView() {
        setToolbarTitle(getString(R.string.consult_pay_order));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_pay_order;
    }

    @OnClick(R.id.btn_go_pay)
    public void onViewClicked() {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("payId", consult.getExpertId());
        intent.putExtra("payPrice", consult.getConsultPrice());
        intent.putExtra("orderType", 2);
        // Unlike ConsultDescriptionActivity's payment intent, this one carries the existing
        // record's "refId" and no description text.
        intent.putExtra("refId", refId);
        startActivity(intent);
    }
}
