/*
 * Lets the user pay for one order from the wallet, WeChat or Alipay. initView reads the order from
 * intent extras and initData loads the wallet balance. Tapping pay either offers a recharge or
 * asks the presenter to create an order, whose reply arrives in success and branches on the chosen
 * method. Wallet payments go through a password dialog, then balancePay, then a result check; the
 * other two methods hand off to PayHelper. Every successful path ends in onPaySuccess, which opens
 * PaySuccessActivity.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.easeui.rxbus.RxBus;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.NotEnoughDialog;
import com.dalrevex.replytax.dialog.PayChangeDialog;
import com.dalrevex.replytax.dialog.SetPayPwdDialog;
import com.dalrevex.replytax.pay.PayHelper;
import com.dalrevex.replytax.rxbus.bean.RxRefreshSignInfo;
import com.dalrevex.replytax.rxbus.bean.RxRefreshUserInfo;
import com.dalrevex.replytax.ui.mine.model.PayModel;
import com.dalrevex.replytax.ui.mine.model.PaySuccessBean;
import com.dalrevex.replytax.ui.mine.model.WalletBean;
import com.dalrevex.replytax.ui.mine.presenter.MemberPayPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtil;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.ToastUtils;

public class PayActivity extends BaseActivity implements MemberPayPresenter.MemberPayView {

    /**
     * Created in initBasePresenter; every server call goes through it, and its replies come back
     * through the MemberPayView methods below.
     */
    private MemberPayPresenter presenter;

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void initBasePresenter() {
        presenter = new MemberPayPresenter(this);
    }

    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_actualPrice)
    TextView tvActualPrice;
    /**
     * payId and payPrice come from the launching intent and go unchanged to createOrder. payPrice
     * is also compared with walletBalance, so both must use the same integer unit.
     */
    private int payId = 0;
    private int payPrice;
    private PayModel.DataBean payData;
    /**
     * Set in success from the created order and reused by balancePay and getPayResult; it is null
     * until the first order reply arrives.
     */
    private String orderNo;
    private PayModel.DataBean.WalletPayBean walletPayBean;
    private PayModel.DataBean.WxpayBean wxpayBean;
    private PayModel.DataBean.AlipayBean alipayBean;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    private PayChangeDialog passwordDialog;
    /**
     * 0 is the wallet, 1 WeChat and 2 Alipay, as set by onViewClicked and read by success; it
     * starts at 0.
     */
    private int payType = 0;
    /**
     * Stays 0 until getWallet answers, so a wallet payment tapped before then opens the recharge
     * dialog for any positive price.
     */
    private int walletBalance = 0;
    private int orderType = 1;
    /**
     * -1 when the intent has no refId; any other value makes onPaySuccess send type 1 to
     * PaySuccessActivity.
     */
    private int refId = -1;
    private String consultContent;
    /**
     * Empty until success copies the order description, which the password dialog then shows.
     */
    private String description = "";
    @BindView(R.id.iv_paychange)
    ImageView ivPaychange;
    @BindView(R.id.iv_wechatpay)
    ImageView ivWechatpay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.lly_wechat)
    LinearLayout llyWechat;
    @BindView(R.id.lly_alipay)
    LinearLayout llyAlipay;
    @BindView(R.id.lly_panchange)
    LinearLayout llyPanchange;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String successContent = "";

    @Override
    public void initData() {
        presenter.getWallet();
    }

    @Override
    public void initView() {
        // Missing extras fall back to these defaults: no price gives 0 and no orderType gives 1.
        payId = getIntent().getIntExtra("payId", 0);
        payPrice = getIntent().getIntExtra("payPrice", 0);
        orderType = getIntent().getIntExtra("orderType", 1);
        consultContent = getIntent().getStringExtra("consultContent");
        refId = getIntent().getIntExtra("refId", -1);
        LogUtil.w("payId:" + payId);
        toolbarTitle.setText(R.string.pay_order);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvActualPrice.setText("¥" + PriceUtils.convertPrice(payPrice));
        tvPrice.setText("¥" + PriceUtils.convertPrice(payPrice));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }
    @OnClick({R.id.tv_pay, R.id.lly_panchange, R.id.lly_alipay, R.id.lly_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pay://开始支付
                if (!ToastUtils.isFastDoubleClick()) {
                    // Only the wallet is checked against the loaded balance. For example, a
                    // balance of 500 and a price of 800 with the wallet selected opens the
                    // recharge dialog, while the same numbers with WeChat go straight to
                    // createOrder.
                    if (walletBalance < payPrice && payType == 0) {
                        showRechargeDialog();
                    } else {
                        presenter.createOrder(orderType, payPrice, payType, payId, consultContent, refId);
                    }
                }
                break;
            case R.id.lly_panchange:
                // Each option sets payType and marks only its own icon. success reads payType when
                // the order reply arrives, so the branch follows the selection at that moment.
                payType = 0;
                ivPaychange.setImageResource(R.drawable.pay_selected);
                ivAlipay.setImageResource(R.drawable.pay_default);
                ivWechatpay.setImageResource(R.drawable.pay_default);
                break;
            case R.id.lly_alipay:
                payType = 2;
                ivPaychange.setImageResource(R.drawable.pay_default);
                ivAlipay.setImageResource(R.drawable.pay_selected);
                ivWechatpay.setImageResource(R.drawable.pay_default);
                break;
            case R.id.lly_wechat:
                payType = 1;
                ivPaychange.setImageResource(R.drawable.pay_default);
                ivAlipay.setImageResource(R.drawable.pay_default);
                ivWechatpay.setImageResource(R.drawable.pay_selected);
                break;
        }
    }

    private void showPasswordDialog() {
        // The listener sends the entered password with the order's wallet sign, so this may run
        // only after success has set orderNo and walletPayBean.
        passwordDialog = new PayChangeDialog(this, payPrice, description, new PayChangeDialog.OnInputFinishListener() {
            @Override
            public void onInputFinsh(String result) {
                presenter.balancePay(orderNo, walletPayBean.getSign(), result);
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    private void showRechargeDialog() {
        NotEnoughDialog dialog = new NotEnoughDialog(this, 1, new NotEnoughDialog.OnSureButtonClickListener() {

            @Override
            public void onSureButtonClick() {
                // Request code 102 is the one onActivityResult checks once RechargeActivity
                // returns RESULT_OK.
                ActivityUtils.startActivity(PayActivity.this, RechargeActivity.class, 102);
            }
        });
        dialog.show();

    }
    private void showSetPayPwdDialog() {
        SetPayPwdDialog dialog = new SetPayPwdDialog(this, new SetPayPwdDialog.SetPayPwdDialogListener() {
            @Override
            public void onSureButtonClick() {
                // This activity does not resume the payment afterwards; the user taps pay again,
                // which calls createOrder again.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("title", getResources().getString(R.string.set_pay_pwd));
                ActivityUtils.startActivity(PayActivity.this, CodeActivity.class, bundle);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // back from a successful recharge: reload the wallet balance
                case 102:
                    presenter.getWallet();
                    break;
            }
        }
    }

    @Override
    public void success(PayModel payModel) {
        // Reply to createOrder. orderNo and description are stored before branching because the
        // wallet path reads them later, from the dialog callback.
        orderNo = payModel.getData().getOrderNo();
        description = payModel.getData().getDescription();
        payData = payModel.getData();
        switch (payType) {
            case 0://钱包
                walletPayBean = payData.getWalletPay();
                if (walletPayBean.isIsSetPassword()) {
                    showPasswordDialog();
                } else {
                    showSetPayPwdDialog();
                }
                break;
            case 1://微信
                wxpayBean = payData.getWxpay();
                payByWx(wxpayBean);
                break;
            case 2://支付宝
                alipayBean = payData.getAlipay();
                payByAli(alipayBean);
                break;
        }
    }

    /**
     * Only a successful result continues; on failure the user stays here. Unlike the wallet path,
     * no getPayResult check runs before onPaySuccess.
     */
    private void payByWx(PayModel.DataBean.WxpayBean wxpayBean) {
        PayHelper payUtil = new PayHelper(this) {
            @Override
            public void payResult(boolean success) {
                if (success) {
                    onPaySuccess();
                }
            }
        };
        payUtil.payWx(this, wxpayBean);
    }

    //支付接口的结果返回
    @Override
    public void payOrderSuccess(BaseBean baseBean) {
        // Reply to balancePay. On success the order is confirmed with getPayResult before any
        // success screen; otherwise the server message is shown.
        if (baseBean.isSuccess()) {
            presenter.getPayResult(orderNo);
        } else {
            showToast(baseBean.getMessage());
        }
    }

    @Override
    public void getPayResultSuccess(PaySuccessBean baseBean) {
        // The consult id and sign are posted only when data is present, but onPaySuccess runs
        // either way.
        if (baseBean.isSuccess()) {
            if (baseBean.getData() != null) {
                RxBus.getInstance().post(new RxRefreshSignInfo(baseBean.getData().getConsultId(), baseBean.getData().getSign()));
            }
            onPaySuccess();
        } else {
            showToast(baseBean.getMessage());
        }
    }

    private void onPaySuccess() {
        // Tells listeners to reload user info, then picks the message by orderType 1 to 4. Any
        // other orderType keeps the previous successContent, which starts empty.
        RxBus.getInstance().post(new RxRefreshUserInfo(true));
        if (orderType == 1) {
            successContent = "文章购买成功,请尽情阅读吧";
        } else if (orderType == 2) {
            successContent = "请您耐心等待,专家会尽快回复您。";
        } else if (orderType == 3) {
            successContent = "活动报名成功";
        } else if (orderType == 4) {
            successContent = "会员购买成功";
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", successContent);
        // With refId -1 no type is added, so PaySuccessActivity falls back to its -1 default. This
        // activity stays open beneath it.
        if (refId != -1) {
            bundle.putInt("type", 1);
        }
        ActivityUtils.startActivity(PayActivity.this, PaySuccessActivity.class, bundle);
    }

    @Override
    public void getWallet(WalletBean walletBean) {
        // Runs at start and after each recharge; the stored value is what the pay button compares
        // with payPrice.
        walletBalance = walletBean.getData().getWalletBalance();
        tvBalance.setText(mContext.getResources().getString(R.string.balance) + "(" + PriceUtils.convertPriceWithTwoPercent(walletBalance) + ")");
    }

    private void payByAli(PayModel.DataBean.AlipayBean alipayBean) {
        String payInfo = alipayBean.getBody();
        PayHelper payUtil = new PayHelper(this) {
            @Override
            public void payResult(boolean success) {
                if (success) {
                    onPaySuccess();
                }
            }
        };
        payUtil.payByAli(payInfo);
    }
}
