/*
 * Describes the reply to creating an order: DataBean holds the order number and description
 * together with one nested object per payment channel, the wallet, WeChat and Alipay. Each channel
 * object carries only what that channel needs to start a payment, so each way of paying reads only
 * its own object.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * A created order and what each way of paying it needs (POST order/create).
 */
public class PayModel extends BaseBean<PayModel.DataBean> {

    public static class DataBean {

        private String orderNo;
        private String description;
        /**
         * Each channel field is null when the reply leaves that channel out, so check the one in
         * use before reading it.
         */
        private WalletPayBean walletPay;
        private WxpayBean wxpay;
        private AlipayBean alipay;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public WalletPayBean getWalletPay() {
            return walletPay;
        }

        public void setWalletPay(WalletPayBean walletPay) {
            this.walletPay = walletPay;
        }

        public WxpayBean getWxpay() {
            return wxpay;
        }

        public void setWxpay(WxpayBean wxpay) {
            this.wxpay = wxpay;
        }

        public AlipayBean getAlipay() {
            return alipay;
        }

        public void setAlipay(AlipayBean alipay) {
            this.alipay = alipay;
        }

        public static class WalletPayBean {

            /**
             * false both when the reply says no password is set and when the key is missing.
             */
            private boolean isSetPassword;
            private String sign;

            /**
             * The getter and setter keep the field's full name after the is and set prefixes,
             * hence isIsSetPassword.
             */
            public boolean isIsSetPassword() {
                return isSetPassword;
            }

            public void setIsSetPassword(boolean isSetPassword) {
                this.isSetPassword = isSetPassword;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }

        /**
         * The fields of a WeChat PayReq.
         */
        public static class WxpayBean {

            /**
             * All seven fields are strings, timeStamp included, so they can be copied into a
             * PayReq unchanged.
             */
            private String appId;
            private String partnerId;
            private String prepayId;
            /**
             * Named packageValue like the PayReq field, since package is a reserved word in Java.
             */
            private String packageValue;
            private String nonceStr;
            private String timeStamp;
            /**
             * This sign belongs to the WeChat request and is separate from the wallet's sign.
             */
            private String sign;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public void setPartnerId(String partnerId) {
                this.partnerId = partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public void setPrepayId(String prepayId) {
                this.prepayId = prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public void setNonceStr(String nonceStr) {
                this.nonceStr = nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(String timeStamp) {
                this.timeStamp = timeStamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }

        /**
         * Unlike WxpayBean, Alipay needs a single string, so this object has one field.
         */
        public static class AlipayBean {

            /**
             * The signed order string handed to the Alipay SDK.
             */
            private String body;

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }
        }
    }
}
