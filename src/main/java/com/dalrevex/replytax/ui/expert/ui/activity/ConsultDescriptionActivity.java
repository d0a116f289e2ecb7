/*
 * Collects a consultation description for an expert and either submits it as a free consultation
 * or passes it on to the payment screen. initData reads "payId" and an optional "payPrice" from
 * the launching intent. When no price is given, payPrice stays at -1, the price row is hidden and
 * the button is relabelled. The button handler checks the text and then branches on that -1 value.
 * Free requests go to the presenter as JSON, and its submitConsultByFree callback shows the
 * returned message and closes the screen. Paid requests start PayActivity with order type 2.
 */
package com.dalrevex.replytax.ui.expert.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.ui.expert.contract.ExpertListPresenter;
import com.dalrevex.replytax.ui.expert.model.ExpertBean;
import com.dalrevex.replytax.ui.mine.ui.activity.PayActivity;

import fj.edittextcount.lib.FJEditTextCount;

/**
 * @ToDO 专家咨询
 */

public class ConsultDescriptionActivity extends BaseActivity implements ExpertListPresenter.ExpertListView {
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.btn_go_pay)
    Button btnGoPay;
    @BindView(R.id.rl_order_price)
    RelativeLayout rlOrderPrice;
    @BindView(R.id.edit_consulting_description)
    FJEditTextCount editConsultingDescription;

    private ExpertListPresenter presenter;
    private int expertId;
    /**
     * -1 marks a free consultation (no "payPrice" extra); onViewClicked compares against it to
     * choose between direct submission and payment.
     */
    private int payPrice = -1;


    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new ExpertListPresenter(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt yields 0 when "payId" is absent, so the expert id silently becomes 0
            // rather than failing.
            expertId = bundle.getInt("payId");
            if (bundle.containsKey("payPrice")) {
                payPrice = bundle.getInt("payPrice");
                // The raw price is converted by PriceUtils.convertPrice and then substituted into
                // the pay_identifier format string.
                tvPayPrice.setText(String.format(getString(R.string.pay_identifier), PriceUtils.convertPrice(payPrice)));
            } else {
                // 如果没有支付价格，则表示是免费的
                btnGoPay.setText("提交");
                rlOrderPrice.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void initView() {
        setToolbarTitle("咨询描述");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_consulting;
    }

    @Override
    public void setData(ExpertBean.DataBean dataBean) {

    }

    /**
     * Presenter callback after a successful free submission; finish() returns the user to the
     * previous screen.
     */
    @Override
    public void submitConsultByFree(BaseBean bean) {
        showToast(bean.getMessage());
        finish();
    }


    @OnClick(R.id.btn_go_pay)
    public void onViewClicked() {
        // Rapid repeated taps are ignored so one tap cannot submit twice or open two payment
        // screens.
        if (!ToastUtils.isFastDoubleClick()) {
            // TextUtils.isEmpty only checks length, so a description of just spaces passes this
            // check.
            if (TextUtils.isEmpty(editConsultingDescription.getText().toString())) {
                showToast("请填写咨询描述");
            } else if (payPrice == -1) {
                JSONObject object = new JSONObject();
                object.put("expertId", expertId);
                object.put("consultContent", editConsultingDescription.getText().toString());
                presenter.submitConsultByFree(object);
            } else {
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("payId", expertId);
                intent.putExtra("payPrice", payPrice);
                // Order type 2 matches ConsultOrderActivity's payment intent; this path sends the
                // description text instead of a "refId".
                intent.putExtra("orderType", 2);
                intent.putExtra("consultContent", editConsultingDescription.getText().toString());
                startActivity(intent);
            }
        }
    }
}
