/*
 * Order form for redeeming a gift with points plus a cash amount. Gift details arrive as intent
 * extras and are shown with highlighted prices. The address comes back from AddaddressActivity
 * under request code 100. Paying creates an order through the presenter. success() then branches
 * on the reply: it opens the pay dialog, asks the user to set a pay password, offers a recharge,
 * or shows an error. The pay dialog's input triggers payOrder with the sign and order number from
 * the created order. paysuccess opens the success screen and closes this one.
 */
package com.dalrevex.replytax.ui.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import any.com.loadbitmap.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BaseBean;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.dialog.NotEnoughDialog;
import com.dalrevex.replytax.dialog.PayOrderDialog;
import com.dalrevex.replytax.dialog.SetPayPwdDialog;
import com.dalrevex.replytax.ui.mine.model.OrderModel;
import com.dalrevex.replytax.ui.mine.presenter.OrderPresenter;
import com.dalrevex.replytax.util.ActivityUtils;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.PriceUtils;
import com.dalrevex.replytax.util.ToastUtils;

import java.util.HashMap;

/**
 * 描述：兑换订单
 *
 */
public class OrderActivity extends BaseActivity implements OrderPresenter.OrderView {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_act_price)
    TextView tvActPrice;
    @BindView(R.id.tv_send_name)
    TextView tvSendName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.lly_get_address)
    LinearLayout llyGetAddress;
    @BindView(R.id.lly_address)
    LinearLayout llyAddress;
    private String goodsId = "";//商品id
    private String redeemIntegral = "";//商品兑换所需积分总额
    private String giftName = "";
    private String referencePrice = "";
    private String giftPicture = "";
    private String redeemExtPrice = "";//商品兑换所需价格(金额)总额
    private String receiverName = ""; //收货人
    private String contactPhone = "";    //联系电话
    private String detailAddress = "";    //收货地址
    private String addressPosition = ""; //所在地区
    private String provinceCode = ""; //省份编码
    private String cityCode = ""; //城市编码
    private String districtCode = ""; //区域编码
    private OrderPresenter orderPresenter;
    /**
     * The sign and order number are set by a successful createOrder and later sent with payOrder
     * from the pay dialog.
     */
    private String paySign = "";
    private String orderNo = "";
    /**
     * Kept in a field so paysuccess can dismiss the dialog that started the payment.
     */
    private PayOrderDialog payDialog;

    @Override
    public BasePresenter getBasePresenter() {
        return orderPresenter;
    }

    @Override
    public void initBasePresenter() {
        orderPresenter = new OrderPresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setToolbarTitle("订单填写");
        // All six values come from intent extras. referencePrice and redeemExtPrice are parsed
        // with Integer.valueOf below, so a missing or non-numeric extra throws
        // NumberFormatException while the screen is built.
        goodsId = getIntent().getStringExtra("id");
        redeemIntegral = getIntent().getStringExtra("redeemIntegral");
        giftName = getIntent().getStringExtra("giftName");
        referencePrice = getIntent().getStringExtra("referencePrice");
        giftPicture = getIntent().getStringExtra("giftPicture");
        redeemExtPrice = getIntent().getStringExtra("redeemExtPrice");
        tvName.setText(giftName);
        ImageLoader.loadImage(giftPicture, ivGift);
        tvPrice.setText("市场参考价" + PriceUtils.convertPrice(Integer.valueOf(referencePrice)));
        showIntegralPrice(redeemIntegral, redeemExtPrice);
        showActualPrice(redeemIntegral, redeemExtPrice);
    }

    /**
     * 积分价格
     *
     * @param redeemIntegral
     */
    private void showIntegralPrice(String redeemIntegral, String redeemExtPrice) {
        // Colors and enlarges the points number and the cash amount. " 积分+" is 4 chars and " 元" is
        // 2. If convertPrice returns "12.50" for integral "500", content is "500 积分+12.50 元"
        // (length 14). The spans are then [0,3) for "500" and [7,12) for "12.50".
        String content = redeemIntegral + " 积分+" + PriceUtils.convertPrice(Integer.valueOf(redeemExtPrice)) + " 元";
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, redeemIntegral.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), redeemIntegral.length() + 4,
                content.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.25f), 0, redeemIntegral.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.25f), redeemIntegral.length() + 4, content.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIntegral.setText(sb);
    }

    private void showActualPrice(String redeemIntegral, String redeemExtPrice) {
        // The same layout with the 4-char prefix "单价: ", which shifts every offset by 4. With
        // "500" and "12.50", content has length 18, and the spans are [4,7) and [11,16). The
        // enlargement here is 1.3 instead of 1.25.
        String content = "单价: " + redeemIntegral + " 积分+" + PriceUtils.convertPrice(Integer.valueOf(redeemExtPrice)) + " 元";
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 4, redeemIntegral.length() + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), redeemIntegral.length() + 8,
                content.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.3f), 4, redeemIntegral.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.3f), redeemIntegral.length() + 8, content.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvActPrice.setText(sb);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity after the base
        // onCreate has run.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_pay, R.id.lly_get_address, R.id.lly_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pay: //马上支付
                // Drops a second tap in quick succession, so one press cannot create two orders.
                if (ToastUtils.isFastDoubleClick()) return;
                // tvAddress is only filled in onActivityResult, so empty text means no address has
                // come back yet.
                if (tvAddress.getText().toString().trim().equals("")) {
                    showToast("请填写地址");
                    return;
                }
                // goodsId must be a numeric string; it is parsed here when the order is created.
                orderPresenter.createOrder(buildOrderParams(), Integer.valueOf(goodsId));
                break;
            case R.id.lly_get_address://跳转地址填写
                // Adding and editing share request code 100, so both results go through the same
                // branch of onActivityResult.
                ActivityUtils.startActivity(OrderActivity.this, AddaddressActivity.class,100);
                break;
            case R.id.lly_address://跳转地址编辑
                // Passes the current values, region codes included, so the edit screen opens
                // prefilled and hands them back unless another region is picked.
                Bundle bundle = new Bundle();
                bundle.putString("name",receiverName);
                bundle.putString("phone", contactPhone);
                bundle.putString("address", detailAddress);
                bundle.putString("position", addressPosition);
                bundle.putString("provinceCode", provinceCode);
                bundle.putString("cityCode", cityCode);
                bundle.putString("districtCode", districtCode);
                ActivityUtils.startActivity(OrderActivity.this, AddaddressActivity.class,bundle,100);
                break;
        }
    }

    /**
     * The address sent to the server joins the region text and the street detail with no separator
     * between them.
     */
    private HashMap<String, Object> buildOrderParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("receiver", receiverName);
        map.put("contact", contactPhone);
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        map.put("districtCode", districtCode);
        map.put("address", addressPosition + detailAddress);
        return map;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Code 100 needs non-null data with extras and replaces every
        // address field. Codes 101 and 102 only log.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                case 100:
                    // After an address exists, the filled address card is shown and the "add
                    // address" prompt is hidden.
                    llyAddress.setVisibility(View.VISIBLE);
                    llyGetAddress.setVisibility(View.GONE);
                    Bundle extras = data.getExtras();
                    receiverName = extras.getString("name");
                    contactPhone = extras.getString("phone");
                    detailAddress = extras.getString("address");
                    addressPosition = extras.getString("position");
                    provinceCode = extras.getString("provinceCode");
                    cityCode = extras.getString("cityCode");
                    districtCode = extras.getString("districtCode");
                    tvSendName.setText("收件人:"+receiverName);
                    tvPhone.setText(contactPhone);
                    tvAddress.setText("收货地址:" + addressPosition + detailAddress);
                    break;
                case 101:
                    LogUtils.createDefaultLog().logError("密码设置成功");
                    break;
                case 102:
                    LogUtils.createDefaultLog().logError("充值成功");
                    break;
            }
        }
    }
    /**
     * The checks run in order: success stores the sign and order number and opens the pay dialog.
     * Code 609 asks the user to set a pay password, and code 705 offers a recharge. Any other
     * failure is toasted, with "积分不足" going through ToastUtils instead of showToast.
     */
    @Override
    public void success(OrderModel orderModel) {
        if (orderModel.isSuccess()) {
            paySign = orderModel.getData().getSign();
            orderNo = orderModel.getData().getOrderNo();
            showPayDialog(redeemIntegral, redeemExtPrice);
        } else if (orderModel.getCode() == 609) {
            showSetPayPwdDialog();
        } else if (orderModel.getCode() == 705) {
            showRechargeDialog();
        }else if(orderModel.getMessage().equals("积分不足")){
            ToastUtils.ToastShow(this,"积分不足");
        } else {
            showToast(orderModel.getMessage());
        }
    }

    /**
     * 设置支付密码的dailog
     */
    private void showSetPayPwdDialog() {
        // Confirming opens CodeActivity with type 1 and the set-pay-password title. It starts
        // without a request code, so no result comes back here.
        SetPayPwdDialog dialog = new SetPayPwdDialog(this, new SetPayPwdDialog.SetPayPwdDialogListener() {
            @Override
            public void onSureButtonClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("title", getResources().getString(R.string.set_pay_pwd));
                ActivityUtils.startActivity(OrderActivity.this, CodeActivity.class, bundle);
            }
        });

        dialog.show();
    }

    /**
     * 显示充值的dialog
     */
    private void showRechargeDialog() {
        // Confirming opens RechargeActivity with request code 102; its OK result is only logged in
        // onActivityResult.
        NotEnoughDialog dialog = new NotEnoughDialog(this, 0, new NotEnoughDialog.OnSureButtonClickListener() {
            @Override
            public void onSureButtonClick() {
                ActivityUtils.startActivity(OrderActivity.this, RechargeActivity.class, 102);
            }
        });

        dialog.show();
    }

    /**
     * 显示立即支付的dialog
     */
    private void showPayDialog(String redeemIntegral, String redeemExtPrice) {
        // The dialog shows the gift name and both amounts. When input is finished, the entered
        // string is sent with the paySign and orderNo stored by the last successful createOrder.
        payDialog = new PayOrderDialog(this, giftName, redeemIntegral, redeemExtPrice, new PayOrderDialog.OnInputFinishListener() {
            @Override
            public void onInputFinsh(String result) {
                orderPresenter.payOrder(paySign, result, orderNo);
            }
        });

        payDialog.show();
    }

    /**
     * 支付成功跳转
     *
     * @param baseBean
     */
    @Override
    public void paysuccess(BaseBean baseBean) {
        // The dialog is dismissed before leaving, and finish() removes the order form so Back does
        // not return to a paid order.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", "礼品兑换成功");
        bundle.putInt("type", 0);
        ActivityUtils.startActivity(OrderActivity.this, PaySuccessActivity.class, bundle);
        finish();
    }

}
