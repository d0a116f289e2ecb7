package com.dalrevex.replytax.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.base.BaseView;
import com.dalrevex.replytax.rxbus.bean.RxWxPay;
import com.dalrevex.replytax.ui.mine.model.PayModel;
import com.dalrevex.replytax.util.LogUtils;
import com.dalrevex.replytax.util.ToastUtils;

import java.util.Map;

public abstract class PayHelper {

    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_CHECK_RESULT = 2;

    private Activity activity;

    public PayHelper(Activity act) {
        this.activity = act;
    }

    public void onDestroy() {
        if(payHandler != null){
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    LogUtils.createDefaultLog().logError("resultStatus---"+resultStatus);

                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(activity, "支付成功");
                        payResult(true);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(activity, "支付结果确认中");
                            payResult(false);
                        } else {
                            ToastUtils.showToast(activity, "支付失败");
                            payResult(false);
                        }
                    }
                    break;
                case MSG_CHECK_RESULT: {
                    ToastUtils.showToast(activity, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public abstract void payResult(boolean success);

    public void payByAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // onDestroy 之后 handler 为空
                Handler handler = payHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    public void payWx(final BaseView iBaseView, PayModel.DataBean.WxpayBean bean) {
        PayReq req = new PayReq();

        req.appId = bean.getAppId();
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        req.sign = bean.getSign();

        MyApplication.mWxApi.sendReq(req);

        RxBus.getInstance().subscribe(iBaseView, RxWxPay.class, new EventHandler<RxWxPay>() {
            @Override
            public void handler(RxWxPay event) {
                payResult(event.success);
                unRegister(iBaseView);
            }
        });
    }

    private void unRegister(BaseView iBaseView) {
        RxBus.getInstance().unRegister(iBaseView);
    }

}
