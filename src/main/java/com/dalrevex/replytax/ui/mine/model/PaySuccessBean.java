/*
 * Describes the reply to a payment-result query; its DataBean links the payment to a consultation
 * id and a sign string.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

/**
 * The result of a paid order (GET order/payResult/{orderNo}); data is null unless the order
 * opened a consultation.
 */
public class PaySuccessBean extends BaseBean<PaySuccessBean.DataBean> {

    public static class DataBean {

        /**
         * Check data for null first; when data is present, a consultId of 0 can still mean the key
         * was absent.
         */
        private int consultId;
        private String sign;

        public int getConsultId() {
            return consultId;
        }

        public void setConsultId(int consultId) {
            this.consultId = consultId;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
