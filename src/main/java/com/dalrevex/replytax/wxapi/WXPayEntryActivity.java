/*
 * Receives the WeChat payment result that the SDK routes to this screen and reports success to the
 * rest of the app through RxBus. The SDK is given the launching intent in initView and any later
 * intent in onNewIntent. It then calls onResp, which posts RxWxPay(true) only for a successful
 * pay-type response and closes the screen for any pay response.
 */
package com.dalrevex.replytax.wxapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dalrevex.replytax.MyApplication;
import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.util.LogUtils;
import com.hyphenate.easeui.rxbus.RxBus;
import com.dalrevex.replytax.rxbus.bean.RxWxPay;

/**
 * 微信支付返回
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler  {

          private Context context;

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



        /**
         * handleIntent 返回 false 说明入参不合法，未被SDK处理，直接 finish 当前界面
        */
        @Override
        public void initView() {
            context=this;
            /**如果需要微信回调，则需要调用handleIntent(getIntent(), this)来接收Intent传递过来的参数*/
            boolean result = MyApplication.mWxApi.handleIntent(getIntent(), this);
            if (!result) {
                LogUtils.createDefaultLog().logError("参数不合法，未被SDK处理，退出");
                finish();
            }

        }

        @Override
        public int getLayoutId() {
            return R.layout.weixinlogin;
        }


        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // setIntent replaces the stored intent so that later getIntent calls return the
                // relaunch, not the original.
                setIntent(intent);

            MyApplication.mWxApi.handleIntent(intent, this);
        }
        // 微信发送请求到第三方应用时，会回调到该方法
    @Override
            public void onReq(BaseReq req) {
                }
        //onResp方法内会收到微信支付返回的结果
        @Override
        public void onResp(BaseResp resp) {

            LogUtils.createDefaultLog().logError("resp===" + resp.errCode);
            // Responses of other command types are ignored and leave the screen open.
            if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                   //支付成功
                    RxBus.getInstance().post(new RxWxPay(true));
                    finish();
                } else {

                    finish();
                }

            }

        }


    }
