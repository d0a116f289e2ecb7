/*
 * Lets the user top up the wallet by WeChat or Alipay. initView fills a three-column grid of
 * preset amounts, and tapping one copies it into the amount field. The recharge button converts
 * that field and asks the presenter to create an order. success hands the order to PayHelper and,
 * on a successful payment, sets RESULT_OK and closes, which is what a caller waiting for a result
 * receives.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.pay.PayHelper;
import com.dalrevex.replytax.ui.mine.model.PayModel;
import com.dalrevex.replytax.ui.mine.presenter.SimplePayPresenter;
import com.dalrevex.replytax.ui.mine.ui.adapter.RechargeAdapter;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ToastUtils;
import com.dalrevex.replytax.widget.SelectionEndEditText;

import java.util.ArrayList;

public class RechargeActivity extends BaseActivity implements SimplePayPresenter.SimplePayView {

    private SimplePayPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new SimplePayPresenter(this);
    }

    @BindView(R.id.recylerview)
    RecyclerView recylerview;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.iv_wechatpay)
    ImageView ivWechatpay;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.lly_alipay)
    LinearLayout llyAlipay;
    @BindView(R.id.lly_wechat)
    LinearLayout llyWechat;
    /**
     * Rebuilt by loadAmounts. The item click listener indexes into it, so it must stay the same
     * list the adapter shows.
     */
    private ArrayList<String> amountList = new ArrayList<>();
    private String[] amountArray;
    /**
     * 1 is WeChat and 2 is Alipay, as read by success; it starts at Alipay.
     */
    private int payType = 2;
    private PayModel.DataBean payData;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edt_price)
    SelectionEndEditText edtPrice;
    private RechargeAdapter adapter;
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setToolbarTitle(getResources().getString(R.string.recharge));
        // The array must hold at least six entries, because loadAmounts reads indexes 0 to 5.
        amountArray = getResources().getStringArray(R.array.recharge_array);
        recylerview.setHasFixedSize(true);
        recylerview.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RechargeAdapter();
        recylerview.setAdapter(adapter);
        adapter.replaceAll(loadAmounts());

        adapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The preset string goes into the field unchanged, so it is later parsed exactly
                // like a typed amount.
                edtPrice.setText(amountList.get(position));
            }
        });
    }

    /**
     * 充值的金额
     */
    private ArrayList<String> loadAmounts() {
        // The new list replaces the field so that the adapter and the click listener share one
        // instance.
        amountList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            amountList.add(amountArray[i]);
        }
        return amountList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @OnClick({R.id.lly_alipay, R.id.lly_wechat, R.id.tv_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_alipay:
                payType = 2;
                ivAlipay.setImageResource(R.drawable.pay_selected);
                ivWechatpay.setImageResource(R.drawable.pay_default);
                break;
            case R.id.lly_wechat:
                payType = 1;
                ivAlipay.setImageResource(R.drawable.pay_default);
                ivWechatpay.setImageResource(R.drawable.pay_selected);
                break;
            case R.id.tv_recharge:
                if (!ToastUtils.isFastDoubleClick()) {
                    // An empty field stops here with a toast, before any parsing.
                    if (TextUtils.isEmpty(edtPrice.getText())){
                        ToastUtils.showToast(mContext,getResources().getString(R.string.input_price));
                        return;
                    }
                    // The field holds whole units, multiplied by 100 before sending. For example,
                    // 50 becomes 5000. An amount that is no whole number or too large for that
                    // stops here with the same toast, and no order is created.
                    int amount;
                    try {
                        amount = Math.multiplyExact(Integer.parseInt(edtPrice.getText().toString()), 100);
                    } catch (NumberFormatException | ArithmeticException e) {
                        ToastUtils.showToast(mContext,getResources().getString(R.string.input_price));
                        return;
                    }
                    // Passes 0 as the order type, where PayActivity passes the orderType from its
                    // intent.
                    presenter.createOrder(0, amount, payType);
                }
                break;
        }
    }

    @Override
    public void success(PayModel payModel) {
        // Reply to createOrder. payType is read now, so a selection changed while the request was
        // in flight decides which provider opens.
        payData = payModel.getData();
        switch (payType) {
            case 1://微信
                PayHelper wxPayHelper = new PayHelper(this) {
                    @Override
                    public void payResult(boolean success) {
                        if (success) {
                            LogUtils.createDefaultLog().logError("success");
                            // RESULT_OK lets PayActivity reload the balance under request code
                            // 102. A failed payment leaves this screen open with no result set.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                };
                wxPayHelper.payWx(this, payData.getWxpay());
                break;
            case 2://支付宝
                // The Alipay body string is passed to PayHelper as is.
                String payInfo = payData.getAlipay().getBody();
                PayHelper aliPayHelper = new PayHelper(this) {
                    @Override
                    public void payResult(boolean success) {
                        if (success) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                };
                aliPayHelper.payByAli(payInfo);
                break;
        }
    }
}
